/*
 * A listener that receives front panel input as an Event constant plus an int index.
 */
package hcm.client;

public interface IFrontPanelEvent {

    void onFrontPanelEvent(Event event, int index);

    enum Event {

        FPE_PlayPause,
        FPE_Stop,
        FPE_Freeze,
        FPE_TriggerInc,
        FPE_ResetCoders,

        FPE_ScreenCopy,
        FPE_WifiOnOff,
        FPE_Programmable,
        FPE_Save,

        FPE_Step,
        FPE_Mode,
        FPE_Plus,
        FPE_Minus,
        FPE_OK,

        FPE_Wheel_Plus,
        FPE_Wheel_Minus;

        public int getValue() {
            return ordinal();
        }

        /**
         * Codes are ordinals, so reordering the constants changes them: FPE_PlayPause is 0 and
         * FPE_Wheel_Minus is 15. Any other value throws ArrayIndexOutOfBoundsException.
         */
        public static Event fromValue(int value) {
            return values()[value];
        }
    }
}
