/*
 * Carries one product or purchase result to the payment listener, and fastjson serializes each
 * field under its own name. In GooglePayService, mStatus is 1 for purchased and 2 otherwise, and
 * mPayType is 1 for in-app and 2 for subscriptions.
 */
package com.nf.pay;

import com.alibaba.fastjson.annotation.JSONField;

public class NFPayData {
    @JSONField(name="mPrice")
    public String mPrice;
    @JSONField(name="mPriceAmountMicros")
    public long mPriceAmountMicros;
    @JSONField(name="mPriceCurrencyCode")
    public String mPriceCurrencyCode;
    @JSONField(name="mProductId")
    public String mProductId;
    @JSONField(name="mPayId")
    public int mPayId;
    @JSONField(name="mStatus")
    public int mStatus;
    @JSONField(name="mType")
    public int mType;
    @JSONField(name="mPayType")
    public int mPayType;
    @JSONField(name="mPurchaseTime")
    public long mPurchaseTime = 0;

    public NFPayData() {

    }

}
