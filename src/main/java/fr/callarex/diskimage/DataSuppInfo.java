package fr.callarex.diskimage;

import java.beans.PropertyVetoException;

/**
 * The supplementary data of a control, by group.
 */
public class DataSuppInfo {

   private GroupInfo[] groupInfos;

   /**  Set the value of groupInfos
    *  @param newGroupInfos a GroupInfo[]
    */
   public void  setGroupInfos (GroupInfo[] newGroupInfos) throws PropertyVetoException {
      this.groupInfos = newGroupInfos;
   }

   /**  Returns the value of groupInfos
    *  @return a GroupInfo[]
    */
   public GroupInfo[]  getGroupInfos () {
      return(groupInfos);
   }

   /**  Returns a occurrence of groupInfos
    * @param index the rank of the occurrence
    */
   public GroupInfo  getGroupInfos (int index) {
      return(groupInfos[index]);
   }

   /**  Returns the number of occurrences of groupInfos
    */
   public int  getGroupInfosLength () {
      return(groupInfos == null ? 0 : groupInfos.length);
   }

   /**  Add a occurrence of groupInfos
    * @param added the new occurrence
    */
   public void  addGroupInfos (GroupInfo added) throws PropertyVetoException {
      int length = getGroupInfosLength();
      GroupInfo[] newGroupInfos = new GroupInfo[length + 1];
      if (length > 0)
         System.arraycopy (groupInfos, 0, newGroupInfos, 0, length);
      newGroupInfos[length] = added;
      setGroupInfos (newGroupInfos);
   }
}
