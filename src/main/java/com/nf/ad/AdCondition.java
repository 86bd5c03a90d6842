package com.nf.ad;

/**
 * One condition of an ad place: key (GameCount, RoundCount or Stage), operator, value, and how it
 * joins the ones before it ("&&" ands, anything else ors).
 */
public class AdCondition {
    public String key;
    public String expression;
    /**
     * An int, so conditions compare whole counts only.
     */
    public int value;
    public String extra;
}
