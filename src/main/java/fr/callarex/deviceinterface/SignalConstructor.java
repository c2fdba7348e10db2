/*
 * Declares how signal reconstruction is configured and queried. Setters address a signal by
 * numSignal, then a reconstruction inside it by numReconstruction, and sometimes a law by numLoi.
 * A second group of methods reports counts per signal, per shot or per sequence.
 * updateReconstruction is the only method declared to throw AppliException.
 */
package fr.callarex.deviceinterface;

import fr.deli.application.errtrace.AppliException;

public interface SignalConstructor {

    public void setNbReconstruction(int numSignal, int nbReconstruction);

    public void setNbVoiesReconstruction(int numSignal, int numReconstruction, int nbVoie);

    /**
     * The array gives a count per element for one reconstruction of one signal.
     */
    public void setPastillesReconstruction(int numSignal, int numReconstruction, int[] nbPastilles);

    /**
     * The two arrays are passed side by side, an order array and a resolution array for the same
     * signal.
     */
    public void setOrdreFlux(int numSignal, int[] arrayOrdre, int[] arrayResolution);

    public void setNbLoisForSignal(int numSignal, int numReconstruction, int nbLoi);

    /**
     * The delays for one law are passed as a whole array, not one value at a time.
     */
    public void setRetardsLoi(int numSignal, int numReconstruction, int numLoi, double[] arrayRetard);

    /**
     * The law's interval is given by a start position and an end position.
     */
    public void setIntervalLoi(int numSignal, int numReconstruction, int numLoi, double posDebut, double posFin);

    public void updateReconstruction() throws AppliException;

    public void reset();

    public int getNbSommeParSignal();

    public int getNbSignalParTir();

    public int getNbSignalReconstruitEnSequentiel(int numeroTir);

    public int getNbSignauxTotalDansTir(int numeroTir);

    public boolean isMultiConstructor();

    /**
     * Takes a start index and a device typed only as Object, and returns an int.
     */
    public int fillSignalDescriptor(int fillStart, int numSignal, Object device);

    public int getNbReconstructions(int numSignal);

    public void setSaveSommeEnable(int numSignal, int numReception, boolean enable);

    public void setModeAcquisition(boolean modeEnveloppe);

    public boolean getSaveAllSomme();

    /**
     * This is the array form, with paired arrays of dalyles and ranges for one reconstruction.
     */
    public void setDacNumerique(int numSignal, int numReconstruction, double[] dalyles, double[] ranges);

    /**
     * This is the single-value form of setDacNumerique, with one dalyle, one range and a synchro
     * flag.
     */
    public void setDacNumeriqueSynchro(int numSignal, int numReconstruction, double dalyle, double range, boolean synchro);

    public void setReconstructionParallele(boolean reconstructionParallele);

    public int getReconstructionParalleleOuvertureMax();

    public int getNbFluxParalleleMax();

    public void setSaveNoAscan(boolean enableSaveNoAscan);
    
    /**
     * Cette fonction permet d'indiquer si un signal supporte une voie inter signal.
     *   
     * @param numSignal : numero du signal
     * @return vrai si un signal supporte une voie inter signal faux sinon
     */
    public boolean isInterConstructor(int numSignal);

    public void setDeltaGainNumerique(int numSignal, int numReconstruction, double deltaGain);

    public void setDeltaRetard(int numSignal, int numReconstruction, double deltaRetard);
}
