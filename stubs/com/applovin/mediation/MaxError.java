// Stand-in for the AppLovin MAX SDK's MaxError: the no-fill error every load reports here.
package com.applovin.mediation;

public class MaxError {
    public static final int NO_FILL = 204;

    public String getMessage() {
        return "No fill";
    }

    public int getCode() {
        return NO_FILL;
    }
}
