/*
 * Declares native functions loaded through JNA with the stdcall convention; OPTIONS maps strings
 * and function names to the Unicode forms of the Windows API.
 */
package hcm.client;

import com.sun.jna.ptr.IntByReference;
import com.sun.jna.win32.StdCallLibrary;
import com.sun.jna.win32.W32APIFunctionMapper;
import com.sun.jna.win32.W32APITypeMapper;

import java.util.HashMap;
import java.util.Map;

/**
 * Interface containing native functions of the HCMUtilities C module
 *
 *
 */
interface IHCMUtilities extends StdCallLibrary {

    /**
     * The anonymous HashMap subclass fills the map once, when the interface is initialized.
     */
    public static final Map<String, Object> OPTIONS = new HashMap<String, Object>() {
        {
            put(OPTION_TYPE_MAPPER, W32APITypeMapper.UNICODE);
            put(OPTION_FUNCTION_MAPPER, W32APIFunctionMapper.UNICODE);
        }
    };

    boolean Initialize();

    boolean Terminate();

    boolean CreateC2V(String filename, IntByReference errorCode);

    boolean UpdateFromV2C(String v2cFilename);
}
