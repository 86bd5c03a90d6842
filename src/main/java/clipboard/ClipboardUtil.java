/*
 * Copies text to the system clipboard as a plain-text clip labelled "data"; the boolean reports
 * whether the copy was made.
 */
package clipboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardUtil {
    /**
     * False when the device has no clipboard.
     */
    public static boolean copyText(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            return false;
        }
        // The new clip replaces whatever the clipboard held before.
        clipboard.setPrimaryClip(ClipData.newPlainText("data", text));
        return true;
    }
}
