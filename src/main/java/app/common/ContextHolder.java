/*
 * Holds one static Context; each setContext call replaces the previous value.
 */
package app.common;

import android.content.Context;

public class ContextHolder {
    private static Context context;   // 静态变量持有应用上下文

    public static void setContext(Context context) {
        ContextHolder.context = context;
    }
}
