// Stand-in for the torrobex ad SDK internals (not served by any registry): ad error codes.
package com.torrobex.sdk;

public class AdError {

    public static final AdError SDK_INIT_NOT_READY_ERROR = new AdError(1001, "SDK not ready");
    public static final AdError NO_FILL_ERROR = new AdError(1002, "No fill");

    private final int mErrorCode;
    private final String mErrorMessage;

    public AdError(int errorCode, String errorMessage) {
        mErrorCode = errorCode;
        mErrorMessage = errorMessage;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }
}
