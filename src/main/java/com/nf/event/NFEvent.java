package com.nf.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One message of NFNotification: the channel it goes to (mEventName), what it asks for there
 * (mType) and its data objects by index. Pooled by NFNotification, so handlers must not keep it.
 */
public class NFEvent {
    public String mEventName;
    public String mType;
    private final List<Object> mData = new ArrayList<>();

    public NFEvent(String eventName, String type, Object... data) {
        reset(eventName, type, data);
    }

    /**
     * Data is cleared before the new objects go in, so a pooled event keeps nothing from earlier
     * use.
     */
    public void reset(String eventName, String type, Object... data) {
        mEventName = eventName;
        mType = type;
        mData.clear();
        // A null varargs array leaves the data empty.
        if (data != null) {
            Collections.addAll(mData, data);
        }
    }

    public void resetData(String eventName, String type, Object... data) {
        reset(eventName, type, data);
    }

    public void clean() {
        // The empty varargs array clears the data along with the names.
        reset(null, null);
    }

    /**
     * Null when there is no object at that index.
     */
    public Object getObject(int index) {
        // An index past the end gives null instead of throwing.
        return index < mData.size() ? mData.get(index) : null;
    }

    public String getString(int index) {
        Object value = getObject(index);
        return value == null ? null : value.toString();
    }

    /**
     * The first data object as text.
     */
    public String getString() {
        return getString(0);
    }
}
