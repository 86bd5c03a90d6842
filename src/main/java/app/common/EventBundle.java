/*
 * Pooled event objects that carry a name, a sticky flag, a kind and a Bundle payload. obtain
 * reuses a recycled instance when the pool holds more than ten, otherwise builds one, and always
 * attaches a fresh Bundle. recycle resets name and sticky and returns the object to the pool while
 * fewer than twenty are pooled. create and createSticky store one string under the given name as
 * key; put converts typed values by the key's type code.
 */
package app.common;

import android.os.Bundle;

import com.nf.notification.NFNotification;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class EventBundle {
    public boolean sticky = false;
    public String name = "";
    public int kind;
    /**
     * Null after a pooled recycle until the object is handed out again; toString needs it
     * non-null.
     */
    private Bundle bundle;
    // 对象池
    private static final List<EventBundle> pool = new ArrayList<>(20);

    /**
     * Private so that instances come only from obtain and obtainPooled.
     */
    private EventBundle() {
    }

    public Bundle getBundle() {
        return bundle;
    }

    public static EventBundle obtain() {
        return obtainPooled(false);
    }

    public void put(String key, String value) {
        putTyped(key, value, bundle);
    }

    /**
     * kind is not reset here, so a reused object keeps its last kind.
     */
    public void recycle() {
        this.sticky = false;
        this.name = "";
        synchronized (pool) {
            if (pool.size() < 20) {
                this.bundle = null;
                pool.add(this);
            }
        }
    }

    @Override
    public String toString() {
        return name + ";" + "bundle=" + this.bundle.toString();
    }

    private static Stack<EventBundle> bundlePool = new Stack<EventBundle>();

    public static EventBundle createSticky(String name, String data) {
        return createWithFlag(name, data, true);
    }

    public static EventBundle create(String name, String data) {
        return createWithFlag(name, data, false);
    }

    public static EventBundle createWithFlag(String name, String data, boolean isSticky) {
        EventBundle eventBundle = obtain();
        eventBundle.sticky = isSticky;
        eventBundle.getBundle().putString(name, data);
        return eventBundle;
    }

    public static EventBundle obtainPooled(boolean mustNew) {
        EventBundle eventBundle = null;
        if (!mustNew)
            try {
                synchronized (pool) {
                    // Ten objects stay in reserve: with 11 pooled, the oldest (index 0) is taken;
                    // with 10 or fewer, a new object is built.
                    if (pool.size() > 10) {
                        eventBundle = pool.get(0);
                        pool.remove(eventBundle);
                    }
                }
            } catch (Exception ex) {
                NFNotification.PushData("Firebase_Data_Log", "LogException", ex);
            }

        if (eventBundle == null) {
            eventBundle = new EventBundle();
        }

        eventBundle.bundle = new Bundle();

        return eventBundle;
    }

    public static void putTyped(String key, String data, Bundle bundle) {
        if (bundle == null) return;
        final int keyLen = key.length();
        int type = StringUtil.getTypeCode(key);
        // Codes 1 to 4 strip a 4-, 5-, 7- or 5-character suffix from the key and store the parsed
        // int, long, double or boolean; e.g. with code 1 a 9-character key is stored under its
        // first 5 characters. Parse errors are not caught here.
        if (type == 1) {
            int valInt = Integer.parseInt(data);
            bundle.putInt(key.substring(0, keyLen - 4), valInt);
        } else if (type == 2) {
            long valLong = Long.parseLong(data);
            bundle.putLong(key.substring(0, keyLen - 5), valLong);
        } else if (type == 3) {
            double valDouble = Double.parseDouble(data);
            bundle.putDouble(key.substring(0, keyLen - 7), valDouble);
        } else if (type == 4) {
            // Any text other than "true", ignoring case, stores false.
            boolean valBool = Boolean.parseBoolean(data);
            bundle.putBoolean(key.substring(0, keyLen - 5), valBool);
        } else {
            bundle.putString(key, data);
        }
    }
}
