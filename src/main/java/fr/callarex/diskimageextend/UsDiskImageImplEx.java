/*
 * Builds a disk-image description for acquisition data by wrapping an inner disk image and
 * forwarding grid, dimension and acquisition calls to it. Gate data files are numbered four per
 * gate by getNumFile, and the matching data names are built by getFileDataName. buildDiskImage
 * then appends one file description per supplementary data group, numbered after the gate files.
 * When XML event 1 arrives, xmlEvent copies each gate's A-scan point count from the file
 * descriptions into that gate's widths, then passes the event to the parent class. A standalone
 * main reads a binary file as floats and prints the nonzero values.
 */
package fr.callarex.diskimageextend;

import fr.deli.jdll.ByteBufferUtil;
import fr.deli.xml.dtd2java.XmlEvent;
import fr.callarex.diskimage.DataDesc;
import fr.callarex.diskimage.DataInfo;
import fr.callarex.diskimage.DiskimageFactory;
import fr.callarex.diskimage.FileDesc;
import fr.callarex.diskimage.GroupInfo;
import fr.callarex.diskimage.PorteInfo;
import fr.callarex.diskimage.UsDiskImageImpl;

import java.beans.PropertyVetoException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.text.NumberFormat;
import java.util.Vector;

public class UsDiskImageImplEx extends UsDiskImageImpl implements USDiskImage
{
    // Constructeur
    public UsDiskImageImplEx()
    {
        super();
        try
        {
            // The inner disk image is created here, so every forwarding method below relies on the
            // constructor having run first.
            setDiskImage(DiskimageFactory.createDiskImageImpl());
        }
        catch (java.beans.PropertyVetoException e)
        {
        }
    }

    /**
     * Acquisition start and end, grid sizes, dimension names, origins and steps are all passed
     * unchanged to the inner disk image; this class keeps none of those values itself.
     */
    public void debutAcqui() throws IOException
    {
        getDiskImage().debutAcqui();
    }

    public void finAcqui() throws IOException
    {
        getDiskImage().finAcqui();
    }

    public int getNbRow()
    {
        return getDiskImage().getNbRow();
    }

    public int getNbCol()
    {
        return getDiskImage().getNbCol();
    }

    public void setNbCol(int c)
        throws PropertyVetoException
    {
        getDiskImage().setNbCol(c);
    }

    public void setNbRow(int c)
        throws PropertyVetoException
    {
        getDiskImage().setNbRow(c);
    }

    public void setColDim(String dim) throws PropertyVetoException
    {
        getDiskImage().setColDim(dim);
    }

    public void setRowDim(String dim) throws PropertyVetoException
    {
        getDiskImage().setRowDim(dim);
    }

    public double getRowStep()
    {
        return getDiskImage().getRowStep();
    }

    public double getColStep()
    {
        return getDiskImage().getColStep();
    }

    public double getRowDeb()
    {
        return getDiskImage().getRowDeb();
    }

    public double getColDeb()
    {
        return getDiskImage().getColDeb();
    }

    public String getColDim()
    {
        return getDiskImage().getColDim();
    }

    public String getRowDim()
    {
        return getDiskImage().getRowDim();
    }

    public void setColDeb(double colDeb) throws PropertyVetoException
    {
        getDiskImage().setColDeb(colDeb);
    }

    public void setColStep(double colStep) throws PropertyVetoException
    {
        getDiskImage().setColStep(colStep);
    }

    public void setRowDeb(double rowDeb) throws PropertyVetoException
    {
        getDiskImage().setRowDeb(rowDeb);
    }

    public void setRowStep(double rowStep) throws PropertyVetoException
    {
        getDiskImage().setRowStep(rowStep);
    }


    /*
       dist -> 1
       ampl -> 2
       ascan -> 4
       ascanElem -> 8
       */
    public static String getFileDataName(int rafale, int sequence, int tir,
                                         int numVoie, int numPorte, int type)
    {
        String result = null;
        // NumberFormat uses the default locale and pads every index to at least three digits, so 7
        // becomes 007; values of 1000 or more may also get grouping separators.
        NumberFormat n = NumberFormat.getInstance();
        n.setMinimumIntegerDigits(3);
        switch (type)
        {
            case PORTE_TYPE_DISTANCE:
                result = "dist";
                break;
            case PORTE_TYPE_AMPLITUDE:
                result = "ampl";
                break;
            case PORTE_TYPE_ASCAN:
                result = "ascan";
                break;
            case PORTE_TYPE_ASCAN_ELEM:
                result = "ascanElem";
                break;
            default:
                break;
        }
        // The name is the type prefix followed by gate, rafale, sequence, shot and channel indices
        // in that order: for example amplitude, gate 1, rafale 1, sequence 0, shot 2, channel 0
        // gives amplP001R001S000T002V000.
        result += "P" + n.format(numPorte) + "R" + n.format(rafale) + "S" +
            n.format(sequence) +
            "T" + n.format(tir) + "V" + n.format(numVoie);

        return result;

    }

    public void buildDiskImage(int nbPortes, int nbRafales, int[] nbTirBySeq) throws
        PropertyVetoException, IOException
    {
        NumberFormat n = NumberFormat.getInstance();
        n.setMinimumIntegerDigits(3);
        // Gate files use numbers 0 to 4*nbPortes-1, as in getNumFile, and the counter is
        // incremented before each use, so the first supplementary file gets 4*nbPortes+2: with
        // nbPortes=2 it is file 10.
        int numFileCour = 4 * nbPortes + 1; // Numero courant

        // Construction de la liste des fichers de données supplémentaires
        if (getControleInfo().getDataSuppInfo() != null)
        {
            GroupInfo[] tabG = getControleInfo().getDataSuppInfo().getGroupInfos();
            // Each group of supplementary data becomes one FileDesc with its own file number, and
            // it is added to the inner disk image at the end of its iteration.
            for (int numG = 0; numG < tabG.length; numG++)
            {
                numFileCour++;
                FileDesc fd = DiskimageFactory.createFileDesc();
                fd.setNumFile(numFileCour);
                DataInfo[] tabData = tabG[numG].getDataInfos();
                // vec collects the output names and vecUnit the units; both are always added to or
                // cleared together, so they stay the same length and line up index by index.
                Vector vec = new Vector();
                Vector vecUnit = new Vector();
                for (int numData = 0; numData < tabData.length; numData++)
                {
                    // An expanded entry is multiplied into one DataDesc per rafale, sequence and
                    // shot, but it gives only a single output name and unit.
                    if (tabData[numData].getExpandName())
                    {

                        for (int i = 0; i < nbRafales; i++) // Boucle sur les rafales
                        {
                            // nbTirBySeq gives the number of shots in each sequence, so its length
                            // sets the sequence count; with 2 rafales and nbTirBySeq {3,1},
                            // 2*(3+1)=8 descriptors are created.
                            for (int j = 0; j < nbTirBySeq.length;
                                     j++) // Boucle sur les sequences
                            {
                                int nbTirInSeq = nbTirBySeq[j];
                                for (int k = 0; k < nbTirInSeq;
                                         k++) // Boucle sur les tir
                                {
                                    DataDesc dd = DiskimageFactory.createDataDesc();
                                    // The channel index is always written as 000; with the name
                                    // temp, i=1, j=0 and k=2 this gives temp_R001S000T002V000.
                                    dd.setName(tabData[numData].getName() + "_R" +
                                               n.format(i) + "S" + n.format(j) + "T" +
                                               n.format(k) + "V" + n.format(0));
                                    dd.
                                        setNbBytesByValue(tabData[
                                                              numData].
                                                          getNbBytesByValue());
                                    dd.setNbValues(tabData[numData].getNbValues());
                                    dd.setClassType(tabData[numData].getClassType());
                                    fd.addDataDescs(dd);
                                }
                            }
                        }
                        vec.add(tabData[numData].getName());
                        vecUnit.add(tabData[numData].getUnit());
                    }
                    else
                    {
                        DataDesc dd = DiskimageFactory.createDataDesc();
                        dd.setName(tabData[numData].getName());
                        dd.setNbBytesByValue(tabData[numData].getNbBytesByValue());
                        dd.setNbValues(tabData[numData].getNbValues());
                        dd.setClassType(tabData[numData].getClassType());
                        fd.addDataDescs(dd);
                        // A non-expanded entry clears the names and units gathered so far, so
                        // after it the file lists only that entry and any entries that follow.
                        vec.clear();
                        // The last 17 characters are cut off, which is exactly the length of a
                        // suffix like _R000S000T000V000; a name shorter than 17 characters makes
                        // substring throw StringIndexOutOfBoundsException.
                        vec.add(tabData[numData].getName().substring(0,
                            tabData[numData].getName().length() - 17)); // Suppression de "_R000S000T000V000" en fin de nom
                        vecUnit.clear();
                        vecUnit.add(tabData[numData].getUnit());
                    }

                }
                // The Vectors are copied into String arrays because the FileDesc setters take
                // arrays; the units array is sized from vec, which is safe only because vecUnit
                // always has the same length.
                String[] name = new String[vec.size()];
                for (int i = 0; i < name.length; i++)
                {
                    name[i] = (String)vec.get(i);
                }
                fd.setDataOutNames(name);
                name = new String[vec.size()];
                for (int i = 0; i < name.length; i++)
                {
                    name[i] = (String)vecUnit.get(i);
                }
                fd.setDataUnits(name);
                getDiskImage().addFileDescs(fd);
            }

        }
    }

    public TableModelDataInterface getDatas(int numRafale, int numSequence,
                                            int numTir,
                                            int numVoie, int numPorte, int type,
                                            int numDataValue)
    {
        return null;
    }

    public IndexedTableModel getDatasRow(int numRafale, int numSequence,
                                         int numTir,
                                         int numVoie, int numPorte, int type,
                                         int numRow, int numDataValue)
    {
        return null;
    }

    public IndexedTableModel getDatasCol(int numRafale, int numSequence,
                                         int numTir,
                                         int numVoie, int numPorte, int type,
                                         int numCol)
    {
        return null;
    }

    public Object getDatasRowCol(int numRafale, int numSequence, int numTir,
                                 int numVoie, int numPorte, int type, int numRow,
                                 int numCol)
    {
        return null;
    }

    public static void main(String[] args)
    {
        try
        {
            // Sets the JDll library location as a system property before ByteBufferUtil is used.
            System.setProperty("fr.deli.jdll.JDll",
            "c:/multi2000/native/delicomponents/JDll/Debug/JDll.dll");
            String fileName =
"C:/multi2000/dataInOut/a_debug3.m2k/M2kConfig_files/acqui_D5.bin";
            RandomAccessFile raf =
                new RandomAccessFile("C:/multi2000/dataInOut/a_debug3.m2k/M2kConfig_files/acqui_D5.bin",
                                     "r");
            ByteBuffer bb = ByteBuffer.allocateDirect(4);
            FileChannel fc = raf.getChannel();
            // File length divided by 4 gives the number of floats; any trailing bytes beyond a
            // multiple of 4 are never read.
            long taille = raf.length() / 4L;
            float[] tabF = new float[1];
            // A ratio of 1 reads every float; a smaller ratio would read only that share from the
            // start of the file.
            double ratio = 1;
            for (int i = 0; i < (int)(taille * ratio); i++)
            {
                // Each pass rewinds the 4-byte buffer so the channel fills it from position 0,
                // continuing from the channel's own file position, and then rewinds again so the
                // float is decoded from the start.
                bb.rewind();
                // Native byte order is used, so the file is read correctly only if it was written
                // with the byte order of the machine reading it.
                bb.order(ByteOrder.nativeOrder());
                fc.read(bb);
                bb.rewind();

                ByteBufferUtil.get(tabF, 0, 1, bb, 0);
                double value = tabF[0];
                if (value != 0.0)
                {
                    System.out.println("Lecture Float : " + value);
                }

            }
        }
        catch (Exception ex)
        {
            System.out.println("Exception " + ex);
        }
    }

    public static int getNumFile(int dataType, int gateId)
    {
        // Each gate owns four consecutive file numbers starting at gateId*4: amplitude +0,
        // distance +1, A-scan +2, A-scan element +3; for example gate 3 distance gives 13.
        final int numFile = gateId * 4;
        switch (dataType)
        {
            case PORTE_TYPE_DISTANCE:
                return numFile + 1;
            case PORTE_TYPE_AMPLITUDE:
                return numFile;
            case PORTE_TYPE_ASCAN:
                return numFile + 2;
            case PORTE_TYPE_ASCAN_ELEM:
                return numFile + 3;
            default:
                // Any type outside the four gate types is rejected instead of being given a
                // number.
                throw new IllegalStateException("unexpected dataType id : " +
                                                dataType);
        }
    }

    public void xmlEvent(XmlEvent xev)
    {
        // Only event id 1 updates gate widths; every event, including id 1, is then passed on to
        // the parent class.
        if (xev.getId() == 1)
        {

            if (getControleInfo().getRafaleInfos() != null)
            {
                // Gates are read only from rafale 0, sequence 0; gate i's files are then matched
                // by number through the same 4*i layout as getNumFile.
                PorteInfo[] tabPi =
                    getControleInfo().getRafaleInfos(0).getSequenceInfos(0).
                    getPorteInfos();
                FileDesc[] tabFile = getDiskImage().getFileDescs();
                if (tabPi != null)
                {
                    for (int i = 0; i < tabPi.length; i++)
                    {
                        int nbPoints = 0;
                        // recherche le fichier a_scan associé
                        for (int j = 0; j < tabFile.length; j++)
                        {
                            // Numbers 4i+2 and 4i+3 are the A-scan and A-scan element files of
                            // gate i; if both exist, the later one in the array decides nbPoints,
                            // taken from its first DataDesc.
                            if (tabFile[j].getNumFile() == 4 * i + 2 ||
                                tabFile[j].getNumFile() == 4 * i + 3)
                            {
                                DataDesc[] tabDesc = tabFile[j].getDataDescs();
                                nbPoints = tabDesc[0].getNbValues();
                            }
                        }
                        // Positionne le nombres de point de la porte courante
                        if (nbPoints>0)
                        {
                            double[] tabW = tabPi[i].getGateWidths();
                            // Every width entry is overwritten with the point count; for example,
                            // 512 values make all widths 512.0, written into the array that
                            // getGateWidths returned.
                            for (int j = 0; j < tabW.length; j++)
                                tabW[j] = nbPoints;
                        }
                    }
                }
            }
        }
        super.xmlEvent(xev);
    }

}
