package fr.callarex.diskimage;

import java.beans.PropertyVetoException;

/**
 * A sequence of a salvo: its gates.
 */
public class SequenceInfo {

   /**
    * Null until set; stored and returned as is, so callers share the array.
    */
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
}
