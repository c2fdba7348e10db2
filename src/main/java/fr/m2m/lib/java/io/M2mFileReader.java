/*
 * Reads byte ranges from a file opened read-only through the inherited channel. Each requested
 * region is either memory-mapped or served from one reusable heap buffer that caches a window of
 * the file. posInitial holds the window's start offset and position holds one past its last byte.
 * A read inside the window never touches the channel; otherwise the buffer is refilled from the
 * requested offset. In buffered mode, requests larger than the buffer are mapped anyway.
 */
package fr.m2m.lib.java.io;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.StandardOpenOption;
import java.util.EnumSet;

public class M2mFileReader extends M2mFile {
	
	private Boolean isMapped = false;

	private long position = 0;
	private long posInitial = 0;
	private ByteBuffer bBuffer;
	
	public static final long SIZE_MAPPED_DEFAULT_BYTES = 1024*1024*64;
	private final long sizeMappedBytes;
	
	/**
	 * The buffer size is the configured size capped at the file length, so a 10000-byte file with
	 * the 64 MiB default gives 10000. If the size query fails, the configured size is kept.
	 */
	private int getSize() {
		
		long size = sizeMappedBytes;
		
		try {
			if (size > channel.size()) size = channel.size();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return (int) size;
	}
	
	/**
	 * initialisation en lecture
	 * @param fullName : chemin complet de la cible
	 * @throws IOException
	 */
	public M2mFileReader(final String fullName, final long extMappedBytes) throws IOException{

		super(fullName, EnumSet.of(StandardOpenOption.READ));

		// This must be assigned before getSize runs. isMapped is still false at this point, so
		// this constructor always allocates the buffer.
		sizeMappedBytes = extMappedBytes;
		
		if (!isMapped) {

			bBuffer = ByteBuffer.allocate(getSize()); 
		}

	}
	
	public M2mFileReader(final String fullName) throws IOException{

		this(fullName, SIZE_MAPPED_DEFAULT_BYTES);
	}

	
	public M2mFileReader(final String fullName, boolean mapped) throws IOException{

		super(fullName, EnumSet.of(StandardOpenOption.READ));

		sizeMappedBytes = SIZE_MAPPED_DEFAULT_BYTES;
		
		// In mapped mode bBuffer stays null, and read tests isMapped before it touches the buffer.
		if (!mapped) {

			bBuffer = ByteBuffer.allocate(getSize()); 
		} 
		
		isMapped = mapped;

	}
	
	
	public byte[] read() throws IOException{
		
		return read(0, channel.size());
		
	}

	public byte[] read(long pos) throws IOException{
		
		return read(pos, channel.size() - pos);
	}
	
	public byte[] read(long pos, long length) throws IOException{
		
		byte[] b = new byte[(int) length];

		read(b, pos, length);

		return b;
	}

	public void read(byte[] buf, long pos, long length) throws IOException {

		boolean mappedQuandMeme = false;

		if (!isMapped && (length > bBuffer.capacity())) mappedQuandMeme = true; // demande de lire un grand bout dans le fichier
		
		if (isMapped || mappedQuandMeme) {

			length = length > buf.length ? buf.length : length;
			
			MappedByteBuffer mapByteBuf = ((FileChannel) channel).map(FileChannel.MapMode.READ_ONLY, pos, length);

			mapByteBuf.get(buf, 0, (int) length);

		} else {


			// Refill when nothing is loaded yet or [pos, pos+length) leaves the window. For
			// example, after 4096 bytes are loaded at 1000 (window 1000..5096), a 100-byte read at
			// 2000 reuses the buffer at offset 1000.
			if ((position == 0) || (pos < posInitial) || ((pos + length) > position)) { // recharge le buffer si nécessaire

				((FileChannel) channel).position(pos);

				bBuffer.clear();

				((FileChannel) channel).read(bBuffer); 

				bBuffer.flip();

				position = pos + bBuffer.limit();
				posInitial = pos;
			}

			bBuffer.position((int) (pos - posInitial));

			bBuffer.get(buf, 0, (int) length); 
		}
	}
	
	public void resetPosition(){
		
		if (!isMapped) bBuffer.clear();
	}
}
