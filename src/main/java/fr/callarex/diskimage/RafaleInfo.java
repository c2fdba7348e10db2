package fr.callarex.diskimage;

import java.beans.PropertyVetoException;

/**
 * A salvo of the control: its sequences.
 */
public class RafaleInfo {

   /**
    * Null until set; the array is shared with callers, not copied.
    */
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
      // Throws ArrayIndexOutOfBoundsException out of range, NullPointerException while no array is
      // set.
      return(sequenceInfos[index]);
   }
}
