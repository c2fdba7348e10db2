package fr.m2m.m2kapi.acqaccessorextend;

import fr.deli.application.errtrace.AppliException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;

/** 
 * <p>
 * Cette classe permet la manipulation (Suppression, concatenation) des fichiers de mesure.
 */
public class AcqAccessorTools {
    /**
     * Rectangular zone in cartographic coordinates. Scan bounds apply to position index 0;
     * increment bounds apply to index 1 only when hasInc is set.
     */
    public static class AcqZone {
        public float scanBegin;
        public float scanEnd;
        public float incBegin;
        public float incEnd;
        public boolean hasInc;
        /**
         * All bounds are inclusive. Needs at least one position, or two when hasInc is true. A
         * reversed range such as begin > end matches nothing.
         */
        public boolean contains(float[] cartoPos) {
            if (scanBegin <= cartoPos[0] && scanEnd >= cartoPos[0]) {
                if (!hasInc) {
                    return true;
                }
                if (incBegin <= cartoPos[1] && incEnd >= cartoPos[1]) {
                    return true;
                }
            }
            return false;
        }
    };
    /**
     * Rewrites the acquisition without the triggers inside the zone: kept triggers go to tmp_*.bin
     * files, which then replace acq_*.bin.
     */
    public synchronized void deleteAcqPart(AcqAccessorImpl42 accessor, AcqZone zone) throws IOException, AppliException {
        this.accessor = accessor;

        initVarDelete();
        createOutputFile();
        deleteZone(zone);
        closeOutputFile();
        // The root path and grid axes are read before close, because copyFiles runs after the
        // accessor is closed.
        String root = accessor.getConfigStr() + "/";
        AcqAccessorImpl.GridAxis[] gridAxisTab = accessor.getGridAxisTab();
        // Closing first releases the input files, so copyFiles can delete and rename them.
        accessor.close();
        copyFiles(root, gridAxisTab);		
    }
    
    /**
     * A trigger is kept only when its first shot's positions fall outside the zone. The whole
     * trigger is kept or dropped as one unit.
     */
    private void deleteZone(AcqZone zone) throws IOException {
        boolean inZone;
        for (int numTrigger = 0; numTrigger < nbTrigger; numTrigger++) {
            readDesc(numTrigger);
            fillPosCartoInbuffer(0);
            inZone = zone.contains(cartoPos);
            if (!inZone) {
                writeTriggerCour();
            }
        }

    }
    /**
     * Copies every shot of the trigger held in bufferDescIn to the output files. It points each
     * shot's data and AD offsets at their new output positions, then appends the patched
     * descriptor.
     */
    private void writeTriggerCour() throws IOException {		
        int pos,size, idShot;

        bufferDescIn.rewind();
        // Shot descriptors sit back to back: shot number (4 bytes), data offset (8), AD offset
        // (8), nbPosCarto floats, then one int size for each data item.
        for (idShot = 0; idShot < nbShot; idShot++) {
            // dans le bufferIn, les 4 premiers octets contiennent le numero de forme 
            int offsetDeb = bufferDescIn.position();
            int shotCour = bufferDescIn.getInt();

            // On recupere les offsets des donnees et des AD
            long offsetDataIn = bufferDescIn.getLong();
            long offsetADIn = bufferDescIn.getLong();
            // This read only advances past the first position; the next position() call sets the
            // real place.
            bufferDescIn.getFloat();
            // on se positionne juste apres la liste de positions
            pos = offsetDeb + 20 + nbPosCarto * 4;

            // on positionne bufferIn sur la liste des tailles de donnees
            bufferDescIn.position(pos);
            int sizeData = 0;
            // The shot number read from the descriptor indexes the per-shot tables, so it must lie
            // in 0..nbShot-1.
            int nbData = nbDataInShot[shotCour];	
            for (int numData = 0; numData < nbData; numData++) {
                // on met a jour l'offset dans bufferIn : 4 (int)
                size = bufferDescIn.getInt();
                sizeData += size;
            }
            // Overwrite the two offsets in place, just after the 4-byte shot number.
            bufferDescIn.position(offsetDeb + 4);
            bufferDescIn.putLong(offsetDataOut);
            bufferDescIn.putLong(offsetADOut);
            // This moves to the next shot descriptor. With nbPosCarto = 3 and nbData = 2, the next
            // shot starts at offsetDeb + 20 + 12 + 8 = offsetDeb + 40.
            bufferDescIn.position(offsetDeb + 20 + nbPosCarto * 4 + nbData * 4);
            writeData(offsetDataIn, sizeData);

            writeAD(offsetADIn, ADSizeByShot[shotCour]);
        }
        // on ecrit dans le fichier descripteur de sortie
        bufferDescIn.rewind();
        // Writes the full triggerSize bytes, because readDesc left the limit at capacity.
        channelDescOut.write(bufferDescIn);		
    }

    /**
     * Appends sizeAD bytes read at offsetADIn in the AD input file, then moves the output AD
     * offset forward by the same amount.
     */
    private void writeAD(long offsetADIn, int sizeAD) throws IOException {
        channelADIn.position(offsetADIn);
        // s'il faut plus de place pour un bufferIn, on l'augmente
        if (sizeAD > bufferADIn.capacity()) {
            // The buffer only grows, so later, smaller shots reuse it with a smaller limit.
            bufferADIn = ByteBuffer.allocateDirect(sizeAD);
        }
        bufferADIn.rewind();
        //On definit une limite = a la taille de la toute nouvelle matrice
        bufferADIn.limit(sizeAD);
        // On "remplit le buffer"
        channelADIn.read(bufferADIn);
        //On rewind pour se positionner a 0
        bufferADIn.rewind();
        // On l'ecrit dans le fichier AD de sortie
        channelADOut.write(bufferADIn);
        offsetADOut += sizeAD;
    }

    /**
     * Same copy as writeAD, for the data file. offsetDataOut must stay equal to the data output
     * position.
     */
    private void writeData(long offsetDataIn, int sizeData) throws IOException {
        channelDataIn.position(offsetDataIn);
        // s'il faut plus de place pour un bufferIn, on l'augmente
        if (sizeData > bufferDataIn.capacity()) {
            bufferDataIn = ByteBuffer.allocateDirect(sizeData);
            bufferDataIn.order(ByteOrder.nativeOrder());
        }
        bufferDataIn.rewind();
        //On definit une limite = a la taille de la toute nouvelle matrice
        bufferDataIn.limit(sizeData);
        // On "remplit le buffer"
        channelDataIn.read(bufferDataIn);
        //On rewind pour se positionner a 0
        bufferDataIn.rewind();
        // On l'ecrit dans le fichier de donnees de sortie
        channelDataOut.write(bufferDataIn);
        offsetDataOut += sizeData;		
    }

    /**
     * offsetDesc is the start of a shot descriptor in bufferDescIn. Its positions begin 20 bytes
     * later, after the shot number and the two offsets.
     */
    private void fillPosCartoInbuffer(int offsetDesc) {
        offsetDesc += 20;
        bufferDescIn.position(offsetDesc);
        for (int i = 0; i < nbPosCarto; i++) {
            cartoPos[i] = bufferDescIn.getFloat();
        }		
    }

    /**
     * Trigger n is stored at n * triggerSize in the descriptor file.
     */
    private void readDesc(int numTrigger) throws IOException {
        channelDescIn.position((long) numTrigger * triggerSize);
        bufferDescIn.clear();
        int nbLu = channelDescIn.read(bufferDescIn);
        // A short read is only reported, and processing goes on with the partly filled buffer.
        if (nbLu != bufferDescIn.capacity()) {
            System.out.println("Erreur");
        }
        bufferDescIn.rewind();
    }

/**
 * Loads the layout of the acquisition being reduced. Output offsets start at 0 because the output
 * files are new.
 */
private void initVarDelete() {
        channelDataIn = accessor.getChannelData();
        channelDescIn = accessor.getChannelDesc();
        channelADIn = accessor.getChannelAD();
        nbTrigger = accessor.getNbTrigger();

        triggerSize = (int) accessor.getTriggerDescSize();
        shotSize = accessor.getShotDescSize();
        nbShot = shotSize.length;

        nbDataInShot = new int[nbShot];
        ADSizeByShot = new int[nbShot];
        for (int numShot = 0; numShot < nbShot; numShot++) {	
            nbDataInShot[numShot] = accessor.getNbDataSaveInDesc(numShot);
            // Each AD value takes 2 bytes, so this is the AD byte size of one shot.
            ADSizeByShot[numShot] = 2 * accessor.getNbADSaveInDesc(numShot);
        }
        // Holds exactly one trigger descriptor, all of its shots together.
        bufferDescIn = ByteBuffer.allocateDirect(triggerSize);

        bufferDataIn = ByteBuffer.allocateDirect(1024 * 1024);
        bufferADIn = ByteBuffer.allocateDirect(1024 * 1024);

        bufferDescIn.order(ByteOrder.nativeOrder());
        bufferDataIn.order(ByteOrder.nativeOrder());
        bufferADIn.order(ByteOrder.nativeOrder());

        
        nbPosCarto = accessor.getNbCartographicPositionsStored();
        cartoPos = new float[nbPosCarto];
        offsetDataOut = 0;
        offsetADOut = 0;
    }
    
    
    private RandomAccessFile fileADOut = null;
    private FileOutputStream fileDataOutStream = null;
    private RandomAccessFile fileDataOutRandom = null;
    private RandomAccessFile fileDescOut = null;
    private FileChannel channelDescOut, channelADOut, channelDataOut;
    ByteBuffer bufferDescOut, bufferDataOut, bufferADOut;
    // fin des declaration de variable fichiers de sortie

    private void createOutputFile() throws IOException {
        // Any leftover tmp file is deleted first. Opening with "rw" does not truncate, so old
        // trailing bytes would otherwise remain.
        String dir = accessor.getConfigStr() + "/";

        // On supprime le ancien fichier si il existe
        String filePathNameCour = dir + "tmp_ad.bin";
        File f = new File(filePathNameCour);
        if (f.exists()) {
            if (!f.delete()) {
                System.out.println("Error !!!!!!!!!!!!!!!   File not deleted : " + filePathNameCour);
            }
        }
        // creation du fichier et du channel pour ecrire les AD
        fileADOut = new RandomAccessFile(filePathNameCour, "rw");
        channelADOut = fileADOut.getChannel();
        
        // On supprime le ancien fichier si il existe
        filePathNameCour = dir + "tmp_desc.bin";
        f = new File(filePathNameCour);
        if (f.exists()) {
            if (!f.delete()) {
                System.out.println("Error !!!!!!!!!!!!!!!   File not deleted : " + filePathNameCour);
            }
        }
        // creation du fichier et du channel pour ecrire les descripteurs
        fileDescOut = new RandomAccessFile(filePathNameCour, "rw");
        channelDescOut = fileDescOut.getChannel();

        // On supprime le ancien fichier si il existe
        filePathNameCour = dir + "tmp_data.bin";
        f = new File(filePathNameCour);
        if (f.exists()) {
            if (!f.delete()) {
                System.out.println("Error !!!!!!!!!!!!!!!   File not deleted : " + filePathNameCour);
            }
        }
        // creation du fichier et du channel pour ecrire les donnees dans le fichier de donnees
        fileDataOutStream = new FileOutputStream(filePathNameCour);
        channelDataOut = fileDataOutStream.getChannel();	
    }
    
    /**
     * Covers both output modes: a data stream in delete mode, and a random access file in concat
     * mode.
     */
    private void closeOutputFile() throws IOException {
        channelADOut.close();
        fileADOut.close();
        channelDescOut.close();
        fileDescOut.close();
        channelDescOut.close();
        if (fileDataOutStream != null) {
            fileDataOutStream.close();				
        } 
        if (fileDataOutRandom != null) {
            fileDataOutRandom.close();
        }
    }   
        /**
         * Replaces acq_desc, acq_data and acq_ad with the tmp files. It then deletes acq_grid.bin
         * and rebuilds it from the saved grid axes.
         */
        private void copyFiles(String rootPath, AcqAccessorImpl.GridAxis[] gridAxisTab) throws IOException, AppliException {
                String filePathNameCour;
                File f;
                // On supprime le ancien fichier si il existe
                        filePathNameCour = rootPath + "acq_desc.bin";
                f = new File(filePathNameCour);
                if (f.exists()) {
                            if (!f.delete()) {
                                    System.out.println("Error !!!!!!!!!!!!!!!   File not deleted : " + filePathNameCour);
                            }
                    }
                // On supprime le ancien fichier si il existe
                        filePathNameCour = rootPath + "acq_data.bin";
                f = new File(filePathNameCour);
                if (f.exists()) {
                            if (!f.delete()) {
                                    System.out.println("Error !!!!!!!!!!!!!!!   File not deleted : " + filePathNameCour);
                            }
                    }
                // On supprime le ancien fichier si il existe
                        filePathNameCour = rootPath + "acq_ad.bin";
                f = new File(filePathNameCour);
                if (f.exists()) {
                            if (!f.delete()) {
                                    System.out.println("Error !!!!!!!!!!!!!!!   File not deleted : " + filePathNameCour);
                            }
                    }
                // On supprime le ancien fichier si il existe
                        filePathNameCour = rootPath + "acq_grid.bin";
                f = new File(filePathNameCour);
                if (f.exists()) {
                            if (!f.delete()) {
                                    System.out.println("Error !!!!!!!!!!!!!!!   File not deleted : " + filePathNameCour);
                            }
                    }

                filePathNameCour = rootPath + "tmp_desc.bin";
                f = new File(filePathNameCour);
                // A failed rename stops the operation. The acq_* file was already deleted at this
                // point.
                if (!f.renameTo(new File(rootPath + "acq_desc.bin"))) {
                        throw new IOException("File not renamed : " + filePathNameCour);
                }

                filePathNameCour = rootPath + "tmp_data.bin";
                f = new File(filePathNameCour);
                if (!f.renameTo(new File(rootPath + "acq_data.bin"))) {
                        throw new IOException("File not renamed : " + filePathNameCour);
                }

                filePathNameCour = rootPath + "tmp_ad.bin";
                f = new File(filePathNameCour);
                if (!f.renameTo(new File(rootPath + "acq_ad.bin"))) {
                        throw new IOException("File not renamed : " + filePathNameCour);
                }

                        accessor = new AcqAccessorImpl42(rootPath);
                        accessor.createGridBinFile(gridAxisTab, null, null, true);
                        accessor.close();
        }
        
    /**
     * Appends every trigger of the acquisition at fileNameAdd to the end of acqRoot's files, then
     * rebuilds the grid file.
     */
    public synchronized boolean concatAcq(AcqAccessorImpl42 acqRoot, String fileNameAdd) throws IOException, AppliException {
            boolean retour = true;
            accessor = acqRoot;
            String fileNameRoot = acqRoot.getConfigStr();
            // Grid axes are read before appendOutputFile closes the root's files.
            AcqAccessorImpl.GridAxis[] gridAxisTab = accessor.readGridAxis();
            AcqAccessorImpl42 accessorToTAdd = new AcqAccessorImpl42(fileNameAdd);
            initVarConcat(accessorToTAdd);			
            // Must run after initVarConcat. It sets the output offsets to the current file ends,
            // so the copied descriptors point at the appended data.
            appendOutputFile(accessor);
            doConcat();
            closeOutputFile();
            accessor.close();
            accessorToTAdd.close();
            accessor = new AcqAccessorImpl42(fileNameRoot);
            accessor.createGridBinFile(gridAxisTab, null, null, true);
            accessor.close();
            // The result is always true; failures come back as exceptions.
            return retour;
    }
    
    public synchronized boolean concatAcq(String fileNameRoot, String fileNameAdd) throws IOException, AppliException {
            AcqAccessorImpl42 acqRoot = new AcqAccessorImpl42(fileNameRoot);
            return concatAcq(acqRoot, fileNameAdd);
    }
    private void doConcat() throws IOException, AppliException {
            for (int numTrigger = 0; numTrigger < nbTrigger; numTrigger++) {
                    readDesc(numTrigger);
                    writeTriggerCour();
            }
    }

    /**
     * The layout (shot count, sizes, positions) comes from the added acquisition. The descriptors
     * it appends keep that layout.
     */
    private void initVarConcat(AcqAccessorImpl42 accessorToTAdd) throws IOException {
        channelDataIn = accessorToTAdd.getChannelData();
        channelDescIn = accessorToTAdd.getChannelDesc();
        channelADIn = accessorToTAdd.getChannelAD();
        nbTrigger = accessorToTAdd.getNbTrigger();

        triggerSize = (int) accessorToTAdd.getTriggerDescSize();
        shotSize = accessorToTAdd.getShotDescSize();
        nbShot = shotSize.length;

        nbDataInShot = new int[nbShot];
        ADSizeByShot = new int[nbShot];
        for (int numShot = 0; numShot < nbShot; numShot++) {	
            nbDataInShot[numShot] = accessorToTAdd.getNbDataSaveInDesc(numShot);
            ADSizeByShot[numShot] = 2 * accessorToTAdd.getNbADSaveInDesc(numShot);
        }
        bufferDescIn = ByteBuffer.allocateDirect(triggerSize);
        bufferDataIn = ByteBuffer.allocateDirect(1024 * 1024);
        bufferADIn = ByteBuffer.allocateDirect(1024 * 1024);

        bufferDescIn.order(ByteOrder.nativeOrder());
        bufferDataIn.order(ByteOrder.nativeOrder());
        bufferADIn.order(ByteOrder.nativeOrder());

        nbPosCarto = accessorToTAdd.getNbCartographicPositionsStored();
        cartoPos = new float[nbPosCarto];

    }
    /**
     * Reopens the root's existing files for appending. A missing file is only reported, and
     * RandomAccessFile then creates it empty.
     */
    private void appendOutputFile(AcqAccessorImpl42 accessor) throws IOException {
        String dir = accessor.getConfigStr() + "/";
        // The accessor's own handles are closed before the same files are reopened here for
        // writing.
        accessor.closeFiles();
        String filePathNameCour = dir + "acq_ad.bin";
        File f = new File(filePathNameCour);
        if (!f.exists()) {
            System.out.println("Error !!!!!!!!!!!!!!!   File should exist : " + filePathNameCour);
        }
        // ouverture du fichier et du channel pour ajouter les AD en fin de fichier
        fileADOut = new RandomAccessFile(filePathNameCour, "rw");
        channelADOut = fileADOut.getChannel();
        long len = fileADOut.length();
        channelADOut.position(len);
        
        // On teste le fichier ancien fichier de descripteur
        filePathNameCour = dir + "acq_desc.bin";
        f = new File(filePathNameCour);
        if (!f.exists()) {
            System.out.println("Error !!!!!!!!!!!!!!!   File should exist : " + filePathNameCour);
        }
        // ouverture du fichier et du channel pour ajouter les descripteurs en fin de fichier
        fileDescOut = new RandomAccessFile(filePathNameCour, "rw");
        channelDescOut = fileDescOut.getChannel();
        len = fileDescOut.length();
        channelDescOut.position(len);
        
        // On teste le fichier ancien fichier de donnees
        filePathNameCour = dir + "acq_data.bin";
        f = new File(filePathNameCour);
        if (!f.exists()) {
            System.out.println("Error !!!!!!!!!!!!!!!   File should exist : " + filePathNameCour);
        }
        // ouverture du fichier et du channel pour ajouter les donnees en fin de fichier
        fileDataOutRandom = new RandomAccessFile(filePathNameCour, "rw");
        channelDataOut = fileDataOutRandom.getChannel();
        len = fileDataOutRandom.length();
        channelDataOut.position(len);

        offsetDataOut = channelDataOut.position();
        offsetADOut = channelADOut.position();
        offsetDescOut = channelDescOut.position();
    }
            	

    private FileChannel channelDescIn, channelADIn, channelDataIn;
    private final RandomAccessFile fileADIn = null;
    private final FileInputStream fileDataIn = null;
    private final RandomAccessFile fileDescIn = null;
    ByteBuffer bufferDescIn, bufferDataIn, bufferADIn;
	
//fin des declarations de variable fichiers d'entree
    private long nbTrigger;
    private int triggerSize;
    private int nbShot;
    private int[] shotSize;
    private int[] nbDataInShot, ADSizeByShot;
    private int nbPosCarto;
    private float[] cartoPos;    
    private AcqAccessorImpl42 accessor = null;
    
    private long offsetDataOut; //position courante dans le fichier de sortie
    private long offsetADOut;	

    /**
     * Set only when appending; it records the length of the descriptor file before the
     * concatenation.
     */
    private long offsetDescOut;

}
