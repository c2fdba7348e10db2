/* Stand-in for the Sentinel library HCMUtilities.dll where it cannot be loaded: it always refuses. */
package hcm.client;

import com.sun.jna.ptr.IntByReference;

class HCMUtilitiesNoLibraryAvailable implements IHCMUtilities
{
	/** The error code of a refused C2V export. */
	static final int NO_LIBRARY = 1;

	public boolean Initialize()
	{
		return false;
	}

	public boolean Terminate()
	{
		return false;
	}

	public boolean CreateC2V(String filename, IntByReference errorCode)
	{
		errorCode.setValue(NO_LIBRARY);
		return false;
	}

	public boolean UpdateFromV2C(String v2cFilename)
	{
		return false;
	}
}
