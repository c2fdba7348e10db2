package fr.callarex.diskimageextend;

import fr.deli.application.errtrace.AppliException;
import fr.deli.application.errtrace.AppliRuntimeException;
import fr.deli.application.main.ApplicationServeur;
import fr.deli.java.io.DFile;
import fr.deli.jdll.ByteBufferUtil;
import fr.callarex.diskimage.DataDesc;
import fr.callarex.diskimage.FileDesc;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.ClosedByInterruptException;
import java.nio.channels.FileChannel;
import java.text.NumberFormat;
import java.util.Arrays;

/**
 * Description interne d'un fichier image .dim
 * Les données sont écrites par trames dans des fichiers numérotés de 1 à n
 * (suffixe D<n>.bin).
 */
public class FileDescEx extends FileDesc {
	private int tailleTrame = 0; // Taille d'une trame (row) en octets.
	private int nbTramesInFile = 0;

	private FileChannel file = null;
	private RandomAccessFile outp = null;
	private FileInputStream inp = null;
	
	// Valeur d'initialisation des buffers de cache.
	private Object defaultValue = null;

    // Détermine s'il faut écrire directement en séquentiel ou dans un buffer.
	public static final int WRITING_MODE_SEQUENTIEL_DIRECT = 0;
	public static final int WRITING_MODE_SEQUENTIEL_BUFFERED = 1;	
	public static final int WRITING_MODE_ALL_MEMORY = 2;
	
	// Taille par défaut du buffer d'écriture (8 Mo) lorsque le fichier est écrit sur disque.
	private static final int BUFFER_DEFAUT_SIZE=8388608;
	private int bufferWritingSize = 0;
	
	// Mode d'écriture utilisé.
	private static final int writingMode=WRITING_MODE_SEQUENTIEL_BUFFERED;
	
	// Génèrateur de buffer pour le cache sur l'écriture.
	private BufferCache buffCache=null;
	
	// Verrou permettant d'attendre la libération d'un buffer en cours d'écriture.
	private final Object lockWrite=new Object();
	
	/**
	 * Ouverture du fichier en acces direct (Lecture ecriture) void
	 * createFileForWriting(String fileName)
	 * 
	 * @param fileName Nom du fichier dim bais (sans extension etc)
	 * @param nbFile nombre de fichier dans lequel doit être enregistré les datas.
	 */
	public void createFileForWriting(String fileName,int nbFile) throws IOException {
		// Computed first: BufferCache, created below, sizes itself from tailleTrame.
		tailleTrame = calculTailleTrame();
		
		DFile f = new DFile(fileName);
		if (f.exists()) {
			f.delete();
		}
		String nomFich=f.getParent()+"/"+DFile.getNameWithoutExtension(fileName);
		// numFile is 0-based and the suffix is 1-based, so file 0 becomes <name>D1.bin.
		fileName=nomFich+getSuffixeByNumFile(getNumFile());
		outp = new RandomAccessFile(fileName, "rw");
		file = outp.getChannel();
		// The property is in Ko and is required; parseInt fails when it is absent.
		blocWritingSize=1024*Integer.parseInt(System.getProperty("system.disk.blocwritingsize"));
		// La taille des blocs (en Ko) peut être surchargée par l'argument "blocSize=".
		String[] args=ApplicationServeur.getArgs();
		if (args!=null){
			for (int i=0;i<args.length;i++){
				// "blocSize=" is 9 characters long. When the argument appears more than once, the
				// last one wins.
				if (args[i].startsWith("blocSize=")) blocWritingSize=1024*Integer.parseInt(args[i].substring(9));
			}
		}
		if (blocWritingSize==0) throw new AppliRuntimeException("Ecriture disque impossible, la taille des blocs d'écriture n'est pas définie.");
		if (writingMode==WRITING_MODE_SEQUENTIEL_BUFFERED) buffCache=new BufferCache(nbFile);
	}

	public void setDefaultValue(Object defaultValue) {
		this.defaultValue = defaultValue;
	}

	/**
	 * Ouverture du fichier en lecture
	 * 
	 * @param fileName
	 *            Non du fichier dim bais (sans extension etc)
	 */
	public FileChannel openFileForReading(String fileName) throws IOException {
		// Si c'est une lecture on n'initialise pas les nbrows et les nbcol.
		return openFileForReading(fileName, getNumFile());
	}

	/**
	 * Ouverture du fichier en lecture
	 * 
	 * @param fileName Non du fichier dim bais (sans extension etc)
	 * @param numFile Numéro du fichier a ouvrir.
	 */
	public FileChannel openFileForReading(String fileName, int numFile) throws IOException {
		// Si c'est une lecture on n'initialise pas les nbrows et les nbcol.
		DFile f = new DFile(fileName);
		String nomFich = f.getParent() + "/"
				+ DFile.getNameWithoutExtension(fileName);
		fileName = nomFich + getSuffixeByNumFile(numFile);
		f = new DFile(fileName);
		if (!f.exists())
			return null;
		inp = new FileInputStream(fileName);
		return inp.getChannel();
	}

	/**
	 * Permettant de fermer le fichier lecteur et de libérer les ressources allouées.
	 * 
	 * @param fc
	 *            FileChannel
	 * @throws IOException
	 */
	public void closeReadingFile(FileChannel fc) throws IOException {
		fc.close();
		if (inp != null) {
			inp.close();
			inp = null;
		}
	}

	public void closeWritingFile() throws IOException {
		try {
			if (file.isOpen()) {
				if (writingMode==WRITING_MODE_SEQUENTIEL_BUFFERED){
					file.force(true);
					// The flush must come before file.close() because writeBuff writes through
					// this channel.
					if (buffCache!=null) buffCache.flush();
					
					file.close();
					file = null;

					outp.close();
					outp = null;
					buffCache.close();buffCache=null;
					
					// Collection runs in another thread, so the released direct buffers can be
					// reclaimed without blocking the caller.
					Thread t=new Thread(new Runnable(){
						public void run(){
							System.gc();System.runFinalization();System.gc();		
						}
					});
					t.start();
				}
			}
		} catch (ClosedByInterruptException e) {
		} finally {
			// Cleared even when closing was interrupted.
			file = null;
		}
	}

	/**
	 * Permettant de calculer la taille en octets d'une trame de données.
	 * 
	 * @return int
	 */
	public int calculTailleTrame() {
		int taille = 0;
		DataDesc[] tabD = getDataDescs();
		for (int i = 0; i < tabD.length; i++) {
			// For example, descs of 2 bytes × 3 values and 4 bytes × 1 value give 10 bytes.
			taille += tabD[i].getNbBytesByValue() * tabD[i].getNbValues();
		}
		return taille;
	}

	/**
	 * Permettant de rechercher la position de la données dd en octets dans une trame.
	 * 
	 * @param dd
	 *            DataDesc
	 * @return int
	 */
	public int getDataDescOffset(DataDesc dd) {
		int offset = 0;
		DataDesc[] tabD = getDataDescs();
		for (int i = 0; i < tabD.length; i++) {
			// Matched by identity, not by equals.
			if (tabD[i] == dd) {
				return offset;
			} else {
				offset =offset+ tabD[i].getNbBytesByValue() * tabD[i].getNbValues();
			}
		}
		throw new AppliRuntimeException("Impossible de trouver la donnée " + dd.getName() + " dans le fichier d'acquisition.");
	}

	/**
	 * Rechercher la donnée par son nom.
	 * @param dataName String
	 * @return DataDesc
	 */
	public DataDesc getDataDesc(String dataName) {
		DataDesc[] tabD = getDataDescs();
		for (int i = 0; i < tabD.length; i++) {
			// Exact, case-sensitive match; returns null when nothing matches.
			if (tabD[i].getName().compareTo(dataName) == 0)
				return tabD[i];
		}
		return null;
	}

	public String getSuffixeByNumFile() {
		return getSuffixeByNumFile(getNumFile());
	}
	
	private String getSuffixeByNumFile(int numFile){
		String r="D"+(numFile+1)+".bin";
		return r;
	}
	
public static void testEcritureSequentielle(int bufferSize){
	int bbSize=8388608;
	ByteBuffer bb=ByteBuffer.allocateDirect(bbSize);

	File ffile=new File("c:/multi2000/tmp");
	if (!ffile.exists()) ffile.mkdirs();
	String fileName="c:/multi2000/tmp/test.bin";
	// The long literal keeps 2048 MiB = 2,147,483,648 from overflowing int.
	long fileSize=2048*1024*1024l;
	long sizeCour=0;
	int j=0;	
	int nbSleep=0;
	int dureeSleep=30;	
	NumberFormat nf = NumberFormat.getInstance();
	nf.setMaximumFractionDigits(2);
	
	try {	
		System.out.println("Test écriture disque, taille du fichier test : 2048Mo");
		System.out.println("taille du buffer d'écriture "+bufferSize/1024+"Ko");
		System.out.println("Fichier crée en  : c:/multi2000/tmp/test.bin");
		FileChannel file=null;
		FileOutputStream outp=new FileOutputStream("c:/multi2000/tmp/test.bin");
		file=outp.getChannel();
		
		file=outp.getChannel();
		for (int i=0;i<bbSize/2;i++) bb.putChar('1');
		
		
		long tDeb=System.currentTimeMillis();
		long tCour=tDeb;
		long sizeWrite=0;
		
		// Each outer pass writes the 8 MiB buffer in bbSize/bufferSize slices.
		int nbBoucle=bbSize/bufferSize;
		int sizeBCour=0;
		while (sizeWrite<fileSize){
			sizeBCour=0;
			for (int i=0;i<nbBoucle;i++){
				bb.position(sizeBCour);
				sizeBCour+=bufferSize;
				bb.limit(sizeBCour);
				file.write(bb);
				sizeWrite+=bufferSize;

				long tFin=System.currentTimeMillis();
				if (tFin-tCour>2000){
					System.out.println("Débit courant : "+nf.format(((double)(sizeWrite-sizeCour)*1000)/(tFin-tCour-nbSleep*dureeSleep)/1024/1024)+" Mo/s");
					tCour=System.currentTimeMillis();
					sizeCour=sizeWrite;
					nbSleep=0;
				}

			}
		}
			
		long tFin=System.currentTimeMillis();
		System.out.println("");
		System.out.println("Ecriture disque terminée .");
		System.out.println("Débit Moyen: "+nf.format(((double)fileSize*1000)/(tFin-tDeb)/1024/1024)+" Mo/s");
		outp.close();
	
	} catch (Exception e) {
		System.out.println("Exception  : " + e);
	}  
}

/**
 * Writes 60,000 blocks of 8 KiB into each of 10 memory-mapped files, through 10 MiB windows.
 */
public static void testEcritureAleatoire(){
	
	int bufferSize=1024*8192;
	System.out.println("BufferSize : "+bufferSize);
	ByteBuffer bb=ByteBuffer.allocateDirect(bufferSize);
	String fileName="c:/multi2000/tmp/test.bin";
	int j=0;	

	try {	
		FileChannel file=null;
		int nbFile=10;		
		RandomAccessFile[] raf=new RandomAccessFile[10];
		MappedByteBuffer[] mBB=new MappedByteBuffer[10];
		
		int mappingSize=10*1024*1024;
		for (int i=0;i<raf.length;i++){
			raf[i]= new RandomAccessFile("c:/multi2000/tmp/test.bin"+i,"rw");	
			file=raf[i].getChannel();
			System.out.print("Mapping du fichier"+i+" en mémoire ...");
			mBB[i]=file.map(FileChannel.MapMode.READ_WRITE,0,10*1024*1024);
			System.out.println("OK");
		}
		
		bufferSize=1024*8;
		bb=ByteBuffer.allocateDirect(bufferSize);
		for (int i=0;i<bufferSize/2;i++) bb.putChar('1');

		long t=System.currentTimeMillis();
		
		int sizeWrite=0;
		int actualOffset=0;
		int actualLimit=10*1024*1024;
		for (int i=0;i<1000*60;i++){
			int pos=(int)(i*(long)bufferSize);
			
			// The next block would cross the window, so every file is remapped from pos.
			if (pos+bufferSize>actualLimit){
				for (int k=0;k<raf.length;k++) {
					file=raf[k].getChannel();
					mBB[k]=file.map(FileChannel.MapMode.READ_WRITE,pos,10*1024*1024);
				}	
				actualLimit=pos+10*1024*1024;
				actualOffset=pos;
			}
			for (int k=0;k<10;k++){
				mBB[k].position(pos-actualOffset);
				mBB[k].put(bb);
				bb.rewind();
			}
			j++;
			// Pauses for 15 ms every 20 blocks.
			if (j%20==0) Thread.sleep(15);
			sizeWrite=sizeWrite+10*bufferSize;
		}
		t=System.currentTimeMillis()-t;
		System.out.println("Fin des ecriture, duree : "+t);
		System.out.println("Débit : "+sizeWrite/t/1024.0);
		t=System.currentTimeMillis();
		System.out.println("Mise a jour des fichiers sur Disque");
		for (int i=0;i<mBB.length;i++) mBB[i].force();
		t=System.currentTimeMillis()-t;
		System.out.println("Duree mise a jour disque : "+t);
		
	} catch (Exception e) {
		System.out.println("Exception  : " + e);
	}  
}		
	

	/**
	 * 
	 * @param b boolean
	 */
	public void setIsReturn(boolean b) {
	}

	/**
	 * Permettant d'initialiser le nombre de trames d'acquisition que vaut le
	 * fichier (pour le multithread).
	 * @param n int
	 */
	public void setNbTramesInFile(int n) {
		// Must be set before createFileForWriting, since the cache sizes come from it.
		nbTramesInFile = n;
	}

	/**
	 * 
	 * @param n int
	 */
	public void setNbCol(int n) {
	}

	/**
	 * Cache of write buffers. buffPos[i] >= 0 is the file offset held by buffer i. The value -2
	 * means the buffer has been handed to a writer thread. The value -1 means it has been written
	 * and is free for getBuffer to reuse.
	 */
	private class BufferCache{
		private ByteBuffer[] buffCache=null;
		
		// Buffer de valeurs par défaut servant à réinitialiser les buffers du cache.
		private ByteBuffer buffZero=null;
		private static final int BUFF_ZERO_SIZE=512000;
		
		// Position du buffer de cache.
		private long buffPos[]=null;
		
		private ThreadedWriter[] thWEnCours=null;
		
		
		// Déterminant le nombre de blocs maximum disponible.
		private int nbBufferCache=2;
		
		// Taille de plusieurs trames pouvant être écrite en fonciton sans effectuer
		// de recherche de buffer.
		// Sert pour eviter l'écriture à cheval sur deux buffer.	
		private int[] sizeOk=new int[1];
		private int lastIndex=-1;
		private boolean onDisk=false;
		
		/**
		 * Each file gets memoryCacheMo divided by nbFile. For example, 400 Mo over 4 files gives
		 * 100 MiB each. The sizes come from nbTramesInFile and tailleTrame, so both must be set
		 * before construction.
		 */
		public BufferCache(int nbFile){
			long fileSize=(long)nbTramesInFile*tailleTrame;
			double availableMemoryBytes=Double.parseDouble(System.getProperty("fr.callarex.diskimage.memoryCacheMo"))*1024.0*1024.0;
			double memoryUndivisibleBytes=Double.parseDouble(System.getProperty("fr.callarex.diskimage.memoryUndivisibleMo"))*1024.0*1024.0;;
			
			availableMemoryBytes=availableMemoryBytes/nbFile;
			
			// A file that fits in its share is held whole in RAM: one buffer up to
			// memoryUndivisibleMo, otherwise 10 buffers. A larger file uses 2 rotating buffers of
			// 8 MiB.
			if (fileSize<availableMemoryBytes){
				onDisk=false;
				//Le fichier pourra être écrit entièrement en ram et dump a la fin de l'acqisition.
				bufferWritingSize=(int)fileSize;
				if (fileSize<=memoryUndivisibleBytes){
					// Ecriture du fichier en un seul bloc		
					nbBufferCache=1;
				}else{
					// Ecriture du fichier en 10 blocs 	
					nbBufferCache=10;
					bufferWritingSize=(int)(fileSize/10);
				}
			}else{
				// Fichier trop gros pour être manipulé entièrement dans la ram.	
				// on manipule juste notre buffer.
				onDisk=true;
				// Writer threads exist only in disk mode. In memory mode the buffers cover offsets
				// 0 to fileSize, so writes inside the file never reach writeRow.
				thWEnCours=new ThreadedWriter[nbBufferCache];
				bufferWritingSize=BUFFER_DEFAUT_SIZE;
			}
			
			buffCache=new ByteBuffer[nbBufferCache];
			buffPos=new long[nbBufferCache];
			int pos=0;		
			int size=0;
			int sizeSum=0;
			for (int i=0;i<nbBufferCache;i++){	
				// With 3 or more buffers, the last one takes the remainder. For fileSize 1,000,003
				// that gives nine buffers of 100,000 and a last one of 100,003.
				if (i>=nbBufferCache-1 && i>=2) size=(int)(fileSize-sizeSum);
				else{
					size=bufferWritingSize;
					sizeSum+=size;
				}
				buffCache[i]=ByteBuffer.allocateDirect(size);
				// Only a Short default, or none, is supported; any other type throws.
				if (defaultValue instanceof Short) {
					short[] s=new short[size/2];
					Arrays.fill(s,((Short)defaultValue).shortValue());
					ByteBufferUtil.set(s,0,s.length,buffCache[i],0);
				}else if (defaultValue!=null){
					throw new RuntimeException("Non défini.");
				}
				
				buffPos[i]=pos;
				pos+=size;
			}
			if (onDisk && nbBufferCache>1){
				buffZero=ByteBuffer.allocateDirect(BUFF_ZERO_SIZE);
				if (defaultValue instanceof Short) {
					short[] s=new short[BUFF_ZERO_SIZE/2];
					Arrays.fill(s,((Short)defaultValue).shortValue());
					ByteBufferUtil.set(s,0,s.length,buffZero,0);
				}else if (defaultValue!=null){
					throw new RuntimeException("Non défini.");
				}	
			}
		}
		

		public void close(){
			if (buffCache!=null){
				for (int i=0;i<buffCache.length;i++){
					buffCache[i]=null;
				}
				buffCache=null;
			}
			if (thWEnCours!=null){
				for (int i=0;i<thWEnCours.length;i++){
					thWEnCours[i]=null;
				}
				thWEnCours=null;
			}
			buffZero=null;
			buffPos=null;
			sizeOk=null;
		}
		
		/**
		 * A write that crosses a buffer end is split and the rest is written recursively. For
		 * example, with a buffer ending at 8 MiB, offset 8 MiB-4 and taille 10: 4 bytes are copied
		 * here, then 6 bytes at offset 8 MiB. bb advances by taille in total.
		 */
		public void write(long offset,ByteBuffer bb,int taille) throws IOException{
			int index=getCache(offset,taille,sizeOk);

			if (sizeOk[0]==taille){
				if (sizeOk[0]>bb.limit()+bb.position())
					System.out.println("Taille demandé pour copie trop importante. Demande : "+sizeOk[0]+"  limite : "+bb.limit()+" pos : "+bb.position());
				ByteBufferUtil.copyByteBuffer(bb,bb.position(),taille,buffCache[index],(int)(offset-buffPos[index]));
				bb.position(bb.position()+taille);
			}else{
				if (sizeOk[0]>bb.limit()+bb.position()|| sizeOk[0]<0)
					System.out.println("Taille demandé pour copie trop importante. Demande : "+sizeOk[0]+"  limite : "+bb.limit()+" pos : "+bb.position());
				
				ByteBufferUtil.copyByteBuffer(bb,bb.position(),sizeOk[0],buffCache[index],(int)(offset-buffPos[index]));
				
				// On tente d'écrire le reste.
				int sizeWrite=sizeOk[0];
				bb.position(bb.position()+sizeWrite);
				
				offset=offset+sizeWrite;
				write(offset,bb,taille-sizeWrite);
			}
		}
			
			
		/**
		 * Returns the index of the buffer holding offset, and stores in sizeOk[0] how many of the
		 * taille bytes fit in it.
		 */
		public int getCache(long offset,int taille,int[] sizeOk) throws IOException{
			int index=-1;
			for (int i=0;i<nbBufferCache;i++){
				if (buffPos[i]>=0 && buffPos[i]<=offset && buffPos[i]+buffCache[i].capacity()>offset){
					index=i;
					break;
				}
			}
			
			if (index<0){
				boolean bufferWriting=false;
				for (int i=0;i<nbBufferCache;i++){
					if (buffPos[i]<0) bufferWriting=true;
				}
				// If every buffer is still in use (none at -1 or -2), all of them are sent to
				// writer threads so that one becomes free.
				if (!bufferWriting){
					for (int i=0;i<nbBufferCache;i++) writeRow(i);
				}
				index=getBuffer(offset,buffCache[0].capacity());			
			}	
			if (index<0){
				System.out.println("Index negatif.");
			}
			
			// In disk mode, moving to another buffer sends the previous one to disk.
			if (onDisk && index!=lastIndex && index>=0){
				if (lastIndex>=0){
					writeRow(lastIndex);
				}
				lastIndex=index;
				
			}
			sizeOk[0]=taille;
			if (offset-buffPos[index]+taille>buffCache[index].capacity()) sizeOk[0]=(int)(buffPos[index]+buffCache[index].capacity()-offset);
			return index;		
		}
		
		/**
		 * Reuses a free buffer (-1). It is refilled with the default value, then loaded with any
		 * bytes already in the file at that offset, so that a partial fill does not overwrite
		 * earlier data with defaults.
		 */
		private int getBuffer(long offset,int taille) throws IOException{
			int emptyBuff=-1;
			for (int i=0;i<nbBufferCache;i++){
				if (buffPos[i]==-1){
					emptyBuff=i;
					
					if (buffCache[i]==null) {
						ByteBuffer bb=ByteBuffer.allocateDirect(taille);
						buffCache[i]=bb;
					}else{
						buffCache[i].rewind();
						int size=buffCache[i].capacity();
						int sizeCour=0;

						int sizeToCopy;
						while (sizeCour<size){
							sizeToCopy=BUFF_ZERO_SIZE;
							if (sizeCour+sizeToCopy>size) sizeToCopy=size-sizeCour;
							ByteBufferUtil.copyByteBuffer(buffZero,0,sizeToCopy,buffCache[i],(sizeCour));
							sizeCour+=sizeToCopy;
						}
					}
						
					buffCache[i].rewind();
					buffPos[i]=offset;
					
					//Lecture du précédent buffer avant de réecrire par dessus.
					if (offset<file.size()){
						file.position(offset);
						// Near the end of the file, only the existing bytes are read.
						if (offset+taille>file.size()){
							buffCache[i].limit((int)(file.size()-offset));
						}
						file.read(buffCache[i]);
					}
						buffCache[i].limit(taille);
					buffPos[i]=offset;
					break;
				}
			}
			// No free buffer yet: wait up to 10 ms for a writer thread to signal, then retry.
			if (emptyBuff==-1){
				// On va attender la fin d'un processus d'écriture. 
				// Si un processus plante, les buffer peuvent rester à -1 sans être écris sur le disque
				// du fait de l'interruption de l'écriture;
				try{
					synchronized(lockWrite){
						lockWrite.wait(10);
					}
				}catch (InterruptedException ie){
					throw new AppliRuntimeException(ie);
				}
				return getBuffer(offset,taille);
			}
			return emptyBuff;
		}

		/**
		 * Permettant d'écrire sur le fichier un bloc contenu dans un buffer
		 * du cache, dans un thread dédié.
		 * @param indx int index du buffer dans le cache
		 */
		private void writeRow(int indx) {
			if (thWEnCours[indx]!=null && thWEnCours[indx].isWriting()){
				try{
					thWEnCours[indx].join();
				}catch (InterruptedException ie){
					
				}
			}
			
			long offset=buffPos[indx];
			buffPos[indx]=-2;	
			thWEnCours[indx]= new ThreadedWriter(buffCache[indx],offset,indx);
			thWEnCours[indx].start();
		}
		
		private class ThreadedWriter extends Thread {
			ByteBuffer buffer;long offset;
			boolean writeInProgress=false;
			int indx=-1;
			public ThreadedWriter(ByteBuffer buff,long offset,int indx) {
				this.buffer = buff;
				this.offset=offset;
				this.indx=indx;
				setPriority(MAX_PRIORITY);
				writeInProgress = true;
			}
			public void run() {
				try {		
					writeInProgress = true;
					// The lock is static, so only one buffer is written to disk at a time across
					// all instances.
					synchronized (lockEcritureUnique) {
						writeBuff(buffer,offset);
					}
					// Frees the slot and wakes any getBuffer that is waiting.
					buffPos[indx]=-1;
					synchronized(lockWrite){
						lockWrite.notifyAll();
					}
					writeInProgress = false;
				} catch (IOException ioe) {
					new AppliException(ioe).process();
				}catch (Exception ie){
					new AppliException(ie).process();					
				} finally {
					buffer=null;
				}
			}
			public boolean isWriting() {
				return writeInProgress;
			}
		}
		
		/**
		 * Permettant d'écrire le buffer directement sur le disk en separant l'écriture en plusieur étapes.
		 * Cette manière de faire permet d'eviter d'écrire sur le disque trop de data ce qui freeze le swap.
		 * @param bb
		 * @param offset
		 * @throws IOException
		 */
		public void writeBuff(ByteBuffer bb,long offset) throws IOException {
			// Truncates at the end of the file (nbTramesInFile*tailleTrame) and writes in
			// blocWritingSize chunks. For example, 2.5 MiB with 1 MiB blocks is written as 1, 1
			// and 0.5 MiB.
			bb.rewind();
			if (offset+bb.capacity()>(long)nbTramesInFile*tailleTrame){ 
				bb.limit((int)((long)nbTramesInFile*tailleTrame-offset));
			}
			int sizeToWrite=bb.limit();
			int sizeWritten=0;
			while (sizeWritten<sizeToWrite){
				int size=FileDescEx.this.blocWritingSize;
				if (size+sizeWritten>sizeToWrite) size=sizeToWrite-sizeWritten;
				
				sizeWritten+=size;
				bb.limit(sizeWritten);
				// A negative offset or a closed channel runs the loop to its end without writing
				// anything.
				if (offset<0 || file==null) continue;
				file.write(bb,offset);
				offset+=size;
			}
		}

		/**
		 * Permettant de forcer l'écriture du buffer contenant les derniers octets.
		 */
		public void flush() {
			try {
				if (buffCache!=null){
					for (int i=0;i<buffCache.length;i++){
						if (buffPos[i]!=-1){
							writeBuff(buffCache[i],buffPos[i]);
						}
						buffCache[i]=null;
					}
				} 
			} catch (IOException ioe) {
				new AppliException(ioe).process();
			}
			buffCache=null;
		}
	}
		
	
private static final Object lockEcritureUnique=new Object();		

// Taille des blocs d'écriture sur disque en octets.
private int blocWritingSize;
/**
 * Checks that a 600 MiB direct buffer can be allocated.
 */
public static void main(String[] args){
	try{
		int size=1024*1024*600;
		ByteBuffer[] bbs=new ByteBuffer[1];
		for (int i=0;i<bbs.length;i++){
			System.out.print("try to allocate buffer ["+i+"]");
			bbs[i]=ByteBuffer.allocateDirect(1024*1024*600);
			System.out.println(" OK");
			bbs[i]=null;
			Thread t=new Thread(new Runnable(){
				public void run(){
					System.gc();System.runFinalization();System.gc();		
				}
			});
			t.start();
		}
		System.out.println("terminated normally");
	}catch (Exception e){
		e.printStackTrace();	
	}
}
}
