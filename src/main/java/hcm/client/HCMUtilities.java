/*
 * Loads the native HCMUtilities library through JNA on first use and sends the static C2V, V2C,
 * initialize and terminate calls to it. If loading throws, the field is set to a new
 * HCMUtilitiesNoLibraryAvailable instead. The initDone flag records whether Initialize returned
 * true, and terminate depends on it.
 */
package hcm.client;

import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;

public class HCMUtilities {

    private static HCMUtilities INSTANCE = new HCMUtilities();

    private IHCMUtilities hcmUtilities = null;

    private HCMUtilities() {
    }

    /**
     * The field is only checked for null. After a failed load it holds the fallback object, so
     * later calls do not try to load the library again. Any Throwable, such as an
     * UnsatisfiedLinkError when the DLL cannot be found, leads to the fallback.
     */
    private IHCMUtilities getHCMUtilities() {
        if (hcmUtilities == null) {
            synchronized (INSTANCE) {
                try {
                    System.out.println("Loading HCMUtilities...");
                    IHCMUtilities hcmc = Native.loadLibrary("HCMUtilities.dll", IHCMUtilities.class, IHCMUtilities.OPTIONS);
                    System.out.println("HCMClient successfully loaded");
                    hcmUtilities = hcmc;
                }
                catch (Throwable t) {
                    hcmUtilities = new HCMUtilitiesNoLibraryAvailable();
                }
            }
        }
        return hcmUtilities;
    }

    public static void createC2VFile(String filename) throws HCMSystemC2VException {
        IntByReference errorCode = new IntByReference(0);
        // When the native call returns false, the exception carries the errorCode it wrote back,
        // or 0 if nothing was written.
        if (!INSTANCE.getHCMUtilities().CreateC2V(filename, errorCode)) {
            throw new HCMSystemC2VException(errorCode.getValue());
        }
    }

    public static boolean updateFromV2CFile(String v2cFilename) {
        return INSTANCE.getHCMUtilities().UpdateFromV2C(v2cFilename);
    }

    private static boolean initDone = false;

    /**
     * Only a successful Initialize is cached, so calls keep retrying Initialize until it returns
     * true.
     */
    public static boolean initialize() {
        if (!initDone) {
            initDone = INSTANCE.getHCMUtilities().Initialize();
        }
        return initDone;
    }

    /**
     * Returns false without a native call unless initialize has succeeded; initDone is left true
     * afterwards.
     */
    public static boolean terminate() {
        if (initDone) {
            return INSTANCE.getHCMUtilities().Terminate();
        }
        return false;
    }
}
