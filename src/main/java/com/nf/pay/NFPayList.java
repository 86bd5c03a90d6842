package com.nf.pay;

import java.util.ArrayList;
import java.util.List;

public class NFPayList {
    @serialization.JsonField(name="mValue")
    public List<NFPayData> mValue;
    @serialization.JsonField(name="mType")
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
