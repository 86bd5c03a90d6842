package com.nf.ad;

import com.nf.model.ModelBase;

import annotation.JsonField;

/**
 * Request data parsed from JSON; each field maps to the JSON key of the same name, and missing
 * keys leave ints at 0.
 */
public class AdParam extends ModelBase {
    public @JsonField(name = "mWidth")
    int mWidth;
    public @JsonField(name = "mHeight")
    int mHeight;
    public @JsonField(name = "mPosX")
    int mPosX;
    public @JsonField(name = "mPosY")
    int mPosY;
    public @JsonField(name = "mType")
    int mType;
    public @JsonField(name = "mCpPlaceId")
    String mCpPlaceId;
    /**
     * Compared against Frequency when no conditions are set.
     */
    public @JsonField(name = "mValue")
    int mValue;
    public @JsonField(name = "mStage")
    int mStage;
    public @JsonField(name = "mGameCount")
    int mGameCount;
    public @JsonField(name = "mRoundCount")
    int mRoundCount;
}
