package com.calnelor.hotman.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

/**
 * 
 * 微信回调时候的入口类
 */
public class WXEntryActivity extends WXCallbackActivity {

}
