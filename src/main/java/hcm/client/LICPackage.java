/*
 * Package identifiers that HCMSystem.isPackageAvailable passes to the native library. The
 * declaration order does not match value order.
 */
package hcm.client;

public enum LICPackage {

    LICP_Developer(-3),
    LICP_Tester(-2),

    LICP_CaptureBase(1),
    LICP_Expert(3),
    LICP_Master(4),
    LICP_ATFM(2),

    LICP_AcquireBase(101),
    LICP_AcquireUpdate(102),
    LICP_AcquireFullTFM(103),
    LICP_AcquireMultiDevice(104),
    LICP_AcquireATFM(105),
    LICP_AcquireSAUL(106);

    private final int value;
    private final boolean hidden;

    private LICPackage(int value) {
        this.value = value;
        // Only LICP_Developer (-3) and LICP_Tester (-2) are hidden.
        this.hidden = value < 1;
    }

    public int getValue() {
        return value;
    }

    public boolean isHidden() {
        return hidden;
    }
}
