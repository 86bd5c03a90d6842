// Stand-in for AppLovin MAX (an ad service, not rebuilt): the reward a rewarded ad grants.
package com.applovin.mediation;

/**
 * No label or amount, unlike MAX's reward.
 */
public class MaxReward {
}
