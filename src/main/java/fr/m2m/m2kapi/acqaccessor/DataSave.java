package fr.m2m.m2kapi.acqaccessor;

/**
 * The data of a shot saved in the data file (acq_data.bin).
 */
public class DataSave {

   /**
    * Null until set; getDataDescSavesLength reads null as zero.
    */
   private DataDescSave[] dataDescSaves;

   /**  Set the array dataDescSaves
    *  @param newDataDescSaves a DataDescSave[]
    */
   public void  setDataDescSaves (DataDescSave[] newDataDescSaves) {
      this.dataDescSaves = newDataDescSaves;
   }

   /**  Returns the array dataDescSaves
    *  @return a DataDescSave[]
    */
   public DataDescSave[]  getDataDescSaves () {
      return(dataDescSaves);
   }

   /**  Returns one element of dataDescSaves
    *  @param index the index of the element
    *  @return a DataDescSave
    */
   public DataDescSave  getDataDescSaves (int index) {
      // Throws ArrayIndexOutOfBoundsException out of range, NullPointerException while unset.
      return(dataDescSaves[index]);
   }

   /**  Returns the number of elements of dataDescSaves
    *  @return the length, 0 when there is none
    */
   public int  getDataDescSavesLength () {
      return(dataDescSaves == null ? 0 : dataDescSaves.length);
   }
}
