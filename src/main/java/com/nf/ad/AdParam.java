/*
 * Request model for one ad call, filled by fastjson from keys matching the field names; AdManager
 * uses mType and mCpPlaceId to route and gate, mValue for frequency rules and the three counters
 * for conditions.
 */
package com.nf.ad;

import com.nf.model.ModelBase;

import com.alibaba.fastjson.annotation.JSONField;

public class AdParam extends ModelBase {
    public @JSONField(name = "mWidth")
    int mWidth;
    public @JSONField(name = "mHeight")
    int mHeight;
    public @JSONField(name = "mPosX")
    int mPosX;
    public @JSONField(name = "mPosY")
    int mPosY;
    public @JSONField(name = "mType")
    int mType;
    public @JSONField(name = "mCpPlaceId")
    String mCpPlaceId;
    public @JSONField(name = "mValue")
    int mValue;
    public @JSONField(name = "mStage")
    int mStage;
    public @JSONField(name = "mGameCount")
    int mGameCount;
    public @JSONField(name = "mRoundCount")
    int mRoundCount;
}
