package fr.callarex.diskimage;

import java.beans.PropertyVetoException;

/**
 * The supplementary data of a control, by group.
 */
public class DataSuppInfo {

   /**
    * Null until set, and there is no length accessor here, so callers test for null first.
    */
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
}
