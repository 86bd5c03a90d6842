// Stand-in for AppLovin MAX (an ad service, not rebuilt): what SDK initialisation answers.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
