package fr.callarex.diskimage;

import java.beans.PropertyVetoException;

/**
 * A gate of a sequence.
 */
public class PorteInfo {

   /**
    * Null until set; stored and returned as is, so callers share the array.
    */
   private double[] gateWidths;

   /**  Set the value of gateWidths
    *  @param newGateWidths a double[]
    */
   public void  setGateWidths (double[] newGateWidths) throws PropertyVetoException {
      this.gateWidths = newGateWidths;
   }

   /**  Returns the value of gateWidths
    *  @return a double[]
    */
   public double[]  getGateWidths () {
      return(gateWidths);
   }
}
