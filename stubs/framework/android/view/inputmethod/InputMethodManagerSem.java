package android.view.inputmethod;

/**
 * Stand-in for the device vendor's InputMethodManager.semIsInputMethodShown (not in any served
 * SDK), added to it by build/FrameworkPatch.java: the input method shows when its window has height.
 */
final class InputMethodManagerSem {
    static final String TARGET = "android.view.inputmethod.InputMethodManager";

    static boolean semIsInputMethodShown(InputMethodManager imm) {
        return imm.getInputMethodWindowVisibleHeight() > 0;
    }
}
