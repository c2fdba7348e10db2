package fr.callarex.diskimage;

import java.beans.PropertyVetoException;

/**
 * A group of supplementary data.
 */
public class GroupInfo {

   private DataInfo[] dataInfos;

   /**  Set the value of dataInfos
    *  @param newDataInfos a DataInfo[]
    */
   public void  setDataInfos (DataInfo[] newDataInfos) throws PropertyVetoException {
      this.dataInfos = newDataInfos;
   }

   /**  Returns the value of dataInfos
    *  @return a DataInfo[]
    */
   public DataInfo[]  getDataInfos () {
      return(dataInfos);
   }

   /**  Returns a occurrence of dataInfos
    * @param index the rank of the occurrence
    */
   public DataInfo  getDataInfos (int index) {
      return(dataInfos[index]);
   }

   /**  Returns the number of occurrences of dataInfos
    */
   public int  getDataInfosLength () {
      return(dataInfos == null ? 0 : dataInfos.length);
   }

   /**  Add a occurrence of dataInfos
    * @param added the new occurrence
    */
   public void  addDataInfos (DataInfo added) throws PropertyVetoException {
      int length = getDataInfosLength();
      DataInfo[] newDataInfos = new DataInfo[length + 1];
      if (length > 0)
         System.arraycopy (dataInfos, 0, newDataInfos, 0, length);
      newDataInfos[length] = added;
      setDataInfos (newDataInfos);
   }
}
