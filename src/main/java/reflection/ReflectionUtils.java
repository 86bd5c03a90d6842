/*
 * Reflection helpers for proxying an interface onto an object whose classes may come from another
 * class loader, plus a package-name lookup. wrapHandler wraps a target in an
 * ObjectInvocationHandler, newProxy turns that handler into an instance of the interface, and each
 * proxied call re-resolves the method in the target's loader before invoking it; unwrapHandler
 * returns the target.
 */
package reflection;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collection;

public class ReflectionUtils {
    /**
     * Returns null for a null handler; clazz must be an interface visible from this class's
     * loader, where the proxy class is defined.
     */
    @Nullable
    public static <T> T newProxy(@NonNull Class<T> clazz, @Nullable InvocationHandler handler) {
        if (handler == null) {
            return null;
        }

        return clazz.cast(Proxy.newProxyInstance(ReflectionUtils.class.getClassLoader(),
                new Class[]{clazz}, handler));
    }

    public static boolean containsWithDebugSuffix(Collection<String> collection, String pkgName) {
        boolean contains = collection.contains(pkgName);
        if (contains) {
            return true;
        }

        // Build.TYPE describes the device firmware, so ":dev" names are accepted only on eng or
        // userdebug devices: there "com.a:dev" matches a lookup of "com.a", and on user builds it
        // does not.
        if (isDebugBuild()) {
            String pkgDevName = pkgName + ":dev";
            contains = collection.contains(pkgDevName);
            if (contains) {
                return true;
            }
        }

        return false;
    }

    @Nullable
    @RequiresApi(19)
    public static InvocationHandler wrapHandler(@Nullable Object instance) {
        if (instance == null) {
            return null;
        }

        return new ObjectInvocationHandler(instance);
    }

    public static Method resolveMethod(Method ori, ClassLoader classLoader)
            throws ClassNotFoundException, NoSuchMethodException {
        // The class is loaded and initialized by name in the given loader; getDeclaredMethod then
        // matches the name and parameter Class objects exactly and sees only methods declared on
        // that class.
        Class<?> clazz = Class.forName(ori.getDeclaringClass().getName(), true, classLoader);
        Class<?>[] types = ori.getParameterTypes();

        return clazz.getDeclaredMethod(ori.getName(), types);
    }

    @Nullable
    @RequiresApi(19)
    public static Object unwrapHandler(@Nullable InvocationHandler handler) {
        if (handler == null) {
            return null;
        }

        // Only handlers created by wrapHandler can be passed; any other InvocationHandler fails
        // the cast with ClassCastException.
        return ((ObjectInvocationHandler) handler).getTarget();
    }

    @RequiresApi(19)
    private static class ObjectInvocationHandler implements InvocationHandler {

        private final Object targetInstance;

        public ObjectInvocationHandler(@NonNull Object targetInstance) {
            this.targetInstance = targetInstance;
        }

        @NonNull
        public Object getTarget() {
            return targetInstance;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // 使用目标对象自身的 class loader，而非 method 的
            ClassLoader implClassLoader = targetInstance.getClass().getClassLoader();

            try {
                // The Method passed in belongs to the interface as seen from the proxy's side;
                // invoking the method resolved in the target's loader lets the target's own
                // implementation run.
                Method implMethod = ReflectionUtils.resolveMethod(method, implClassLoader);
                return implMethod.invoke(targetInstance, args);
            } catch (InvocationTargetException e) {
                // 把目标对象方法调用时的异常抛出，而不是反射异常
                throw e.getTargetException();
            } catch (ReflectiveOperationException e) {
                // 各种反射异常转换为运行时异常
                throw new RuntimeException("Reflection failed for method " + method, e);
            }
        }
    }

    private static boolean isDebugBuild() {
        String buildType = Build.TYPE;
        return "eng".equals(buildType) || "userdebug".equals(buildType);
    }
}
