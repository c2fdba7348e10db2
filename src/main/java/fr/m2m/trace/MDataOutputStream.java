/*
 * Wraps an OutputStream in a DataOutputStream and, when given a log file name, records each value
 * written to a log file tagged "WRITE". Every write logs first and delegates afterwards, so a
 * value appears in the log even if the underlying write then throws. The log file is fetched from
 * StreamLogger on first use and cached, while flush and close act only on the wrapped stream and
 * leave the log file open.
 */
package fr.m2m.trace;

import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class MDataOutputStream
    extends OutputStream
    implements DataOutput
{

  /**
   * Package-visible; writes made on it directly bypass the log but still count in size.
   */
  final DataOutputStream output;
  private String logFileName;
  private StreamLogger.ILogFile logger;

  private static String PREFIX = "WRITE";

  public MDataOutputStream(OutputStream out)
  {
    output = new DataOutputStream(out);
  }

  public MDataOutputStream(OutputStream out, String logFileName)
  {
    output = new DataOutputStream(out);
    this.logFileName = logFileName;
  }

  private StreamLogger.ILogFile getLogger()
  {
    if (logger == null && logFileName != null)
    {
      logger = StreamLogger.getStreamLogger().addLogFile(logFileName);
    }
    return logger;
  }

  public void writeBoolean(boolean v) throws IOException
  {
    StreamLogger.ILogFile logFile = getLogger();
    if (logFile != null)
    {
      logFile.logFormat(PREFIX, v);
    }
    output.writeBoolean(v);
  }


  public void writeByte(int v) throws IOException
  {
    StreamLogger.ILogFile logFile = getLogger();
    if (logFile != null)
    {
      // Logged as the byte actually sent: 300 becomes 44, the low eight bits that writeByte
      // writes.
      logFile.logFormat(PREFIX, (byte) v);
    }
    output.writeByte(v);
  }

  public void writeShort(int v) throws IOException
  {
    StreamLogger.ILogFile logFile = getLogger();
    if (logFile != null)
    {
      // writeShort sends the low 16 bits, so 70000 is both logged and written as 4464.
      logFile.logFormat(PREFIX, (short) v);
    }
    output.writeShort(v);
  }

  public void writeChar(int v) throws IOException
  {
    StreamLogger.ILogFile logFile = getLogger();
    if (logFile != null)
    {
      logFile.logFormat(PREFIX, (char) v);
    }
    output.writeChar(v);
  }

  public void writeInt(int v) throws IOException
  {
    StreamLogger.ILogFile logFile = getLogger();
    if (logFile != null)
    {
      logFile.logFormat(PREFIX, v);
    }
    output.writeInt(v);
  }

  public void writeLong(long v) throws IOException
  {
    StreamLogger.ILogFile logFile = getLogger();
    if (logFile != null)
    {
      logFile.logFormat(PREFIX, v);
    }
    output.writeLong(v);
  }

  public void writeFloat(float v) throws IOException
  {
    StreamLogger.ILogFile logFile = getLogger();
    if (logFile != null)
    {
      logFile.logFormat(PREFIX, v);
    }
    output.writeFloat(v);
  }

  public void writeDouble(double v) throws IOException
  {
    StreamLogger.ILogFile logFile = getLogger();
    if (logFile != null)
    {
      logFile.logFormat(PREFIX, v);
    }
    output.writeDouble(v);
  }

  /**
   * DataOutputStream.writeBytes keeps only the low byte of each char, while the full string is
   * what gets logged.
   */
  public void writeBytes(String s) throws IOException
  {
    StreamLogger.ILogFile logFile = getLogger();
    if (logFile != null)
    {
      logFile.logFormat(PREFIX, s);
    }
    output.writeBytes(s);
  }

  public void writeChars(String s) throws IOException
  {
    StreamLogger.ILogFile logFile = getLogger();
    if (logFile != null)
    {
      logFile.logFormat(PREFIX, s);
    }
    output.writeChars(s);
  }

  public void writeUTF(String s) throws IOException
  {
    StreamLogger.ILogFile logFile = getLogger();
    if (logFile != null)
    {
      logFile.logFormat(PREFIX, s);
    }
    output.writeUTF(s);
  }

  @Override
  public void write(int b) throws IOException
  {
    StreamLogger.ILogFile logFile = getLogger();
    if (logFile != null)
    {
      // Here the full int is logged while write sends only its low eight bits, so 300 is logged as
      // 300 but written as the byte 44.
      logFile.logFormat(PREFIX, b);
    }
    output.write(b);
  }

  @Override
  public void write(byte[] b) throws IOException
  {
    StreamLogger.ILogFile logFile = getLogger();
    if (logFile != null)
    {
      logFile.logFormat(PREFIX, b, 0, b.length);
    }
    output.write(b);
  }

  @Override
  public void write(byte[] b, int off, int len) throws IOException
  {
    StreamLogger.ILogFile logFile = getLogger();
    if (logFile != null)
    {
      logFile.logFormat(PREFIX, b, off, len);
    }
    output.write(b, off, len);
  }

  @Override
  public void flush() throws IOException
  {
    output.flush();
  }

  @Override
  public void close() throws IOException
  {
    output.close();
  }

  public int size()
  {
    // Counts bytes written through the wrapped DataOutputStream: one writeInt followed by one
    // writeShort gives 6.
    return output.size();
  }

}
