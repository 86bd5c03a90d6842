/*
 * Reflection helpers for building an adapter through a named class's public no-argument factory
 * method, for looking up public methods by name and parameter types, and for logging a class's
 * VERSION_NAME and VERSION_CODE constants. The two lookup methods return null on failure. Their
 * warnings appear only with debug logging on.
 */
package app.common;

import android.app.Activity;

import com.nf.adapter.BaseAdapter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import com.alibaba.fastjson.JSON;

public class ReflectUtil {
    /**
     * Parses the className string as JSON text into a new clsType instance using fastjson; no
     * class is loaded here.
     */
    public static <T> T getInstanceByClass(String className, Class<T> clsType) {
        return JSON.parseObject(className, clsType);
    }

    public static BaseAdapter createAdapter(String className, String methodName, Activity mActivity) {
        BaseAdapter adapterInstance = null;
        try {
            Class<?> adClass = Class.forName(className);
            Method factoryMethod = adClass.getMethod(methodName);
            // Invoking with a null receiver works only for a static method. The result is cast to
            // BaseAdapter and, when non-null, initialised with the activity before it is returned.
            adapterInstance = (BaseAdapter) factoryMethod.invoke(null);
            if (adapterInstance != null) {
                adapterInstance.Init(mActivity);
            }
            return adapterInstance;
        } catch (ClassNotFoundException e) {
            Logger.logWarnArgs5("nf_common_lib", "GetInstanceMethod()=> ClassNotFoundException error", e.getMessage(), " -> ", methodName);
        } catch (NoSuchMethodException ex) {
            Logger.logWarnArgs5("nf_common_lib", "GetInstanceMethod()=> NoSuchMethodException error", ex.getMessage(), " -> ", methodName);
        } catch (IllegalAccessException ex) {
            Logger.logWarnArgs5("nf_common_lib", "GetInstanceMethod()=> IllegalAccessException error", ex.getMessage(), " -> ", methodName);
            ex.printStackTrace();
        } catch (InvocationTargetException ex) {
            Logger.logWarnArgs5("nf_common_lib", "GetInstanceMethod()=> InvocationTargetException error", ex.getMessage(), " -> ", methodName);
            ex.printStackTrace();
        }
        return null;
    }

    public static Method getStaticMethod(String className, String methodName, Class<?>... parameterTypes) {
        Method method = null;
        try {
            Class<?> adClass = Class.forName(className);
            // getMethod finds public methods only, including inherited ones, and matches
            // parameterTypes exactly; nothing checks that the method is static.
            method = adClass.getMethod(methodName, parameterTypes);

        } catch (ClassNotFoundException e) {
            Logger.logWarnArgs6("nf_common_lib", "GetStaticMethod()=>", "ClassNotFoundException error", e.getMessage(), " -> ", methodName);
        } catch (NoSuchMethodException ex) {
            Logger.logWarnArgs6("nf_common_lib", "GetStaticMethod()=>", "NoSuchMethodException error", ex.getMessage(), " -> ", methodName);
        }
        return method;
    }

    public static void logVersion(String tag, String className) {
        try {
            Class appClass = Class.forName(className);
            // get(null) and getInt(null) read static fields; a missing class or field, or a wrong
            // type, lands in the catch.
            String versionName = (String) appClass.getField("VERSION_NAME").get(null);
            int versionCode = appClass.getField("VERSION_CODE").getInt(null);
            Logger.logInfoTagged(tag, tag + " version:" + versionName + " code:" + versionCode);
        } catch (Exception e) {
            Logger.logWarnTagged(tag, "get versionName error " + e.getMessage());
            e.printStackTrace();
        }
    }
}
