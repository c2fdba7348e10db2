package fr.callarex.diskimage;

import java.beans.PropertyVetoException;

/**
 * A group of supplementary data.
 */
public class GroupInfo {

   /**
    * Null until set; stored and returned as is, so callers share the same array.
    */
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
}
