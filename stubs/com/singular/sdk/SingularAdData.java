// Stand-in for the Singular attribution SDK (an outside service that cannot be had here): one ad impression's revenue.
package com.singular.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Collects one impression's revenue fields in insertion order, so toString gives a readable log
 * line. Each with-method adds one key and returns the same object.
 */
public class SingularAdData {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public SingularAdData(String adPlatform, String currency, double revenue) {
        values.put("ad_platform", adPlatform);
        values.put("ad_currency", currency);
        values.put("ad_revenue", revenue);
    }

    public SingularAdData withAdUnitId(String value) {
        values.put("ad_unit_id", value);
        return this;
    }

    public SingularAdData withAdGroupId(String value) {
        values.put("ad_group_id", value);
        return this;
    }

    public SingularAdData withNetworkName(String value) {
        values.put("ad_mediation_platform", value);
        return this;
    }

    public SingularAdData withAdType(String value) {
        values.put("ad_type", value);
        return this;
    }

    public SingularAdData withImpressionId(String value) {
        values.put("ad_impression_id", value);
        return this;
    }

    public SingularAdData withAdPlacementName(String value) {
        values.put("ad_placement_name", value);
        return this;
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
