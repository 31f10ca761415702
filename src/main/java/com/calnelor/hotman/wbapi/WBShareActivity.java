package com.calnelor.hotman.wbapi;

import com.umeng.socialize.media.WBShareCallBackActivity;

// 需要处理新浪微博回调的activity
public class WBShareActivity extends WBShareCallBackActivity
{

}
