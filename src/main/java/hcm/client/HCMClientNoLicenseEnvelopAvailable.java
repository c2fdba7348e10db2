/*
 * Implements the client interface with no native calls, for use when no license envelope is
 * available. Initialization, drive, image-resize, crash and C2V operations throw unchecked
 * exceptions; license, feature, key and date queries return false; feature and license closes do
 * nothing. Only the front panel handler and event registrations are stored, and a caller can read
 * them back.
 */
package hcm.client;

import com.sun.jna.Pointer;
import com.sun.jna.platform.win32.WinNT;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.LongByReference;
import com.sun.jna.ptr.PointerByReference;

import java.util.HashMap;
import java.util.Map;

public class HCMClientNoLicenseEnvelopAvailable implements IHCMClient
{

	/**
	 * Throws instead of returning false, so a caller that tries to initialize through this class
	 * fails with a RuntimeException.
	 */
	@Override
	public boolean HCMC_Initialize()
	{
		throw new RuntimeException();
	}

	@Override
	public void HCMC_Terminate()
	{
				throw new RuntimeException();
	}

	@Override
	public boolean HCMC_IsRemovableDrive(String pszDriveLetter, IntByReference pbIsRemovable)
	{
				throw new RuntimeException();
	}

	@Override
	public WinNT.HANDLE HCMC_ResizeImageAsync(String pszSrcFilename, String pszDstFilename, int nMaxHeight, int nMaxWidth, boolean bKeepRatio)
	{
				throw new RuntimeException();
	}

	@Override
	public boolean HCMC_WaitResizeImageAsync(WinNT.HANDLE nAsyncTaskHandle, int dwMilliseconds)
	{
				throw new RuntimeException();
	}

	@Override
	public boolean HCMC_GetResizeImageAsyncStatusAndClose(WinNT.HANDLE nAsyncTaskHandle)
	{
				throw new RuntimeException();
	}

	@Override
	public void HCMC_CancelResizeImageAsync(WinNT.HANDLE nAsyncTaskHandle)
	{
				throw new RuntimeException();
	}

	@Override
	public void HCMC_GenerateNativeCrash()
	{
				throw new RuntimeException();
	}

	@Override
	public boolean HCMC_OpenLicense(PointerByReference ppLicenseInfo, LicenseBrokenEvent pLicenseBrokenEvent, LicenseRecoveredEvent pLicenseRecoveredEvent, LicenseChangedEvent pLicenseChangedEvent, boolean usePlatformType)
	{
				throw new RuntimeException();
	}

	/**
	 * Opening a feature returns false without throwing, unlike opening the license above.
	 */
	@Override
	public boolean HCMC_OpenFeature(Pointer phBaseLicenseInfoHandle, int nFeatureId)
	{
		return false;
	}

	@Override
	public boolean HCMC_ReopenLicenseAndFeatures(Pointer phBaseLicenseHandle)
	{
				return false;
	}

	/**
	 * Closing a feature or the license does nothing here because nothing is ever opened.
	 */
	@Override
	public void HCMC_CloseFeature(Pointer phFeatureInfoHandle, int nFeatureId)
	{
	}

	@Override
	public void HCMC_CloseLicense(PointerByReference pphLicenseInfoHandle)
	{
	}

	@Override
	public boolean HCMC_CreateC2V(String sC2VFileName, IntByReference ERROR_CODE)
	{
				throw new RuntimeException();
	}

	@Override
	public boolean HCMC_CreateC2VKeyId(String sC2VFileName, String KEY_ID, IntByReference ERROR_CODE)
	{
				// ERROR_CODE must not be null, because error code 1 is written into it before
				// false is returned.
				ERROR_CODE.setValue(1);
				return false;
	}

	@Override
	public boolean HCMC_UpdateFromV2C(String sV2CFileName)
	{
				return false;
	}

	@Override
	public boolean HCMC_IsFeatureAvailable(final Pointer phBaseInfoHandle, int dwFeatureId)
	{
		return false;
	}

	@Override
	public boolean HCMC_IsPackageAvailable(Pointer phBaseInfoHandle, int dwPackageId)
	{
		return false;
	}
	
	/**
	 * Holds the last handler given to HCMC_SetFrontPanelEvent; it stays null until that call.
	 */
	private FrontPanelEvent frontPanelEvent;
	
	@Override
	public boolean HCMC_SetFrontPanelEvent(FrontPanelEvent frontPanelEvent)
	{
		this.frontPanelEvent = frontPanelEvent;
		return true;
	}
	
	public FrontPanelEvent HCMC_GetFrontPanelEvent()
	{
		return frontPanelEvent;
	}

	/**
	 * Static, so registrations are shared by every instance; registering the same event type again
	 * replaces the earlier handler.
	 */
	private static Map<Integer, OnEvent> onEventUSBMap = new HashMap<>();
	
	@Override
	public boolean HCMC_RegisterEvent(int nHCMEventType, OnEvent OnEvent)
	{
		// Registration always succeeds, but the handler is only stored here and is never called by
		// this class.
		onEventUSBMap.put(nHCMEventType, OnEvent);
		return true;
	}
	
	public Map<Integer, OnEvent> getOnEventUSBMap()
	{
		return onEventUSBMap;
	}

	@Override
	public boolean HCMC_GetFeatureLicenceType(Pointer pLicenseInfoHandle, int Id_Feature, PointerByReference XmlHandle)
	{
		return false;
	}

	@Override
	public boolean HCMC_GetHasptimeToDateTime(long hasptime, IntByReference Day, IntByReference Month, IntByReference Year, IntByReference Hour, IntByReference Minute,
			IntByReference Second)
	{
		return false; 
	}

	@Override
	public boolean HCMC_GetFeatureInformation(Pointer pLicenseInfoHandle, int Id_Feature, PointerByReference XmlHandle)
	{
		return false; 
	}

	@Override
	public boolean HCMC_GetAccessibleKeys(Pointer pBaseHandle, int Id_Feature, PointerByReference XmlHandle)
	{
		return false; 
	}

	@Override
	public boolean HCMC_GetInformationKey(Pointer pBaseHandle, int IdKey, PointerByReference XmlHandle)
	{
		return false; 
	}

	/**
	 * The date-limit and key-list calls throw UnsupportedOperationException, a RuntimeException
	 * subclass, so a caller that catches RuntimeException catches these too.
	 */
	@Override
	public boolean HCMC_SetFeatureDateLimite(Pointer pLicenseInfoHandle, long nDateTime)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean HCMC_GetFeatureDateLimite(Pointer pLicenseInfoHandle, LongByReference nDateTime)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean HCMC_GetKeysList(Pointer pBaseHandle, PointerByReference XmlHandle)
	{
		throw new UnsupportedOperationException();
	}

}
