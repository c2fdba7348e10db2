package fr.callarex.diskimage;

import java.beans.PropertyVetoException;

/**
 * A salvo of the control: its sequences.
 */
public class RafaleInfo {

   private SequenceInfo[] sequenceInfos;

   /**  Set the value of sequenceInfos
    *  @param newSequenceInfos a SequenceInfo[]
    */
   public void  setSequenceInfos (SequenceInfo[] newSequenceInfos) throws PropertyVetoException {
      this.sequenceInfos = newSequenceInfos;
   }

   /**  Returns the value of sequenceInfos
    *  @return a SequenceInfo[]
    */
   public SequenceInfo[]  getSequenceInfos () {
      return(sequenceInfos);
   }

   /**  Returns a occurrence of sequenceInfos
    * @param index the rank of the occurrence
    */
   public SequenceInfo  getSequenceInfos (int index) {
      return(sequenceInfos[index]);
   }

   /**  Returns the number of occurrences of sequenceInfos
    */
   public int  getSequenceInfosLength () {
      return(sequenceInfos == null ? 0 : sequenceInfos.length);
   }

   /**  Add a occurrence of sequenceInfos
    * @param added the new occurrence
    */
   public void  addSequenceInfos (SequenceInfo added) throws PropertyVetoException {
      int length = getSequenceInfosLength();
      SequenceInfo[] newSequenceInfos = new SequenceInfo[length + 1];
      if (length > 0)
         System.arraycopy (sequenceInfos, 0, newSequenceInfos, 0, length);
      newSequenceInfos[length] = added;
      setSequenceInfos (newSequenceInfos);
   }
}
