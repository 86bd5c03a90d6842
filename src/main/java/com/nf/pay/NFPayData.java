package com.nf.pay;

public class NFPayData {
    @serialization.JsonField(name="mPrice")
    public String mPrice;
    @serialization.JsonField(name="mPriceAmountMicros")
    public long mPriceAmountMicros;
    @serialization.JsonField(name="mPriceCurrencyCode")
    public String mPriceCurrencyCode;
    @serialization.JsonField(name="mProductId")
    public String mProductId;
    @serialization.JsonField(name="mPayId")
    public int mPayId;
    @serialization.JsonField(name="mStatus")
    public int mStatus;
    @serialization.JsonField(name="mType")
    public int mType;
    @serialization.JsonField(name="mPayType")
    public int mPayType;
    @serialization.JsonField(name="mPurchaseTime")
    public long mPurchaseTime = 0;

    public NFPayData() {

    }

}
