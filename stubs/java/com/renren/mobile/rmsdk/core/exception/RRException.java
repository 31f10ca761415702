// Stand-in for the Renren mobile SDK (not served by any registry): not signed in; login reports cancel unless a test signs in first, requests fail.
package com.renren.mobile.rmsdk.core.exception;

public class RRException extends Exception {

    public RRException(String message) {
        super(message);
    }
}
