/*
 * Adds no members; all behaviour comes from the socialize library's WBShareCallBackActivity.
 */
package com.calnelor.hotman.activities;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
