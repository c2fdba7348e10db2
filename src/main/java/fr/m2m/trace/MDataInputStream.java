/*
 * Wraps an InputStream in a DataInputStream and, when built with a log file name, echoes every
 * value read to a log file tagged "READ". Each DataInput and InputStream read delegates first and
 * logs the result afterwards, so a read that throws, such as readInt at end of stream, leaves no
 * log entry. The log file is obtained from the shared StreamLogger on the first call that needs it
 * and reused; without a name getLogger returns null and nothing is logged. mark, reset, available
 * and markSupported delegate without logging.
 */
package fr.m2m.trace;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class MDataInputStream
    extends InputStream
    implements DataInput
{

  /**
   * Package-visible, so same-package code can read from it directly; reads made that way are not
   * logged.
   */
  final DataInputStream inputReal;
  private String logFileName;
  /**
   * Null until getLogger first obtains it, then kept for the lifetime of this stream.
   */
  private StreamLogger.ILogFile logger;

  private static String PREFIX = "READ";

  public MDataInputStream(InputStream in)
  {
    inputReal = new DataInputStream(in);
  }

  public MDataInputStream(InputStream in, String logFileName)
  {
    inputReal = new DataInputStream(in);
    this.logFileName = logFileName;
  }

  /**
   * Returns null for a stream built without a log file name; otherwise asks
   * StreamLogger.addLogFile for the file on the first call and caches it for every later read.
   */
  private StreamLogger.ILogFile getLogger()
  {
    if (logger == null && logFileName != null)
    {
      logger = StreamLogger.getStreamLogger().addLogFile(logFileName);
    }
    return logger;
  }

  public void readFully(byte b[]) throws IOException
  {
    inputReal.readFully(b);
    StreamLogger.ILogFile logFile = getLogger();
    if (logFile != null)
    {
      logFile.logFormat(PREFIX, b, 0, b.length);
    }
  }

  public void readFully(byte b[], int off, int len) throws IOException
  {
    inputReal.readFully(b, off, len);
    StreamLogger.ILogFile logFile = getLogger();
    if (logFile != null)
    {
      logFile.logFormat(PREFIX, b, off, len);
    }
  }

  public int skipBytes(int n) throws IOException
  {
    int nbSkipped = inputReal.skipBytes(n);
    StreamLogger.ILogFile logFile = getLogger();
    if (logFile != null)
    {
      // Logs the count actually skipped, which can be below n near end of stream, e.g.
      // "READ_SKIP_3".
      logFile.log(PREFIX+"_SKIP_" + nbSkipped);
    }
    return nbSkipped;
  }

  public boolean readBoolean() throws IOException
  {
    boolean b = inputReal.readBoolean();
    StreamLogger.ILogFile logFile = getLogger();
    if (logFile != null)
    {
      logFile.logFormat(PREFIX, b);
    }
    return b;
  }

  public byte readByte() throws IOException
  {
    byte b = inputReal.readByte();
    StreamLogger.ILogFile logFile = getLogger();
    if (logFile != null)
    {
      logFile.logFormat(PREFIX, b);
    }
    return b;
  }

  public int readUnsignedByte() throws IOException
  {
    int b = inputReal.readUnsignedByte();
    StreamLogger.ILogFile logFile = getLogger();
    if (logFile != null)
    {
      // The cast only affects logging: a read value of 200 is passed to the log as the byte -56
      // while 200 is returned.
      logFile.logFormat(PREFIX, (byte) b);
    }
    return b;
  }

  public short readShort() throws IOException
  {
    short b = inputReal.readShort();
    StreamLogger.ILogFile logFile = getLogger();
    if (logFile != null)
    {
      logFile.logFormat(PREFIX, b);
    }
    return b;
  }

  public int readUnsignedShort() throws IOException
  {
    int b = inputReal.readUnsignedShort();
    StreamLogger.ILogFile logFile = getLogger();
    if (logFile != null)
    {
      // Likewise 65535 is passed to the log as the short -1 but returned unchanged.
      logFile.logFormat(PREFIX, (short) b);
    }
    return b;
  }

  public char readChar() throws IOException
  {
    char ch = inputReal.readChar();
    StreamLogger.ILogFile logFile = getLogger();
    if (logFile != null)
    {
      logFile.logFormat(PREFIX, ch);
    }
    return ch;
  }

  public int readInt() throws IOException
  {
    int b = inputReal.readInt();
    StreamLogger.ILogFile logFile = getLogger();
    if (logFile != null)
    {
      logFile.logFormat(PREFIX, b);
    }
    return b;
  }

  public long readLong() throws IOException
  {
    long ll = inputReal.readLong();
    StreamLogger.ILogFile logFile = getLogger();
    if (logFile != null)
    {
      logFile.logFormat(PREFIX, ll);
    }
    return ll;
  }

  public float readFloat() throws IOException
  {
    float fl = inputReal.readFloat();
    StreamLogger.ILogFile logFile = getLogger();
    if (logFile != null)
    {
      logFile.logFormat(PREFIX, fl);
    }
    return fl;
  }

  public double readDouble() throws IOException
  {
    double d = inputReal.readDouble();
    StreamLogger.ILogFile logFile = getLogger();
    if (logFile != null)
    {
      logFile.logFormat(PREFIX, d);
    }
    return d;
  }

  public String readLine() throws IOException
  {
    String line = inputReal.readLine();
    StreamLogger.ILogFile logFile = getLogger();
    if (logFile != null)
    {
      logFile.logFormat(PREFIX, line);
    }
    return line;
  }

  public String readUTF() throws IOException
  {
    String utf = inputReal.readUTF();
    StreamLogger.ILogFile logFile = getLogger();
    if (logFile != null)
    {
      logFile.logFormat(PREFIX, utf);
    }
    return utf;
  }

  @Override
  public int read() throws IOException
  {
    int val = inputReal.read();
    StreamLogger.ILogFile logFile = getLogger();
    if (logFile != null)
    {
      // Unlike the array reads below, the end-of-stream result -1 is logged here as well.
      logFile.logFormat(PREFIX, val);
    }
    return val;
  }

  @Override
  public int read(byte[] b) throws IOException
  {
    int nbRead = inputReal.read(b);
    StreamLogger.ILogFile logFile = getLogger();
    // A result of -1 means end of stream with nothing filled, so no entry is written; otherwise
    // only the nbRead bytes actually read are logged.
    if (logFile != null && nbRead >= 0)
    {
      logFile.logFormat(PREFIX, b, 0, nbRead);
    }
    return nbRead;
  }

  @Override
  public int read(byte[] b, int off, int len) throws IOException
  {
    int nbRead = inputReal.read(b, off, len);
    StreamLogger.ILogFile logFile = getLogger();
    if (logFile != null && nbRead >= 0)
    {
      logFile.logFormat(PREFIX, b, off, nbRead);
    }
    return nbRead;
  }
  @Override
  public long skip(long n) throws IOException
  {
    long nbSkipped = inputReal.skip(n);
    StreamLogger.ILogFile logFile = getLogger();
    if (logFile != null)
    {
      logFile.log(PREFIX+"_SKIP_" + nbSkipped);
    }
    return nbSkipped;
  }
  @Override
  public int available() throws IOException
  {
    return inputReal.available();
  }
  @Override
  public void close() throws IOException
  {
    // The wrapped stream is closed before the log file is flushed and closed; because getLogger is
    // called here, a named stream closed before any read still creates its log file just to close
    // it.
    inputReal.close();
    StreamLogger.ILogFile logFile = getLogger();
    if (logFile != null)
    {
      logFile.flush();
      logFile.close();
    }
  }
  @Override
  public synchronized void mark(int readlimit)
  {
    inputReal.mark(readlimit);
  }
  @Override
  public synchronized void reset() throws IOException
  {
    inputReal.reset();
  }
  @Override
  public boolean markSupported()
  {
    return inputReal.markSupported();
  }
}
