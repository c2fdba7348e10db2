package fr.callarex.diskimage;

import java.beans.PropertyVetoException;

/**
 * The control of an acquisition: its salvos and its supplementary data.
 */
public class ControleInfo {

   /**
    * The setters declare PropertyVetoException but never throw it, yet callers must still catch or
    * declare it.
    */
   private DataSuppInfo dataSuppInfo;
   private RafaleInfo[] rafaleInfos;

   /**  Set the value of dataSuppInfo
    *  @param newDataSuppInfo a DataSuppInfo
    */
   public void  setDataSuppInfo (DataSuppInfo newDataSuppInfo) throws PropertyVetoException {
      this.dataSuppInfo = newDataSuppInfo;
   }

   /**  Returns the value of dataSuppInfo
    *  @return a DataSuppInfo
    */
   public DataSuppInfo  getDataSuppInfo () {
      return(dataSuppInfo);
   }

   /**  Set the value of rafaleInfos
    *  @param newRafaleInfos a RafaleInfo[]
    */
   public void  setRafaleInfos (RafaleInfo[] newRafaleInfos) throws PropertyVetoException {
      // Stores the caller's array itself, so later changes to it show through here.
      this.rafaleInfos = newRafaleInfos;
   }

   /**  Returns the value of rafaleInfos
    *  @return a RafaleInfo[]
    */
   public RafaleInfo[]  getRafaleInfos () {
      return(rafaleInfos);
   }

   /**  Returns a occurrence of rafaleInfos
    * @param index the rank of the occurrence
    */
   public RafaleInfo  getRafaleInfos (int index) {
      // Throws ArrayIndexOutOfBoundsException out of range and NullPointerException while no array
      // is set.
      return(rafaleInfos[index]);
   }
}
