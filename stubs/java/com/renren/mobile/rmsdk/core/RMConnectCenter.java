// Stand-in for the Renren mobile SDK (not served by any registry): not signed in; login reports cancel unless a test signs in first, requests fail.
package com.renren.mobile.rmsdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.renren.mobile.rmsdk.async.ResponseListener;
import com.renren.mobile.rmsdk.core.exception.RRException;

public class RMConnectCenter {

    public interface LoginListener {
        void onLoginSuccess();

        void onLoginCanceled();
    }

    public interface AuthVerifyListener {
        void onAuthVerifySuccess();

        void onAuthVerifyFailed();
    }

    private static RMConnectCenter sInstance;
    /** Set by tests only: the next login succeeds. */
    private static boolean sNextLoginOk;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mHasLogin;
    private LoginListener mLoginListener;
    private AuthVerifyListener mAuthVerifyListener;

    public static synchronized RMConnectCenter getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new RMConnectCenter();
        }
        return sInstance;
    }

    public static void setNextLoginResult(boolean ok) {
        sNextLoginOk = ok;
    }

    public void setClientInfo(String apiKey, String secret, String appId) {
    }

    public void setLoginListener(LoginListener listener) {
        mLoginListener = listener;
    }

    public void setAuthVerifyListener(AuthVerifyListener listener) {
        mAuthVerifyListener = listener;
    }

    /** Checks the saved session when the app starts; the verify listener hears the outcome. */
    public void initFromLauncher(Activity activity) {
        final AuthVerifyListener listener = mAuthVerifyListener;
        if (listener == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mHasLogin) {
                    listener.onAuthVerifySuccess();
                } else {
                    listener.onAuthVerifyFailed();
                }
            }
        });
    }

    public boolean hasLogin() {
        return mHasLogin;
    }

    /** Opens the login page: the user cancels, unless a test set the next login to succeed. */
    public void login(Activity activity) {
        final boolean ok = sNextLoginOk;
        sNextLoginOk = false;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mHasLogin = mHasLogin || ok;
                if (mLoginListener == null) {
                    return;
                }
                if (ok) {
                    mLoginListener.onLoginSuccess();
                } else {
                    mLoginListener.onLoginCanceled();
                }
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Sends request; the listener hears an RRException (there is no service). */
    public <T> void request(RequestBase<T> request, final ResponseListener<T> listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onRRException(new RRException("Renren is not available"));
            }
        });
    }

    /** Sends request and waits: throws RRException (there is no service). */
    public <T> T request(RequestBase<T> request) throws RRException {
        throw new RRException("Renren is not available");
    }
}
