/*
 * Checks that MDataOutputStream and MDataInputStream log each value they write or read while
 * passing the bytes through unchanged. The written log is then parsed back with
 * StreamLogger.LogFileReader. Logging is enabled through system properties and an application set
 * on ApplicationServeur. The install folder points at a JUnit temporary folder, whose tmp
 * subfolder receives one log per stream name.
 */
package fr.m2m.trace;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import fr.deli.application.main.ApplicationServeur;
import fr.m2m.application.main.AcquireApplication;

class TracedStreamsTest
{
	@TempDir
	Path workspace;

	@Test
	void everyValueIsLoggedAndReadBackWhileTheDataPassesUnchanged() throws Exception
	{
		System.setProperty("logRemoteEnable", "true");
		System.setProperty("multi.home", workspace.toString());
		ApplicationServeur.setApplication(new AcquireApplication(), new String[0]);
		// The logs are read from the tmp subfolder, which is created before the streams are built.
		Files.createDirectories(workspace.resolve("tmp"));

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		MDataOutputStream out = new MDataOutputStream(bytes, "remoteOut");
		out.writeInt(1234);
		out.writeDouble(2.5);
		out.writeUTF("abc");
		out.writeBoolean(true);
		out.write(new byte[] {1, -2, 3}, 0, 3);
		out.writeDouble(0.000123456);
		MDataInputStream in = new MDataInputStream(new ByteArrayInputStream(bytes.toByteArray()), "remoteIn");
		assertEquals(1234, in.readInt());
		assertEquals(2.5, in.readDouble());
		assertEquals("abc", in.readUTF());
		// 12 bytes covers the boolean (1), the three raw bytes (3) and the last double (8), so the
		// next read meets the end of the stream and returns -1.
		in.skipBytes(12);
		assertEquals(-1, in.read(new byte[4]));
		// The log is closed before its files are read back.
		StreamLogger.getStreamLogger().closeLog();

		StreamLogger.LogFileReader reader = new StreamLogger.LogFileReader(new FileReader(workspace.resolve("tmp/remoteOut.log").toFile()));
		// readNextData takes the previous record, or null for the first, and returns the next. The
		// records come back in write order with the WRITE prefix.
		StreamLogger.LogData data = reader.readNextData(null);
		assertEquals("WRITE", data.prefix);
		assertEquals(StreamLogger.LogData.LogDataType.INT, data.dataType);
		assertEquals(1234, data.dataNumber.intValue());
		data = reader.readNextData(data);
		assertEquals(StreamLogger.LogData.LogDataType.DOUBLE, data.dataType);
		assertEquals(2.5, data.dataNumber.doubleValue());
		data = reader.readNextData(data);
		assertEquals("abc", data.dataString);
		data = reader.readNextData(data);
		assertEquals(Boolean.TRUE, data.dataObject);
		data = reader.readNextData(data);
		assertEquals(StreamLogger.LogData.LogDataType.BYTE_ARRAY, data.dataType);
		assertArrayEquals(new byte[] {1, -2, 3}, (byte[]) data.dataObject);
		data = reader.readNextData(data);
		assertEquals(0.000123456, data.dataNumber.doubleValue());
		// After the six written values, no further record is available.
		assertFalse(reader.readNextData(data).isAvailable);
		// a line that cannot be read gives no data, whatever the record read before
		data.isAvailable = true;
		assertFalse(new StreamLogger.LogFileReader(new StringReader("no date\n")).readNextData(data).isAvailable);
		reader.close();
		// The input log records the int that was read as 1,234, with a grouping comma.
		assertTrue(new String(Files.readAllBytes(workspace.resolve("tmp/remoteIn.log"))).contains("READ_S_In_1,234"));
	}
}
