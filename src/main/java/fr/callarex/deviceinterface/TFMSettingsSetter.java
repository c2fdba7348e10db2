package fr.callarex.deviceinterface;

public interface TFMSettingsSetter extends TFMSettings {

   /**
    * Pairs with getDelay, whose value is in mm.
    */
   public void setDelay(double currentDelay);

   /**
    * Changes envelope acquisition mode (or back to TFM -non enveloppe acquisition-)
    * 
    * @param enableEnveloppeMode true if envelope is wanted 
    */
   public void setEnvelope(boolean enableEnveloppeMode);


}
