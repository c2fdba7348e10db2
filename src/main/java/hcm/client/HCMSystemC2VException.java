package hcm.client;

/**
 * Exception thrown when a c2v file generation fails
 * 
 *
 */
public class HCMSystemC2VException extends Exception {

    private final int errorCode;

    /**
     * The code comes from the native call's output, and is 0 when the native side set none.
     */
    public HCMSystemC2VException(int errorCode) {
        super("Failed to generate C2V file (Error code " + errorCode + ")");
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
