package fr.callarex.diskimage;

import java.beans.PropertyVetoException;

/**
 * Description of one binary file of a disk image: its number and the data it holds.
 */
public class FileDesc {

   private int numFile;
   private DataDesc[] dataDescs;
   /**
    * Not tied in length to dataDescs by this class; keeping them aligned is up to the callers.
    */
   private String[] dataOutNames;
   private String[] dataUnits;

   /**  Set the value of numFile
    *  @param newNumFile a int
    */
   public void  setNumFile (int newNumFile) throws PropertyVetoException {
      this.numFile = newNumFile;
   }

   /**  Returns the value of numFile
    *  @return a int
    */
   public int  getNumFile () {
      return(numFile);
   }

   /**  Set the value of dataDescs
    *  @param newDataDescs a DataDesc[]
    */
   public void  setDataDescs (DataDesc[] newDataDescs) throws PropertyVetoException {
      this.dataDescs = newDataDescs;
   }

   /**  Returns the value of dataDescs
    *  @return a DataDesc[]
    */
   public DataDesc[]  getDataDescs () {
      return(dataDescs);
   }

   /**  Returns a occurrence of dataDescs
    * @param index the rank of the occurrence
    */
   public DataDesc  getDataDescs (int index) {
      return(dataDescs[index]);
   }

   /**  Returns the number of occurrences of dataDescs
    */
   public int  getDataDescsLength () {
      // A null array counts as zero, which lets addDataDescs start from nothing.
      return(dataDescs == null ? 0 : dataDescs.length);
   }

   /**  Add a occurrence of dataDescs
    * @param added the new occurrence
    */
   public void  addDataDescs (DataDesc added) throws PropertyVetoException {
      // Each call builds a new array one longer and copies the old items, so adding n items one by
      // one copies about n²/2 references.
      int length = getDataDescsLength();
      DataDesc[] newDataDescs = new DataDesc[length + 1];
      // The guard is needed: arraycopy throws NullPointerException on a null source even when the
      // length is 0.
      if (length > 0)
         System.arraycopy (dataDescs, 0, newDataDescs, 0, length);
      newDataDescs[length] = added;
      // Replaces the array: a reference a caller got from getDataDescs still sees the old, shorter
      // array.
      setDataDescs (newDataDescs);
   }

   /**  Set the value of dataOutNames
    *  @param newDataOutNames a String[]
    */
   public void  setDataOutNames (String[] newDataOutNames) throws PropertyVetoException {
      this.dataOutNames = newDataOutNames;
   }

   /**  Returns the value of dataOutNames
    *  @return a String[]
    */
   public String[]  getDataOutNames () {
      return(dataOutNames);
   }

   /**  Set the value of dataUnits
    *  @param newDataUnits a String[]
    */
   public void  setDataUnits (String[] newDataUnits) throws PropertyVetoException {
      this.dataUnits = newDataUnits;
   }

   /**  Returns the value of dataUnits
    *  @return a String[]
    */
   public String[]  getDataUnits () {
      return(dataUnits);
   }
}
