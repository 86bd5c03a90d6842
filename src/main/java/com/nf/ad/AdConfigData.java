package com.nf.ad;

import java.util.List;

import com.nf.model.ModelBase;

/**
 * The config of one ad place, parsed from the JSON of OnLoadConfigAd. Times are in seconds;
 * Status 0 closes the place and a Total of 9999 means no cap.
 */
public class AdConfigData extends ModelBase {
    public String CpPlaceId;
    public int AdType;
    /**
     * These defaults hold when the JSON omits a field: index 1, place open, no cap.
     */
    public int AdIdx = 1;
    public int Status = 1;
    public int Total = 9999;
    public int ProtectionTime;
    /**
     * In seconds, like the other times.
     */
    public int CdTime;
    public int RefreshTime;
    public int FrequencyType;
    public int Frequency;
    public int ConditionType;
    public String Evaluator;
    public List<AdCondition> Conditions;
}
