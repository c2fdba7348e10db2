package fr.callarex.deviceinterface;

import fr.m2m.maths.Zone2D;
import fr.m2m.maths.Zone2DEx;

/**
 * Read-only view; TFMSettingsSetter adds the writers.
 */
public interface TFMSettings {

   
   public ITFMSettingsParametresAdapt getTfmParametresAdapt();
   public ITFMSettingsParametresMulti getTfmParametresMulti();

   /**
    * Couplant and materiau share the ITFMSettingsParametresMilieu type, so both media are
    * described by the same parameter set.
    */
   public ITFMSettingsParametresMilieu getTfmParametresCouplant();
   public ITFMSettingsParametresMilieu getTfmParametresMateriau();
   
    
   public ITFMSettingsParametresGeneraux getTfmParametresGeneraux();

   /**
    * Tells if we are only wanting a positive signal (sum of every +ive capture)
    * 
    * @return true if only positive signal is wanted, only one capture is wanted
    */
   @Deprecated
   public boolean isEnvelope();

   /**
    * Length for amplitude measure for ATFM first processing
    * 
    * @return length in sample 
    */
   @Deprecated
   public int getWindowWidth();
   
   public boolean isATFM();

   public boolean isAPWI();
   
   public boolean isAPWIThickness();
   
   public boolean isMultiMode();
   
   /**
    * 
    * Returns the number of elements in the probe, that can be devided
    * by exams mode into one, two or more arrays of elements
    * When one array (or group of elements) is concerned, the method will return the total number of elements
    * When two arrays a concerned, the method will return the number of elements for one of the array.
    * 
    * @return number of elements in one array
    */
   public int getProbeElementsCount();
   
   /** returns angle of probe around x axe (in degrees)
    * @return
    */
   public float getAngleYDeg();

   /** 
    * returns the normalisation coefficient
    * @return
    */
   public double getCoefficientNormalisation();

   /** 
    * returns the delay in the couplant (mm)
    * @return
    */
   public double getDelay();
   
   /**
    * 
    * @return zone coord (mm) sheet position
    */
   public double[] getPosCenterMateriau();
   
   /**
    * 
    * @return true si l'orientation est obliques (non perpendicularie au bords du materiau)
    */
   public boolean isOrientationQuelconque();
   
   /**
    * 
    * @return axe of zone defining materiau orientation (see isOrientationQuelconque)
    */
   public double[] getRotationZoneMateriau();

   /** 
    * returns the position of the transducer above the zone. height (mm)
    * @return
    */
   public double[] getPosCenterCouplant();
   
   /**
    * 
    * @return element center position, {0} = first collumn, {lenght -1 } last collumn
    */
   public int[] getCenterElementsPerColumn();

   /**
    * 
    * @return materiau zone without rotation ..., Zone2D used to draw the ihm
    */
   public Zone2D getZoneMmRawMateriau();
   
   /**
    * 
    * @return materiau zone with rotation ..., Zone2DEx used to projcet point 
    */
   public Zone2DEx getZoneMmCorrectedMateriau();
   
   /**
    * 
    * @return couplant zone without rotation ..., Zone2D used to draw the ihm
    */
   public Zone2D getZoneMmRawCouplant();
   
   /**
    * 
    * @return couplant zone with rotation ..., Zone2DEx used to projcet point 
    */
   public Zone2DEx getZoneMmCorrectedCouplant();
   
   /**
    * These defaults return null, so callers must test for null before using the APWI, APWI
    * thickness or corrosion settings.
    */
   default APWISettings getAPWISettings(){return null;}
   
   default APWIThicknessSettings getAPWIThicknessSettings() {return null;}
   
   default TFMCorrosionSettings getTFMCorrosionSettings() {return null;}
   
   default double getCoeffNormalisationCapture() {return 1d;}
}
