package hcm.client;

import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.LongByReference;
import com.sun.jna.ptr.PointerByReference;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.EnumSet;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Class used to manage the licence
 * 
 *
 */
public class HCMSystem {

    /**
     * Single instance behind every static method. It holds the native client, the license handle
     * and the registered callbacks.
     */
    private static HCMSystem INSTANCE = new HCMSystem();

    private IHCMClient hcmClient = null;

    private HCMSystem() {
    }

    /**
     * Loads the native client on first use. If loading failed earlier, the placeholder does not
     * stick: each later call tries the load again.
     */
    private IHCMClient getHCMClient() {
        if (hcmClient == null || hcmClient instanceof HCMClientNoLicenseEnvelopAvailable) {
            // Locks on INSTANCE and re-checks inside the lock, so only one thread loads at a time.
            synchronized (INSTANCE) {
                if (hcmClient == null || hcmClient instanceof HCMClientNoLicenseEnvelopAvailable) {
                    try {
                        System.out.println("Loading HCMClient...");
                        // The Unicode mappers from IHCMClient.OPTIONS make Java Strings cross to
                        // the library as wide strings.
                        IHCMClient hcmc = Native.loadLibrary("HCMClient.dll", IHCMClient.class, IHCMClient.OPTIONS);
                        // A failed initialize is only logged. The loaded library is still kept and
                        // used.
                        if (!hcmc.HCMC_Initialize()) {
                            System.err.println("Failed to initialize HCMC !");
                        }
                        hcmClient = hcmc;
                        System.out.println("HCMClient successfully loaded");
                    }
                    catch (Throwable t) {
                        // Falls back only when nothing is held yet. An existing placeholder stays,
                        // and the next call retries the load.
                        if (hcmClient == null) {
                            hcmClient = new HCMClientNoLicenseEnvelopAvailable();
                        }
                    }
                }
            }
        }
        return hcmClient;
    }

    /**
     * Only the first two characters are passed, e.g. "E:\data" becomes "E:". Fewer than two
     * characters throws StringIndexOutOfBoundsException. The flag stays 0, giving false, if the
     * native call does not write it.
     */
    public static boolean isRemovableDrive(String driveLetter) {
        IntByReference isRemovableDrive = new IntByReference(0);
        INSTANCE.getHCMClient().HCMC_IsRemovableDrive(driveLetter.substring(0, 2), isRemovableDrive);
        return isRemovableDrive.getValue() != 0;
    }

    // **************************************CALLBACKS************************************

    /**
     * This interface must be implemented in order to register to License status changes
     * 
     *
     */
    public interface LicenseChangedEvent {
		/**
		 * This function is called each time a feature licence status changed (from not available to available, or from available to not available)
		 * @param featuresAvailable the list of all features status (which one are available and which one are not)
		 */
        void onLicenseChanged(Set<LICFeature> featuresAvailable);
    }

    /**
     * This enum represents all possible USB event.
     * <br> This enum is used when registering to an USB event {@link #registerOnUSBEvent(USBEvent, Runnable)}
     * 
     *
     */
    public enum USBEvent {
        /**
         * This value is used to notify when a USB device is plugged in the system
         */
        USBDeviceAdded(IHCMClient.EventUSBDeviceAdded),
        /**
         * This value is used to notify when a USB device is removed from the system
         */
        USBDeviceRemoved(IHCMClient.EventUSBDeviceRemoved);

        private int eventTypeValue;

        USBEvent(int eventTypeValue) {
            this.eventTypeValue = eventTypeValue;
        }

        public int getEventTypeValue() {
            return eventTypeValue;
        }
    }

    /**
     * Keeps each registered callback object referenced. JNA callbacks must stay reachable while
     * native code may call them.
     */
    private static Map<USBEvent, IHCMClient.OnEvent> onEventUSBMap = new HashMap<>();

    /**
     * Allows to register a callback to a USB event
     * @see USBEvent
     * @param event An element of {@link USBEvent}
     * @param onEventRunnable the Runnable that will be called when the event occurs
     */
    public static void registerOnUSBEvent(USBEvent event, Runnable onEventRunnable) {
        // Only one registration per event. A second one throws until unregisterOnUSBEvent removes
        // the entry.
        if (onEventUSBMap.containsKey(event)) {
            throw new UnsupportedOperationException();
        }
        IHCMClient.OnEvent onEvent = new IHCMClient.OnEvent() {
            @Override
            public void onEvent() {
                onEventRunnable.run();
            }
        };
        // The callback is stored only after native registration succeeds. On failure it throws and
        // the map is unchanged.
        if (INSTANCE.getHCMClient().HCMC_RegisterEvent(event.getEventTypeValue(), onEvent)) {
            onEventUSBMap.put(event, onEvent);
        }
        else {
            throw new RuntimeException();
        }
    }

    /**
     * Allows to unregister to a USB event
     * @see USBEvent
     * @see #registerOnUSBEvent(USBEvent, Runnable)
     * @param event the {@link USBEvent} we want to unregister to
     */
    public static void unregisterOnUSBEvent(USBEvent event) {
        // Only drops the map entry so the event can be registered again. Nothing is called on the
        // native client.
        onEventUSBMap.remove(event);
    }

    // ************************************LICENCE*****************************************

    /**
     * Default value in case getFeatureLicenceType fails
     */
    public static final String defaultLicenceType = "License Type not available";

    /**
     * Default value in case getHasptimeToDateTime or getHasptimeToDateTimeFormatVersion fails
     */
    public static final String defaultLicenceDate = "License Date not available";

    /**
     * Default value in case getAccessibleKeys or getKeysList fails
     */
    public static final String defaultKey = "key not found";

    /**
     * Default value in case getInformationKey fails
     */
    public static final String defaultInformationKey = "key information not found";

    /**
     * Default value in case getFeatureInformation fails
     */
    public static final String defaultFeatureInformation = "Feature information not found";

    /**
     * Receives the native license handle in HCMC_OpenLicense. Its current value is passed to every
     * feature call, and isLicenseOpened treats non-null as opened.
     */
    private final PointerByReference licenseInfo = new PointerByReference();

    /**
     * Callbacks live in fields so they stay referenced while the native side holds them. Each
     * openLicense call replaces them.
     */
    private IHCMClient.LicenseBrokenEvent onLicenseBrokenEvent;
    private IHCMClient.LicenseChangedEvent onLicenseChangedEvent;
    private IHCMClient.LicenseRecoveredEvent onLicenseRecoveredEvent;

    /**
     * Set when HCMC_OpenLicense fails. From then on feature and package checks return true,
     * getters return their defaults, and license calls are not sent to the native client. Only
     * closeLicense clears it.
     */
    private boolean noLicenseUsed = false;

    /**
     * Open licence
     * After this function is called, you can call {@link #openFeature(LICFeature)}, {@link #openLicense(Runnable, Runnable, LicenseChangedEvent, boolean)}
     * @param runOnLicenseBroken Runnable executed when USB was ejected
     * @param runOnLicenseRecovered Runnable executed when USB was reinstalled
     * @param licenseChangedEvent Callback executed when registering to License status
     * @param bUsePlatformType true to use type platform
     * @return true if the operation succeed
     */
    public static boolean openLicense(final Runnable runOnLicenseBroken, final Runnable runOnLicenseRecovered,
            final LicenseChangedEvent licenseChangedEvent, boolean bUsePlatformType) {
        // The wrappers are built and stored before the client is loaded. They are assigned even
        // when this method then returns false.
        INSTANCE.onLicenseBrokenEvent = new IHCMClient.LicenseBrokenEvent() {
            @Override
            public void onLicenseBroken(Pointer licenseInfo) {
                runOnLicenseBroken.run();
            }
        };
        INSTANCE.onLicenseRecoveredEvent = new IHCMClient.LicenseRecoveredEvent() {
            @Override
            public void onLicenseRecovered(Pointer licenseInfo) {
                runOnLicenseRecovered.run();
            }
        };
        INSTANCE.onLicenseChangedEvent = new IHCMClient.LicenseChangedEvent() {
            @Override
            public void onLicenseChanged(Pointer licenseInfo, Pointer featureAvailableArray, int featureAvailableCount) {
                // Reads featureAvailableCount ints from offset 0. Every id must match a LICFeature
                // value, or getFromId throws inside the native callback.
                int[] featureAvailable = featureAvailableArray.getIntArray(0, featureAvailableCount);
                Set<LICFeature> featureSet = EnumSet.noneOf(LICFeature.class);
                for (int featureId : featureAvailable) {
                    featureSet.add(LICFeature.getFromId(featureId));
                }
                licenseChangedEvent.onLicenseChanged(featureSet);
            }
        };
        IHCMClient hcmClient = INSTANCE.getHCMClient();
        // The placeholder means the library could not be loaded. Report failure and leave
        // licenseInfo and noLicenseUsed as they were.
        if (hcmClient instanceof HCMClientNoLicenseEnvelopAvailable) {
            return false;
        }
        // When opening fails, this still returns true. It switches to no-license mode and tells
        // the listener that every LICFeature is available.
        if (!hcmClient.HCMC_OpenLicense(INSTANCE.licenseInfo, INSTANCE.onLicenseBrokenEvent, INSTANCE.onLicenseRecoveredEvent, INSTANCE.onLicenseChangedEvent, bUsePlatformType)) {
            INSTANCE.noLicenseUsed = true;
            if (INSTANCE.onLicenseChangedEvent != null) {
                licenseChangedEvent.onLicenseChanged(EnumSet.allOf(LICFeature.class));
            }
            return true;
        }
        return true;
    }

    /**
     * Check if the licence was loaded
     * @return true if the licence was successfully loaded
     */
    public static boolean isLicenseOpened() {
        // True in no-license mode, or once the native side has written a handle.
        return INSTANCE.noLicenseUsed || INSTANCE.licenseInfo.getValue() != null;
    }

    /**
     * Open a feature if it is available
     * @see #isPackageAvailable(LICPackage)
     * @param licFeature feature to open
     * @return true if the operation succeed
     */
    public static boolean openFeature(LICFeature licFeature) {
        if (INSTANCE.noLicenseUsed) {
            return true;
        }
        // If no license was opened, the handle passed is null.
        return INSTANCE.getHCMClient().HCMC_OpenFeature(INSTANCE.licenseInfo.getValue(), licFeature.getValue());
    }

    /**
     * Check whether a feature is available
     * @see #openFeature(LICFeature)
     * @param featureId feature to check
     * @return true if the feature is available
     */
    public static boolean isFeatureAvailable(LICFeature featureId) {
        if (INSTANCE.noLicenseUsed) {
            return true;
        }
        return INSTANCE.getHCMClient().HCMC_IsFeatureAvailable(INSTANCE.licenseInfo.getValue(), featureId.getValue());
    }

    public static String getFeatureLicenceType(LICFeature featureId) {
        if (!INSTANCE.noLicenseUsed) {
            PointerByReference info = new PointerByReference();
            // The native call's return value is ignored. Only the written pointer decides the
            // result.
            INSTANCE.getHCMClient().HCMC_GetFeatureLicenceType(INSTANCE.licenseInfo.getValue(), featureId.getValue(), info);
            try {
                // A null pointer left by the native side makes getString throw
                // NullPointerException, which is mapped to the default string. The same pattern is
                // used by the getters below.
                String i = info.getValue().getString(0);
                return i;
            }
            catch (NullPointerException e) {
                return defaultLicenceType;
            }
        }
        return defaultLicenceType;
    }

    public static String getFeatureInformation(LICFeature featureId) {
        if (!INSTANCE.noLicenseUsed) {
            PointerByReference info = new PointerByReference();
            INSTANCE.getHCMClient().HCMC_GetFeatureInformation(INSTANCE.licenseInfo.getValue(), featureId.getValue(), info);
            try {
                String i = info.getValue().getString(0);
                return i;
            }
            catch (NullPointerException e) {
                return defaultFeatureInformation;
            }
        }
        return defaultFeatureInformation;
    }

    public static String getAccessibleKeys(LICFeature featureId) {
        if (!INSTANCE.noLicenseUsed) {
            PointerByReference info = new PointerByReference();
            // Reads the accessible keys for this feature, or defaultKey if no pointer was written.
            INSTANCE.getHCMClient().HCMC_GetAccessibleKeys(INSTANCE.licenseInfo.getValue(), featureId.getValue(), info);
            try {
                String i = info.getValue().getString(0);
                return i;
            }
            catch (NullPointerException e) {
                return defaultKey;
            }
        }
        return defaultKey;
    }

    public static String getKeysList() {
        if (!INSTANCE.noLicenseUsed) {
            PointerByReference info = new PointerByReference();
            // Not tied to a feature. Uses only the license handle.
            INSTANCE.getHCMClient().HCMC_GetKeysList(INSTANCE.licenseInfo.getValue(), info);
            try {
                String i = info.getValue().getString(0);
                return i;
            }
            catch (NullPointerException e) {
                return defaultKey;
            }
        }
        return defaultKey;
    }

    public static String getInformationKey(LICFeature featureId) {
        if (!INSTANCE.noLicenseUsed) {
            PointerByReference info = new PointerByReference();
            INSTANCE.getHCMClient().HCMC_GetInformationKey(INSTANCE.licenseInfo.getValue(), featureId.getValue(), info);
            try {
                String i = info.getValue().getString(0);
                return i;
            }
            catch (NullPointerException e) {
                return defaultInformationKey;
            }
        }
        return defaultInformationKey;
    }

    public static String getHasptimeToDateTime(long time) {
        if (!INSTANCE.noLicenseUsed) {
            IntByReference day = new IntByReference(0);
            IntByReference year = new IntByReference(0);
            IntByReference hour = new IntByReference(0);
            IntByReference month = new IntByReference(0);
            IntByReference minute = new IntByReference(0);
            IntByReference second = new IntByReference(0);

            // The argument order is day, month, year, hour, minute, second, matching the native
            // signature. The order of the local declarations above does not matter.
            INSTANCE.getHCMClient().HCMC_GetHasptimeToDateTime(time, day, month, year, hour, minute, second);
            // Nothing is zero-padded, so minute 7 prints as "7". Fields the native call does not
            // write stay 0.
            String date = day.getValue() + "/" + month.getValue() + "/" + year.getValue() + " at " + hour.getValue() + ":" + minute.getValue() + ":"
                    + second.getValue();
            return date;
        }
        return defaultLicenceDate;
    }

    public static String getHasptimeToDateTimeFormatVersion(long time) {

        if (!INSTANCE.noLicenseUsed) {
            IntByReference day = new IntByReference(0);
            IntByReference year = new IntByReference(0);
            IntByReference hour = new IntByReference(0);
            IntByReference month = new IntByReference(0);
            IntByReference minute = new IntByReference(0);
            IntByReference second = new IntByReference(0);

            INSTANCE.getHCMClient().HCMC_GetHasptimeToDateTime(time, day, month, year, hour, minute, second);
            // Layout is yyyyMMdd-HHmm and seconds are dropped. Hour 9 and minute 7 give "0907". If
            // nothing is written, the result is "00000000-0000".
            String date = String.format("%04d", year.getValue()) + String.format("%02d", month.getValue()) + String.format("%02d", day.getValue()) + "-"
                    + String.format("%02d", hour.getValue()) + String.format("%02d", minute.getValue());
            return date;
        }
        return defaultLicenceDate;
    }

    /**
     * Returns 0 in no-license mode, or when the native call leaves the value untouched.
     */
    public static long getFeatureDataLimite() {
        LongByReference date = new LongByReference(0);
        if (!INSTANCE.noLicenseUsed) {
            INSTANCE.getHCMClient().HCMC_GetFeatureDateLimite(INSTANCE.licenseInfo.getValue(), date);
        }
        return date.getValue();
    }

    public static boolean setFeatureDataLimite(long date) {
        // No-license mode reports success without storing anything.
        if (INSTANCE.noLicenseUsed) {
            return true;
        }
        return INSTANCE.getHCMClient().HCMC_SetFeatureDateLimite(INSTANCE.licenseInfo.getValue(), date);
    }

    /**
     * Check whther a package is valid
     * @see #openLicense(Runnable, Runnable, LicenseChangedEvent, boolean)
     * @param packageId package to check
     * @return true if the package is available
     */
    public static boolean isPackageAvailable(LICPackage packageId) {
        if (INSTANCE.noLicenseUsed) {
            return true;
        }
        return INSTANCE.getHCMClient().HCMC_IsPackageAvailable(INSTANCE.licenseInfo.getValue(), packageId.getValue());
    }

    /**
     * Attempt to recover an license or feature that was lost (USB disconnected or licence broken)
     * @see #openLicense(Runnable, Runnable, LicenseChangedEvent, boolean)
     * @see #openFeature(LICFeature)
     * @return true if some licence or feature was reopened successfully
     */
    public static boolean reopenLicenseAndFeature() {
        // Short-circuits, so the native client is not called in no-license mode.
        return INSTANCE.noLicenseUsed || INSTANCE.getHCMClient().HCMC_ReopenLicenseAndFeatures(INSTANCE.licenseInfo.getValue());
    }

    /**
     * Close the feature and release licence
     * Every opened feature also need to unregistered
     * @see #openFeature(LICFeature)
     * @param licFeature the feature to close
     */
    public static void closeFeature(LICFeature licFeature) {
        if (!INSTANCE.noLicenseUsed) {
            INSTANCE.getHCMClient().HCMC_CloseFeature(INSTANCE.licenseInfo.getValue(), licFeature.getValue());
        }
    }

    /**
     * Close the licence
     * Every opened licence also need to be closed before a licence or a feature is opened again
     * @see #openLicense(Runnable, Runnable, LicenseChangedEvent, boolean)
     */
    public static void closeLicense() {
        if (INSTANCE.noLicenseUsed) {
            // Leaving no-license mode only clears the flag. Nothing native was opened to close.
            INSTANCE.noLicenseUsed = false;
        }
        else {
            // Unlike the feature calls, this passes the reference holder itself, not its current
            // value.
            INSTANCE.getHCMClient().HCMC_CloseLicense(INSTANCE.licenseInfo);
        }
    }

    /**
     * Generate a c2v file
     * @param filename the path of the file to create
     * @throws HCMSystemC2VException if the c2v conversion fails
     */
    public static void createC2VFile(String filename) throws HCMSystemC2VException {
        // Starts at 0, so the exception carries 0 if the native side sets no code.
        IntByReference errorCode = new IntByReference(0);
        if (!INSTANCE.getHCMClient().HCMC_CreateC2V(filename, errorCode)) {
            throw new HCMSystemC2VException(errorCode.getValue());
        }
    }

    /**
     * Same as createC2VFile, with the key id passed through as a second wide string.
     */
    public static void createC2VFileKeyId(String filename, String keyId) throws HCMSystemC2VException {
        IntByReference errorCode = new IntByReference(0);
        if (!INSTANCE.getHCMClient().HCMC_CreateC2VKeyId(filename, keyId, errorCode)) {
            throw new HCMSystemC2VException(errorCode.getValue());
        }
    }

    public static boolean updateFromV2CFile(String v2cFilename) {
        // The result comes straight from whichever client is held, including the placeholder.
        return INSTANCE.getHCMClient().HCMC_UpdateFromV2C(v2cFilename);
    }

    /**
     * Get system name
     * @see #getSystemEthernetAddress()
     * @see #getSystemWifiAddress()
     * @return the name of the local host or "NoName" if an error occurs
     */
    public static String getSystemName() {
        // A lookup failure is printed and "NoName" is returned instead of throwing.
        try {
            return InetAddress.getLocalHost().getHostName();
        }
        catch (UnknownHostException e) {
            e.printStackTrace();
        }
        return "NoName";
    }

    /**
     * Get the IPv4 LAN address
     * @see #getSystemName()
     * @see #getSystemWifiAddress()
     * @return the IPv4 address of the LAN
     */
    public static String getSystemEthernetAddress() {
        // Returns the first IPv4 address of the first interface that is up, not loopback, not
        // virtual, and named with prefix "eth". Order follows the JDK enumeration. Returns null if
        // none matches. SocketException is rethrown unchecked.
        try {
            Enumeration<NetworkInterface> ni = NetworkInterface.getNetworkInterfaces();
            while (ni.hasMoreElements()) {
                NetworkInterface networkInterface = ni.nextElement();
                if (networkInterface.isUp() && !networkInterface.isLoopback() && !networkInterface.isVirtual() && networkInterface.getName().startsWith("eth")) {
                    Enumeration<InetAddress> e = networkInterface.getInetAddresses();
                    while (e.hasMoreElements()) {
                        InetAddress addr = e.nextElement();
                        if (addr instanceof Inet4Address) {
                            Inet4Address addr4 = (Inet4Address) addr;
                            return addr4.getHostAddress();
                        }
                    }
                }
            }
            return null;
        }
        catch (SocketException e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * Get the IPv4 Wifi address
     * @see #getSystemEthernetAddress()
     * @see #getSystemName()
     * @return the IPv4 address of the WiFi
     */
    public static String getSystemWifiAddress() {
        try {
            Enumeration<NetworkInterface> ni = NetworkInterface.getNetworkInterfaces();
            while (ni.hasMoreElements()) {
                NetworkInterface networkInterface = ni.nextElement();
                // Any qualifying interface whose name does not start with "eth" counts here. The
                // first IPv4 address found is returned, or null if none matches.
                if (networkInterface.isUp() && !networkInterface.isLoopback() && !networkInterface.isVirtual() && !networkInterface.getName().startsWith("eth")) {
                    Enumeration<InetAddress> e = networkInterface.getInetAddresses();
                    while (e.hasMoreElements()) {
                        InetAddress addr = e.nextElement();
                        if (addr instanceof Inet4Address) {
                            Inet4Address addr4 = (Inet4Address) addr;
                            return addr4.getHostAddress();
                        }
                    }
                }
            }
            return null;
        }
        catch (SocketException e) {
            throw new RuntimeException(e);
        }
    }
}
