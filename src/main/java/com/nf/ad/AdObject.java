package com.nf.ad;

/**
 * One configured ad place: its config, how often it was shown and when it was last shown.
 */
public class AdObject {
    public AdConfigData mAdConfigData;
    public int mCount;
    /**
     * 0 until something records a show.
     */
    public long mLastTime;
}
