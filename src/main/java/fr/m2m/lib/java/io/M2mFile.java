/*
 * Wraps a file channel opened on the given path with the given options. Subclasses read or write
 * through the shared protected channel, and close turns an IOException into an unchecked
 * RuntimeException.
 */
package fr.m2m.lib.java.io;

import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.SeekableByteChannel;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.EnumSet;

/**
 * A file opened as a channel, under M2mFileReader and M2mFileWriter.
 */
public class M2mFile {

	protected final SeekableByteChannel channel;

	public M2mFile(final String fullName, final EnumSet<StandardOpenOption> options) throws IOException {
		channel = FileChannel.open(Paths.get(fullName), options);
	}

	public long getPosition() throws IOException {
		return channel.position();
	}

	public void close() {
		try {
			channel.close();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
