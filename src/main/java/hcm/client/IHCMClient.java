/*
 * JNA binding to the stdcall HCMClient library, loaded by HCMSystem with OPTIONS. Each method is
 * bound to the native export of the same name. The Unicode type mapper passes Java Strings as
 * wide-character strings and boolean as a 32-bit Windows BOOL. Native output comes back through
 * the ByReference parameters and the Callback interfaces.
 */
package hcm.client;

import com.sun.jna.Callback;
import com.sun.jna.Pointer;
import com.sun.jna.platform.win32.WinNT;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.LongByReference;
import com.sun.jna.ptr.PointerByReference;
import com.sun.jna.win32.StdCallLibrary;
import com.sun.jna.win32.W32APIFunctionMapper;
import com.sun.jna.win32.W32APITypeMapper;

import java.util.HashMap;
import java.util.Map;

/**
 * Interface containing native functions of the HCMClient C module
 * 
 *
 */
interface IHCMClient extends StdCallLibrary {

    /**
     * Event type codes passed to HCMC_RegisterEvent; HCMSystem.USBEvent wraps these two values.
     */
    public static final int EventUSBDeviceAdded = 0;
    public static final int EventUSBDeviceRemoved = 1;

    /**
     * Options map given to Native.loadLibrary; it is built with double-brace initialisation, which
     * creates an anonymous HashMap subclass.
     */
    public static final Map<String, Object> OPTIONS = new HashMap<String, Object>() {
        {
            put(OPTION_TYPE_MAPPER, W32APITypeMapper.UNICODE);
            put(OPTION_FUNCTION_MAPPER, W32APIFunctionMapper.UNICODE);
        }
    };

    /**
     * HCMSystem calls this right after loading the library and only logs an error when it returns
     * false.
     */
    boolean HCMC_Initialize();

    void HCMC_Terminate();

    /**
     * Sets isRemovable to nonzero for a removable drive; HCMSystem passes only the first two
     * characters, for example "E:" from "E:\\".
     */
    boolean HCMC_IsRemovableDrive(String name, IntByReference isRemovable);

    /**
     * The returned handle is the argument that the wait, status-and-close and cancel functions
     * below take.
     */
    WinNT.HANDLE HCMC_ResizeImageAsync(String fullEnvelopPath, String fullImagePath, int maxWidth, int maxHeigth, boolean keepAspect);

    boolean HCMC_WaitResizeImageAsync(WinNT.HANDLE handle, int msTimeout);

    boolean HCMC_GetResizeImageAsyncStatusAndClose(WinNT.HANDLE handle);

    void HCMC_CancelResizeImageAsync(WinNT.HANDLE handle);

    void HCMC_GenerateNativeCrash();

    boolean HCMC_RegisterEvent(int eventType, IHCMClient.OnEvent onEvent);

    /**
     * The native side writes the license handle into licenseInfo. Later calls take that Pointer
     * value, while HCMC_CloseLicense takes the reference itself. HCMSystem treats a non-null value
     * as an opened license.
     */
    boolean HCMC_OpenLicense(PointerByReference licenseInfo, LicenseBrokenEvent onLicenseBrokenEvent, LicenseRecoveredEvent onLicenseRecoveredEvent,
            LicenseChangedEvent onLicenseChangedEvent, boolean usePlatformType);

    boolean HCMC_IsPackageAvailable(Pointer licenseInfo, int packageId);

    boolean HCMC_IsFeatureAvailable(Pointer licenseInfo, int featureId);

    /**
     * On return, info points to a native string; HCMSystem reads it with getString(0) and falls
     * back to a default text when it is null.
     */
    boolean HCMC_GetFeatureLicenceType(Pointer licenseInfo, int featureId, PointerByReference info);

    boolean HCMC_GetFeatureInformation(Pointer licenseInfo, int featureId, PointerByReference info);

    boolean HCMC_GetKeysList(Pointer licenseInfo, PointerByReference info);

    boolean HCMC_GetAccessibleKeys(Pointer licenseInfo, int featureId, PointerByReference info);

    boolean HCMC_GetInformationKey(Pointer licenseInfo, int keyID, PointerByReference info);

    boolean HCMC_GetHasptimeToDateTime(long time, IntByReference day, IntByReference month, IntByReference year, IntByReference hour, IntByReference minute,
            IntByReference second);

    boolean HCMC_OpenFeature(Pointer licenseInfo, int featureId);

    boolean HCMC_ReopenLicenseAndFeatures(Pointer licenseInfo);

    void HCMC_CloseFeature(Pointer licenseInfo, int featureId);

    void HCMC_CloseLicense(PointerByReference licenseInfo);

    boolean HCMC_CreateC2V(String filename, IntByReference errorCode);

    boolean HCMC_CreateC2VKeyId(String filename, String KeyId, IntByReference errorCode);

    boolean HCMC_UpdateFromV2C(String v2cFilename);

    boolean HCMC_SetFrontPanelEvent(FrontPanelEvent frontPanelEvent);

    boolean HCMC_SetFeatureDateLimite(Pointer licenseInfo, long limitDate);

    boolean HCMC_GetFeatureDateLimite(Pointer licenseInfo, LongByReference limit);

    /**
     * JNA callbacks must stay strongly referenced while native code may still call them. HCMSystem
     * keeps them in fields and in its USB event map for this reason.
     */
    interface OnEvent extends Callback {
        void onEvent();
    }

    interface LicenseBrokenEvent extends Callback {
        void onLicenseBroken(Pointer licenseInfo);
    }

    interface LicenseRecoveredEvent extends Callback {
        void onLicenseRecovered(Pointer licenseInfo);
    }

    interface LicenseChangedEvent extends Callback {
        /**
         * features points to featuresCount ints, each a LICFeature value that HCMSystem converts
         * with LICFeature.getFromId.
         */
        void onLicenseChanged(Pointer licenseInfo, Pointer features, int featuresCount);
    }

    interface FrontPanelEvent extends Callback {
        void onFrontPanelEvent(int event, int index);
    }
}
