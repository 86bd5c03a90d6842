// Stand-in for AppLovin MAX (an ad service, not rebuilt): why a load or a show failed.
package com.applovin.mediation;

public class MaxError {
    /** The code the stand-in answers a load with while the device has no network. */
    public static final int NO_NETWORK = -1009;

    private final int code;
    private final String message;

    public MaxError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
