package com.nf.event;

import java.lang.reflect.Method;

import app.common.Logger;

/**
 * Calls the named method of the subscriber with the event. The method takes one NFEvent and may be
 * private; it is looked up by name when first used.
 */
public class NFEventHandler {
    private final Object target;
    private final String methodName;
    /**
     * Looked up on first use, then kept for every later call.
     */
    private Method method;

    public NFEventHandler(Object target, String methodName) {
        this.target = target;
        this.methodName = methodName;
    }

    public void handleEvent(NFEvent event) {
        // The method's return value is dropped.
        getHandleEvent(event);
    }

    /**
     * Returns what the method returns; null for a void method, and when the call fails, which is
     * logged.
     */
    public Object getHandleEvent(NFEvent event) {
        try {
            // An exception thrown inside the handler arrives wrapped, and is logged the same way
            // as a missing method.
            return findMethod().invoke(target, event);
        } catch (Exception e) {
            Logger.logError("NFEventHandler " + methodName + " " + e);
            return null;
        }
    }

    private Method findMethod() throws NoSuchMethodException {
        if (method == null) {
            // Walks up the superclasses so that a private method declared in a parent is found;
            // the nearest declaration wins.
            for (Class<?> cls = target.getClass(); cls != null && method == null; cls = cls.getSuperclass()) {
                try {
                    method = cls.getDeclaredMethod(methodName, NFEvent.class);
                } catch (NoSuchMethodException ignored) {
                }
            }
            if (method == null) {
                throw new NoSuchMethodException(target.getClass().getName() + "." + methodName + "(NFEvent)");
            }
            // Needed to call a private handler.
            method.setAccessible(true);
        }
        return method;
    }
}
