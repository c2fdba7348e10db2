package fr.callarex.diskimage;

import java.beans.PropertyVetoException;

/**
 * A sequence of a salvo: its gates.
 */
public class SequenceInfo {

   private PorteInfo[] porteInfos;

   /**  Set the value of porteInfos
    *  @param newPorteInfos a PorteInfo[]
    */
   public void  setPorteInfos (PorteInfo[] newPorteInfos) throws PropertyVetoException {
      this.porteInfos = newPorteInfos;
   }

   /**  Returns the value of porteInfos
    *  @return a PorteInfo[]
    */
   public PorteInfo[]  getPorteInfos () {
      return(porteInfos);
   }

   /**  Returns a occurrence of porteInfos
    * @param index the rank of the occurrence
    */
   public PorteInfo  getPorteInfos (int index) {
      return(porteInfos[index]);
   }

   /**  Returns the number of occurrences of porteInfos
    */
   public int  getPorteInfosLength () {
      return(porteInfos == null ? 0 : porteInfos.length);
   }

   /**  Add a occurrence of porteInfos
    * @param added the new occurrence
    */
   public void  addPorteInfos (PorteInfo added) throws PropertyVetoException {
      int length = getPorteInfosLength();
      PorteInfo[] newPorteInfos = new PorteInfo[length + 1];
      if (length > 0)
         System.arraycopy (porteInfos, 0, newPorteInfos, 0, length);
      newPorteInfos[length] = added;
      setPorteInfos (newPorteInfos);
   }
}
