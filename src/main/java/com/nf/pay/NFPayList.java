/*
 * Groups NFPayData entries for one report. mType is 1 for product details and 2 for active
 * subscriptions, and after construction the list is empty, never null.
 */
package com.nf.pay;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

public class NFPayList {
    @JSONField(name="mValue")
    public List<NFPayData> mValue;
    @JSONField(name="mType")
    public int mType;
    public NFPayList() {
        mValue = new ArrayList<>();
    }
    public NFPayData Get(int index) {
        return mValue.get(index);
    }
    public void addData(NFPayData data) {
        mValue.add(data);
    }
    public int size()
    {
        return mValue.size();
    }
}
