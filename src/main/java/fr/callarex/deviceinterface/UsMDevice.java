/*
 * Extends MDevice with ultrasonic hardware control. Shot ranges (plages) are added, marked
 * complete with allPlagesSet, queried and removed. Gates (portes) are set for one shot index (tir)
 * and then edited one field at a time by gate name. Other methods cover FIR filters, in software
 * and in hardware, per-channel subtraction, an IIR filter and the data rate. Most methods are
 * declared to throw AppliException.
 */
package fr.callarex.deviceinterface;

import fr.deli.application.errtrace.AppliException;

public interface UsMDevice extends MDevice
{
   /**
    * Registers the shot range for one plage number; getNumTirPlage reads the range back later.
    */
   public void addPlage(int plage, int[] range) throws AppliException;

   /**
    * Unlike the other plage methods, this one is not declared to throw AppliException.
    */
   public void allPlagesSet();

   public void removeAllPlage() throws AppliException;

   /**
    * return range, 0 is the first tir, 1 is the last tir
    * 
    * @param plage
    * @return
    * @throws AppliException
    */
   public int[] getNumTirPlage(int plage) throws AppliException;

   public int getNbPlage() throws AppliException;

   /**
    * Sets a whole array of gates for one shot at once. The methods below change a single gate,
    * found by its name within that shot.
    */
   public void  setPorte(PorteInterface tabPorte[], int tir) throws AppliException;   
   public void addPorte(PorteInterface porte, int tir) throws AppliException;
   public void removePorte(String nomPorte, int tir) throws AppliException;
   public void setEtatPorte(String nomPorte, boolean etat, int tir) throws AppliException;
   public void setNbEcho(String nomPorte, int nbEcho, int tir) throws AppliException;
   public void setDebutPorte(String nomPorte, double debut, int tir) throws AppliException;
   public void setHauteurPorte(String nomPorte, double hauteur, int tir) throws AppliException;
   public void setDeltaTPorte(String nomPorte, double deltaT, int tir) throws AppliException;
   public void setConditionStockagePorte (String nomPorte, int mode, int tir) throws AppliException;
   public void setLargeurPorte (String nomPorte, double largeur, int tir) throws AppliException;
   public void setSynchroStartPorte (String nomPorte, int debut, int tir) throws AppliException;
   public void setSynchroEndPorte (String nomPorte, int code, int tir) throws AppliException;
   public void setSynchroHautPorte(String nomPorte, int numPRBSY, int tir) throws AppliException;
   public void setModePorte(String nomPorte, int mode, int tir) throws AppliException;
   public void setSaveADPorte(String nomPorte, boolean booleenSave, int tir) throws AppliException;
   public void setSaveAscanPorte(String nomPorte, boolean booleenSave, int tir) throws AppliException;

   /**
    * Validates the settings for one shot and returns an int.
    */
   int checkParam(int tir) throws AppliException;

   /**
    * Takes an int table, an array of PorteMS8 gates and a separate port count, so the count may
    * differ from the array length.
    */
   public int getRafaleSizeUsb(int numRafale, int[] table, PorteMS8[] portes, int portsCount);
   public boolean hasFir();
   /**
    * The hardware FIR exposes two coefficient counts: this one for filter coefficients and
    * getHardFirRAMCoeffsQty for RAM coefficients.
    */
   public int getHardFirFilterCoeffsQty();
   public boolean hasFirHard();

   public int getHardFirRAMCoeffsQty();
   public void setFirCoeffs(double coeffs[]) throws AppliException;
   /**
    * Hardware coefficients are set here, apart from the setFirCoeffs path.
    */
   public void setFirCoeffsHard(double coeffs[]) throws AppliException;
   /**
    * Selects which coefficient index applies to a given signal.
    */
   public void setFirIndiceCoeffs(int indiceCoeffs, int numSignal) throws AppliException;
   /**
    * These per-channel switches take a channel index (indexCan) and are separate from the
    * per-signal coefficient choice.
    */
   public void setFirActif(int indexCan, boolean enable) throws AppliException;
   public void setIsFiltreEnveloppe(int indexCan, boolean enable) throws AppliException;
   /**
    * The subtraction values are passed as a short array for one channel.
    */
   public void setSoustraction(int indexCan, short[] soustraction) throws AppliException;
   
   public void setDebitDatasMax(int debitDatasMax);

   public int getFrequenceNumBase();
   
   boolean hasIir();
   /**
    * Unlike the FIR setters, this is not declared to throw AppliException.
    */
   public void setCoeffIir(int[] ints2d,int i) ;

}
