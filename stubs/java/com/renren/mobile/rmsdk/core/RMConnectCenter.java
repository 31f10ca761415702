// Stand-in for the Renren mobile SDK (not served by any registry): not signed in; login reports cancel unless a test signs in first, requests fail unless a test sets a response.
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
    /** Set by tests only: the response the next request answers with. */
    private static Object sNextResponse;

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

    public static void setNextResponse(Object response) {
        sNextResponse = response;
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

    /** Sends request; the listener hears an RRException (there is no service) unless a test set a response. */
    public <T> void request(RequestBase<T> request, final ResponseListener<T> listener) {
        final T response = next();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (response != null) {
                    listener.onComplete(response);
                } else {
                    listener.onRRException(new RRException("Renren is not available"));
                }
            }
        });
    }

    /** Sends request and waits: throws RRException (there is no service) unless a test set a response. */
    public <T> T request(RequestBase<T> request) throws RRException {
        T response = next();
        if (response == null) {
            throw new RRException("Renren is not available");
        }
        return response;
    }

    @SuppressWarnings("unchecked")
    private static synchronized <T> T next() {
        T response = (T) sNextResponse;
        sNextResponse = null;
        return response;
    }
}
