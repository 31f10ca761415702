// Stand-in for the old QQ Connect (TencentOpenAPI) SDK (not served by any registry): sign-in reports cancel unless a test sets a result.
package com.tencent.tauth.http;

public interface Callback {

    void onFail(int ret, String msg);

    void onCancel(int flag);

    void onSuccess(Object obj);
}
