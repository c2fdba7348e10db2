package fr.m2m.lib.java.io;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.StandardOpenOption;
import java.util.EnumSet;

/**
 * Either maps and forces each write, or gathers data in a heap buffer and flushes it when full or
 * on close.
 */
public class M2mFileWriter extends M2mFile {

	private Boolean isMapped = false;
	
	private long channelPosition = 0;
	private ByteBuffer bBuffer;
	
	/**
	 * initialisation en écriture
	 * @param fullName : chemin complet de la cible
	 * @throws IOException
	 */

	public M2mFileWriter(final String fullName) throws IOException{

		super(fullName, EnumSet.of(StandardOpenOption.READ, StandardOpenOption.WRITE,
				StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING));

		// isMapped is still false here, so this constructor always uses a 512 KiB buffer.
		if (!isMapped) {
			
			bBuffer = ByteBuffer.allocate(512*1024);

		}
	}
	
	public M2mFileWriter(final String fullName, boolean mapped) throws IOException{

		super(fullName, EnumSet.of(StandardOpenOption.READ, StandardOpenOption.WRITE,
				StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING));

		if (!mapped) {
			
			bBuffer = ByteBuffer.allocate(1024*1024);
		} 
		
		isMapped = mapped;

	}
	
	/**
	 * écriture byte tableau dans un fichier
	 * @param buf tableau de byte
	 * @throws IOException
	 */
	public void write(byte[] buf) throws IOException{
		
		write(buf, buf.length);
	}
	
	public void write(byte[] buf, int length) throws IOException{
		
		write(buf, 0, length);
	}
	
	/**
	 * pos is an offset in buf, not a file position; data is always appended at the current end.
	 */
	public void write(byte[] buf, long pos, long length) throws IOException{
		
		if (isMapped) {
			   
	        // Maps exactly length bytes at the channel position. The channel position is then
	        // advanced by hand, because writing into the map does not move it.
	        MappedByteBuffer mapByteBuf = ((FileChannel) channel).map(FileChannel.MapMode.READ_WRITE, channel.position(), length);
	        
	        mapByteBuf.put(buf, (int) pos, (int) length);
	        
	        mapByteBuf.force();

	        channel.position(channel.position() + length);
			
		} else {
			
			// Writes larger than the whole buffer skip it, but pending buffered bytes must go out
			// first or the file order would be broken.
			if (length > bBuffer.capacity()) {
				
				// vidage préalable du buffer pour conserver l'ordre des données
				if (bBuffer.position() != 0) {
					
					((FileChannel) channel).write(ByteBuffer.wrap(bBuffer.array(), 0, bBuffer.position()));
					
					// rewind resets the position to 0; the limit was never lowered, so the full
					// capacity is available again.
					bBuffer.rewind();
				}
				
				((FileChannel) channel).write(ByteBuffer.wrap(buf, (int) pos, (int) length));
				
			    ((FileChannel) channel).force(false);
				
				channelPosition += length;
				
			} else {
				
				// channelPosition counts accepted bytes, including those still in the buffer, so
				// getPosition gives the logical end of the file.
				channelPosition += length;
				
				// si les données dépassent la place restante dans le buffer,
				// on écrit par paquet : remplissage, vidage, puis le reste
				
				long max = bBuffer.capacity();
				
				long reste = 0;
				long posCour = bBuffer.position();
				
				if ((posCour + length) > max) {
					
					
					// Splits at the buffer end. Capacity 1024, position 1000, length 100 gives 24
					// bytes now and reste 76 after the flush. reste always fits, because length is
					// at most the capacity.
					reste = length - (max - posCour);
					
					length -= reste; 
				}
				
				bBuffer.put(buf, (int) pos, (int) length); //remplissage du buffer

				// si plein = donc vidage
				if (bBuffer.position() == max) {
					
					((FileChannel) channel).write(ByteBuffer.wrap(bBuffer.array()));
					
				    ((FileChannel) channel).force(false);
				    
					bBuffer.rewind();
				}
				
				if (reste != 0) { // reste à inscrire
					
					// The remainder starts in buf right after the part already copied.
					bBuffer.put(buf, (int) (pos + length), (int) reste); //remplissage du buffer
				}
			}
		}
	}
	
	
	@Override
	public long getPosition() throws IOException {
		
		if (!isMapped) return channelPosition;
		
		return super.getPosition();
	}
	
	@Override
	public void close(){
		
			// Buffered bytes are written and forced before the channel is closed. An IOException
			// becomes a RuntimeException, but the channel is closed either way.
			try {
				
				if (!isMapped) { //gestion du dernier buffer
					
					if (bBuffer.position() != 0) {
						
						((FileChannel) channel).write(ByteBuffer.wrap(
								bBuffer.array(), 0, bBuffer.position())
						);
						
						((FileChannel) channel).force(true);
					}	
				}
				
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
			finally {
				
				super.close();
			}
	}
}
