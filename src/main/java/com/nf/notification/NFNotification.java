/*
 * Routes named notification channels to one registered handler each and dispatches events to them
 * through a single lazily created instance. The static Push, PushData and PushGet entry points
 * check that the channel has a handler, then take an NFEvent from a shared static pool or create
 * one. They fill the event, hand it to the handler, then clean it and return it to the pool. The
 * pool holds at most 20 spare events and is guarded by synchronizing on the list; the handler map
 * is not synchronized. Subscribe must run before pushes on a channel, because pushes to unknown
 * channels are dropped with a debug log.
 */
package com.nf.notification;

import com.nf.event.NFEvent;
import com.nf.event.NFEventHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

import app.common.EventBundle;
import app.common.Logger;

public class NFNotification {

    /**
     * Created on the first getInstance call; every static entry point goes through it.
     */
    static NFNotification mInstance;
    /**
     * Spare events for reuse, shared by all instances; each add or take synchronizes on the list,
     * and it never grows past 20 entries.
     */
    private static final List<NFEvent> mPool = new ArrayList<>();
    /**
     * Maps a channel name to its handler; only the first handler registered for a name is kept.
     */
    private final Map<String, NFEventHandler> m_EventHandlers = new HashMap<>();

    NFNotification() {
    }

    @Deprecated
    public static void Push(String nfEvent, String eventName, Object... value){
        getInstance().push(nfEvent,eventName,value);
    }

    @Deprecated
    public static void Push(String nfEvent, String eventName, String value){
        getInstance().push(nfEvent,eventName,value);
    }

    /**
     * Forwards only when a handler is registered for nfEvent; this bundle variant also recycles a
     * sticky bundle after dispatch.
     */
    public static void PushData(String nfEvent, String eventName, String data_type, EventBundle eventBundle){
        if (getInstance().m_EventHandlers.containsKey(nfEvent)) {
            getInstance().pushData(nfEvent,eventName,data_type,eventBundle);
        } else {
            Logger.logDebugArgs3("nf_common_lib_notification", "PushData NFBundle not find ", nfEvent);
        }
    }

    /**
     * Unused data slots are passed as null, so the handler receives an event with only the two
     * names set.
     */
    public static void PushData(String nfEvent, String eventName){
        if (getInstance().m_EventHandlers.containsKey(nfEvent)) {
            getInstance().pushData(nfEvent,eventName,null,null,null,null);
        } else {
            Logger.logDebugArgs3("nf_common_lib_notification", "PushData 0 not find ", nfEvent);
        }
    }

    public static void PushData(String nfEvent, String eventName, Object data_struct){
        if (getInstance().m_EventHandlers.containsKey(nfEvent)) {
            getInstance().pushData(nfEvent,eventName,data_struct,null,null,null);
        } else {
            Logger.logDebugArgs3("nf_common_lib_notification", "PushData 1 not find ", nfEvent);
        }
    }

    public static void PushData(String nfEvent, String eventName, String data_type, JSONObject jsonObject){
        if (getInstance().m_EventHandlers.containsKey(nfEvent)) {
            getInstance().pushData(nfEvent,eventName,data_type,jsonObject);
        } else {
            Logger.logDebugArgs3("nf_common_lib_notification", "PushData JSONObject not find ", nfEvent);
        }
    }

    public static void PushData(String nfEvent, String eventName, Object data_struct, Object data_type){
        if (getInstance().m_EventHandlers.containsKey(nfEvent)) {
            getInstance().pushData(nfEvent,eventName,data_struct,data_type,null,null);
        } else {
            Logger.logDebugArgs3("nf_common_lib_notification", "PushData 2 not find ", nfEvent);
        }
    }

    public static void PushData(String nfEvent, String eventName, Object data_struct, Object data_type, Object data){
        if (getInstance().m_EventHandlers.containsKey(nfEvent)) {
            getInstance().pushData(nfEvent,eventName,data_struct,data_type,data,null);
        } else {
            Logger.logDebugArgs3("nf_common_lib_notification", "PushData 3 not find ", nfEvent);
        }
    }

    public static void PushData(String nfEvent, String eventName, Object data_struct, Object data_type, Object data, Object customData){
        if (getInstance().m_EventHandlers.containsKey(nfEvent)) {
            getInstance().pushData(nfEvent,eventName,data_struct,data_type,data,customData);
        } else {
            Logger.logDebugArgs3("nf_common_lib_notification", "PushData 4 not find ", nfEvent);
        }
    }

    /**
     * Returns false when there is no handler, no event or a null result; a non-null result must be
     * a Boolean or the cast throws ClassCastException.
     */
    public static boolean PushGetBool(String nfEvent, String eventName, Object... value){
        Object obj = getInstance().pushGetObject(nfEvent,eventName,value);
        if (obj != null)
        {
            return (Boolean)obj;
        }
        return false;
    }

    /**
     * Parses the result's text, so a handler returning 42 or "42" both yield 42; a null result
     * yields 0, and non-numeric text throws NumberFormatException.
     */
    public static int PushGetInt(String nfEvent, String eventName, Object... value){
        Object obj = getInstance().pushGetObject(nfEvent,eventName,value);
        if (obj != null)
        {
            return Integer.parseInt(obj.toString());
        }
        return 0;
    }

    public static Object PushGetObject(String nfEvent, String eventName, Object... value){
        return getInstance().pushGetObject(nfEvent,eventName,value);
    }

    public static String PushGetString(String nfEvent, String eventName, Object... value){
        return getInstance().pushGetString(nfEvent,eventName,value);
    }

    public static void Subscribe(String nfEvent, Object object, String method) {
        getInstance().subscribe(nfEvent,object,method);
    }

    public static void Unsubscribe(String nfEvent) {
        getInstance().unsubscribe(nfEvent);
    }

    public static NFNotification getInstance() {
        if (mInstance == null) {
            mInstance = new NFNotification();
        }
        return mInstance;
    }

    /**
     * A second registration under the same name is ignored; Unsubscribe must run first to replace
     * a handler.
     */
    protected void Subscribe(String nfEvent, NFEventHandler eventHandler){
        if (!m_EventHandlers.containsKey(nfEvent)) {
            m_EventHandlers.put(nfEvent,eventHandler);
        }
    }

    /**
     * The varargs become the event payload. For the event name LogEvent_NFBundle, payload slot 1
     * is read as an EventBundle and recycled after dispatch when sticky, so the handler must not
     * keep it.
     */
    @Deprecated
    private void push(String nfEvent,String eventName,Object... value){
        if (!m_EventHandlers.containsKey(nfEvent)) {
            return;
        }
        NFEvent nfEvent_ = getNFEvent(nfEvent, eventName, value);
        if (nfEvent_ == null)
        {
            return;
        }

        push(nfEvent_);

        if (eventName.equals("LogEvent_NFBundle"))
        {
            EventBundle mBundle = (EventBundle)nfEvent_.getObject(1);
            if (mBundle != null && mBundle.sticky)
            {
                mBundle.recycle();
            }
        }

        // Cleaning before pooling means a reused instance carries no payload from this push.
        nfEvent_.clean();
        //return object to objectpool;
        if (mPool != null) {
            synchronized (mPool) {
                if (mPool.size() < 20)
                    mPool.add(nfEvent_);
            }
        }
    }

    /**
     * Dispatch errors, including no handler for the event's mEventName, are caught and logged, so
     * a failing handler never breaks the caller.
     */
    private void push(NFEvent nfEvent) {
        if (nfEvent == null) {
            return;
        }
        try {
            NFEventHandler handler = m_EventHandlers.get(nfEvent.mEventName);
            Objects.requireNonNull(handler).handleEvent(nfEvent);
        } catch (Exception e) {
            Logger.logError("NFNotification push="+e.toString());
        }
    }

    /**
     * This method dispatches here rather than in pushData(NFEvent, boolean) because the sticky
     * bundle must be recycled only after the handler has run. The final call with false then only
     * cleans and pools the event, which avoids a second dispatch.
     */
    private void pushData(String nfEvent,String eventName,String data_type,EventBundle eventBundle)
    {
        NFEvent nfEvent_ = getNFEvent(nfEvent, eventName);
        if (nfEvent_ == null)
        {
            return;
        }
        nfEvent_.resetData(nfEvent,eventName,data_type,eventBundle);
        push(nfEvent_);
        if (eventBundle != null && eventBundle.sticky)
        {
            eventBundle.recycle();
        }
        pushData(nfEvent_, false);
    }

    private void pushData(String nfEvent,String eventName,String data_type,JSONObject jsonObject)
    {
        NFEvent nfEvent_ = getNFEvent(nfEvent, eventName);
        if (nfEvent_ == null) return;
        nfEvent_.resetData(nfEvent,eventName,data_type,jsonObject);
        pushData(nfEvent_,true);
    }

    private void pushData(String nfEvent,String eventName,Object data_struct, Object data_type,Object data,Object customData)
    {
        NFEvent nfEvent_ = getNFEvent(nfEvent, eventName);
        if (nfEvent_ == null)
        {
            return;
        }
        nfEvent_.resetData(nfEvent,eventName,data_struct,data_type,data,customData);
        pushData(nfEvent_,true);
    }

    /**
     * When clean is true the event is dispatched first. Either way it is then cleaned and returned
     * to the pool if fewer than 20 are held, and dropped otherwise.
     */
    private void pushData(NFEvent nfEvent, boolean clean)
    {
        if (clean)
            push(nfEvent);
        nfEvent.clean();
        //return object to objectpool;

        if (mPool == null)
            return;
        synchronized (mPool) {
            if (mPool.size() < 20)
                mPool.add(nfEvent);
        }
    }

    /// <summary>
    /// 清理所有的事件处理方法
    /// </summary>
    public void onDestroy()
    {
        // Empties the shared pool as well as this instance's handlers, so every channel must be
        // subscribed again before pushes reach anyone.
        if (mPool != null)
            mPool.clear();
        m_EventHandlers.clear();
    }

    /**
     * Returns an empty string, not null, when no value comes back.
     */
    protected String pushGetString(String nfEvent,String eventName,Object... value)
    {
        Object obj = pushGetObject(nfEvent,eventName,value);
        if (obj != null)
            return obj.toString();
        return "";
    }

    /**
     * Returns null when the channel has no handler or no event could be obtained; otherwise
     * returns what getHandleEvent yields for the filled event.
     */
    protected Object pushGetObject(String nfEvent,String eventName,Object... value)
    {
        if (!m_EventHandlers.containsKey(nfEvent)) {
            return null;
        }
        NFEvent nfEvent_ = getNFEvent(nfEvent, eventName, value);
        if (nfEvent_ == null)
        {
            return null;
        }
        NFEventHandler handler = m_EventHandlers.get(nfEvent_.mEventName);
        if (handler != null)
        {
            return handler.getHandleEvent(nfEvent_);
        }
        return null;
    }

    /**
     * Wraps the target object and method name in an NFEventHandler; an existing registration for
     * nfEvent is left untouched.
     */
    protected void subscribe(String nfEvent,Object object,String method)
    {
        if (!m_EventHandlers.containsKey(nfEvent)) {
            NFEventHandler handler = new NFEventHandler(object, method);
            m_EventHandlers.put(nfEvent, handler);
        }
    }

    protected void unsubscribe(String nfEvent)
    {
        m_EventHandlers.remove(nfEvent);
    }

    /**
     * Takes the first pooled event or builds a new one. A pooled event keeps its old names here,
     * so callers overwrite them with resetData before use. On failure it logs, forwards the
     * exception through PushData on a logging channel and returns null.
     */
    private NFEvent getNFEvent(String nfEvent,String eventName)
    {
        NFEvent nfEvent_ = null;
        try {
            //get instance from objectpool;
            synchronized (mPool) {
                // Taking and removing happen inside the lock, so two threads never receive the
                // same pooled event.
                if (mPool.size() > 0) {
                    nfEvent_ = mPool.get(0);
                    mPool.remove(nfEvent_);
                }
            }
            if (nfEvent_ == null)
            {
                nfEvent_ = new NFEvent(nfEvent, eventName);
            }
        } catch (Exception e) {
            Logger.logError("NFNotification getNFEvent="+e.toString());
            NFNotification.PushData("Firebase_Data_Log", "LogException", e);
        }
        return nfEvent_;
    }


    /**
     * Pools events the same way as the two-argument form. A pooled event is reset with the names
     * and varargs payload, while a new one receives them through its constructor.
     */
    private NFEvent getNFEvent(String nfEvent, String eventName, Object... value) {
        NFEvent nfEvent_ = null;
        try {
            //get instance from objectpool;
            synchronized (mPool) {
                if (mPool.size() > 0) {
                    nfEvent_ = mPool.get(0);
                    mPool.remove(nfEvent_);
                }
            }
            if (nfEvent_ == null) {
                nfEvent_ = new NFEvent(nfEvent, eventName, value);
            } else {
                nfEvent_.reset(nfEvent, eventName, value);
            }
        } catch (Exception e) {
            Logger.logError("NFNotification getNFEvent="+e.toString());
            NFNotification.PushData("Firebase_Data_Log", "LogException", e);
        }
        return nfEvent_;
    }


}
