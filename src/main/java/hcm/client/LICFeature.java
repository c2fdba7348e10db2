/*
 * Feature identifiers exchanged with the native license functions as ints. The numbering groups
 * ids in the 1000s and the 2000s.
 */
package hcm.client;

public enum LICFeature {

    LICF_Capture_Base(1000),
    LICF_Coder_3_Axis(1001),
    LICF_Specimen_Nozzle(1002),
    LICF_Specimen_TWeld(1003),
    LICF_Acquisition_HighPRF(1004),
    LICF_Acquisition_FMC(1005),
    LICF_Probe_PA_Matrix(1006),
    LICF_Probe_PA_Dual(1007),
    LICF_TFM_FullSkip(1008),
    LICF_TFM_NoApertureLimit(1009),
    LICF_ATFM(1010),
    LICF_Dev(1011), 
    LICF_Tester(1012),
    
    LICF_Acquire_Base(2001),
    LICF_Acquire_Update(2002),
    LICF_Acquire_Full_TFM(2003),
    LICF_Acquire_Multi_Device(2004),
    LICF_Acquire_ATFM(2005),
    LICF_Acquire_SAUL(2006),
    LICF_Acquire_FK(2007);

    private final int value;
    private final boolean hidden;

    /**
     * The only constructor sets hidden to false, so isHidden returns false for every constant.
     */
    private LICFeature(int value) {
        this.value = value;
        this.hidden = false;
    }

    public int getValue() {
        return value;
    }

    public boolean isHidden() {
        return hidden;
    }

    /**
     * Linear search over all constants, for example 2005 gives LICF_Acquire_ATFM. An unknown id
     * throws UnsupportedOperationException, and inside HCMSystem's license-changed callback that
     * exception escapes.
     */
    public static LICFeature getFromId(int featureId) {
        for (LICFeature licFeature : values()) {
            if (licFeature.getValue() == featureId) {
                return licFeature;
            }
        }
        throw new UnsupportedOperationException();
    }
}
