package fr.callarex.diskimageextend;

import fr.deli.application.errtrace.AppliException;
import fr.deli.java.io.DFile;
import fr.deli.xml.dtd2java.XmlEvent;
import fr.deli.xml.dtd2java.XmlReader;
import fr.deli.xml.dtd2java.XmlWriter;
import fr.callarex.diskimage.DataDesc;
import fr.callarex.diskimage.DiskImageImpl;
import fr.callarex.diskimage.FileDesc;

import java.beans.PropertyVetoException;
import java.io.IOException;
import java.util.HashMap;

/**
 * 
 * Extended version of DiskImageImpl class: acquisition datas are stored in several files,
 *  one per file descriptor.
 */
public class DiskImageImplEx extends DiskImageImpl
{
  //Root name of files used for acquicition storage.
  public final static String ACQUI_ROOT_NAME = "acqui_";

  /**
   * Maps each data name to the FileDesc that holds it. The map is built on the first lookup and
   * never refreshed, so descriptors added later are not found.
   */
  private HashMap fileByDataName = null;

  /**
   * Transient, so a deserialized instance needs initAcqui again before debutAcqui.
   */
  private transient String fileInit = null;


private  void initTableFileByName(){
  if (fileByDataName ==null){
    fileByDataName = new HashMap();
  }

  FileDesc[] tabF = getFileDescs();
  for (int i=0;i <tabF.length;i++){
    DataDesc[] tabD = tabF[ i].getDataDescs();
    for (int data=0;data <tabD.length;data++){
      // A data name present in several files keeps the last file scanned.
      fileByDataName.put(tabD[ data].getName(), tabF[i]);
    }
  }
}


@Override
public void initAcqui(String filePath) throws IOException{
  FileDesc[] tabF = getFileDescs();
  try{
    setFullFileName(filePath);
    for (int i=0;i <tabF.length;i++){
      FileDescEx fEx = (FileDescEx) tabF[i];
      // Every file is sized for the whole grid: 200 columns by 50 rows gives 10000 frames per
      // file.
      fEx.setNbTramesInFile(getNbCol()*getNbRow());
    fEx.setNbCol(getNbCol());    
    fEx.setIsReturn(getIsReturn());
    }
    // Only reached when setFullFileName accepts the path. On a veto, the exception is processed
    // and fileInit keeps its previous value.
    fileInit = filePath;
  } catch (PropertyVetoException pve){
    AppliException ae = new AppliException(pve);
    ae.process();
  }
}


@Override
public void debutAcqui() throws IOException{
  FileDesc[] tabF = getFileDescs();
  int nbFile = tabF.length;
  for (int i=0;i <nbFile ;i++){
    FileDescEx fEx = (FileDescEx)tabF[i];
    // Each file receives the total file count along with the shared path from initAcqui.
    fEx.createFileForWriting(fileInit, nbFile);
  }

}


  /** Closes acquisition files. */
@Override
public void finAcqui() throws IOException{
  FileDesc[] tabF = getFileDescs();
  for (int i=0;i <tabF.length;i++){
      ((FileDescEx)tabF[ i]).closeWritingFile();
    }
}


  @Override
  public void xmlEvent(XmlEvent xev){
    try{
      // event 2: start of save
      if (xev.getId() == 2){
        String fileName = ((XmlWriter)xev.getSource()).getXmlFullFileName();
        String relativeName = DFile.getNameWithoutExtension(fileName);
        // For a name of run this gives /run_files/acqui_, a folder beside the XML file holding one
        // acquisition file per descriptor.
        relativeName ="/"+relativeName+"_files/"+ACQUI_ROOT_NAME;
        setRelativePath(relativeName);
        setRootFileName(null);
        setFullFileName(new DFile(fileName).getParent()+relativeName);
      }
      // event 1: start of recovery
      else if (xev.getId() == 1){
        // Saved files carry a relative path, so reloading rebuilds the full name from the XML
        // location. Without a relative path, the stored root file name is used.
        if (getRelativePath() !=null) {
          String fileName = ((XmlReader)xev.getSource()).getXmlFullFileName();
          setFullFileName(new DFile(fileName).getParent()+getRelativePath());
        }
        else
          setFullFileName(getRootFileName());
  
        // Dimension names are rewritten to primary and secondary forms, and both D_axeX and D_axeY
        // map to D_distance_secondary. getRowDim and getColDim must be non-null here, or equals
        // throws.
        if (getRowDim().equals("D_distance"))
          setRowDim("D_distance_primary");
        else if (getRowDim().equals("D_angle"))
          setRowDim("D_angle_primary");
  
        if (getColDim().equals("D_distance"))
          setColDim("D_distance_secondary");
        else if (getColDim().equals("D_axeY"))
          setColDim("D_distance_secondary");
        else if (getColDim().equals("D_axeX"))
          setColDim("D_distance_secondary");
        else if (getColDim().equals("D_angle"))
          setColDim("D_angle_secondary");
      }
    }
  
    catch (PropertyVetoException pve){
      AppliException ae = new AppliException(pve);
      ae.process();
    }
  }
  

  /** Datas access is not provided by this class.
    * @return null
    */
  @Override
  public synchronized TableModelDataInterface getDatas(String dataName,String fileName, int[] indexValue, int type)
  {
      // All data getters in this class return null, so callers must not expect data from it.
      return null;
  }

  /** Datas access is not provided by this class.
    * @return null
    */
  @Override
  public synchronized TableModelDataInterface getDatas(String[] fileDataName, String dataName, int[] indexValue, int type)
  {
      return null;
  }


  /** Datas access is not provided by this class.
    * @return null
    */
  @Override
  public synchronized IndexedTableModel getDatasRow(String dataName, String fileName, int[] indexValue, int numRow, int type){
    return null;
  }

  
  /** Datas access is not provided by this class.
  * @return null
  */
@Override
public IndexedTableModel getDatasRow(String[] fileDataName, String dataName, int[] indexValue, int numRow, int type){
  return null;
}




  /** Datas access is not provided by this class.
    * @return null
    */
  @Override
  public synchronized IndexedTableModel getDatasCol(String dataName,String fileName, int[] indexValue, int numCol){
    return null;
  }
  

  /** Datas access is not provided by this class.
    * @return null
    */
  @Override
  public synchronized Object getDatasRowCol(String dataName, String fileName, int[] indexValue, int numRow, int numCol){
    return null;
  }

  
  /** Datas access is not provided by this class.
  * @return null
  */
@Override
public synchronized IndexedTableModel getDatasRowCol(String[] fileDataName, String dataName, int[] indexValue, int numRow, int numCol){
  return null;
}


  /** Accessing file given the name of one of its datas. */
public FileDesc getFileDesc(String dataName){
  if (fileByDataName ==null){
    initTableFileByName();
  }

  // An unknown name gives null.
  return (FileDesc)fileByDataName.get(dataName);
}


  /** Accessing file given its number. */
public FileDesc getFileDescByNumFile(int numFile){
  FileDesc desc = null;
  // Linear scan that returns the first descriptor with that number, or null when none matches.
  for (int i = 0; i < getFileDescsLength(); i++) {
    desc = getFileDescs(i);
    if (desc.getNumFile() ==numFile)
      return desc;
  }
  return null;

}
}
