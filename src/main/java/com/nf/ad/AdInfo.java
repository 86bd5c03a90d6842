/*
 * A reusable record for one ad event: unit, source, ecpm, status, error, type and place, with
 * fastjson field names on each member. Create takes an instance from a static list only when that
 * list holds more than two, otherwise it allocates one, and then blanks the string fields it
 * lists. Recycle and ToRecycle add an instance back to the list, and Clear empties it. The list
 * exists only after the first Create, so recycling before then drops the instance.
 */
package com.nf.ad;

import com.nf.model.ModelBase;
import com.nf.notification.NFNotification;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.annotation.JSONField;

public class AdInfo extends ModelBase {

    /**
     * Created lazily by Create; shared by every caller and holds recycled instances in insertion
     * order.
     */
    private static List<AdInfo> mAdInfoPool;

    public static void Clear() {
        if (mAdInfoPool != null) mAdInfoPool.clear();
    }

    public static AdInfo Create() {
        if (mAdInfoPool == null) mAdInfoPool = new ArrayList<>();
        AdInfo adInfo = null;
        // Reuse starts only above two entries: with 3 pooled, index 0 is taken and 2 remain; with
        // 2 or fewer, a fresh instance is made.
        if (mAdInfoPool.size() > 2) {
            adInfo = mAdInfoPool.get(0);
            mAdInfoPool.remove(adInfo);
            // Recycle adds whatever it is given, so a pooled entry can be null; that case is
            // logged and replaced.
            if (adInfo == null) {
                adInfo = new AdInfo();
                NFNotification.PushData("Firebase_Data_Log", "LogException", "adInfo is null");
            }
        }
        if (adInfo == null) adInfo = new AdInfo();

        // Only these fields are reset; mType, mStatus, mPlaceId, mAdPlatform, mFormat,
        // mPrecisionType and mRevenue keep any values from earlier use unless the caller sets
        // them.
        adInfo.ecpm = "0";
        adInfo.adSourceName = "";
        adInfo.adUnitId = "";
        adInfo.adSourceId = "";
        adInfo.mErrorCode = "";
        adInfo.mErrorMessage = "";
        adInfo.mNetWorkId = "";
        return adInfo;
    }

    public static AdInfo Create(int type, int status, String place) {
        AdInfo adInfo = AdInfo.Create();
        adInfo.mType = type;
        adInfo.mStatus = status;
        adInfo.mPlaceId = place;
        return adInfo;
    }

    /**
     * Adds without checking for duplicates, so the same instance recycled twice can later be
     * handed out twice.
     */
    public static void Recycle(AdInfo adInfo) {
        if (mAdInfoPool != null) mAdInfoPool.add(adInfo);
    }

    public void ToRecycle() {
        if (mAdInfoPool != null) mAdInfoPool.add(this);
    }

    @JSONField(name = "adUnitId")
    public String adUnitId;
    @JSONField(name = "adSourceId")
    public String adSourceId;
    @JSONField(name = "adSourceName")
    public String adSourceName;
    @JSONField(name = "ecpm")
    public String ecpm;
    @JSONField(name = "mAdPlatform")
    public transient String mAdPlatform;
    @JSONField(name = "mFormat")
    public transient String mFormat;
    @JSONField(name = "mPrecisionType")
    public transient int mPrecisionType = 0;
    @JSONField(name = "mRevenue")
    public transient double mRevenue = 0;

    @JSONField(name = "mStatus")
    public int mStatus;
    @JSONField(name = "mErrorCode")
    public String mErrorCode;
    @JSONField(name = "mErrorMessage")
    public String mErrorMessage;
    @JSONField(name = "mNetWorkId")
    public String mNetWorkId;
    @JSONField(name = "mType")
    public int mType;
    @JSONField(name = "mPlaceId")
    public String mPlaceId;
}
