/*
 * Lets the user bind or unbind Sina Weibo, Tencent Weibo and Renren accounts through UmengUtil,
 * with each entry image's background showing whether that platform is currently authenticated. A
 * click on an unbound entry starts OAuth. A click on a bound one opens a ShareLogoutDialog whose
 * confirm button removes the binding, except for the platform matching the stored login type,
 * which only shows a toast. onResume registers this activity as the UmengUtil listener and
 * refreshes all three backgrounds, and the login and logout callbacks refresh just the affected
 * entry.
 */
package com.calnelor.hotman.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.calnelor.hotman.R;
import com.calnelor.hotman.utils.NetworkUtil;
import com.calnelor.hotman.utils.ToastUtil;
import com.calnelor.hotman.utils.UmengUtil;
import com.calnelor.hotman.widget.ShareLogoutDialog;
import com.calnelor.hotman.widget.swipebacklayout.app.SwipeBackActivity;

import java.util.Map;

/**
 * 用户账号关联界面
 * */
public class WeiboLogin130Activity extends SwipeBackActivity implements View.OnClickListener ,UmengUtil.UmengCallBack{

	private Context context;
	private ImageView share_platform_back_button;
	private ImageView sina_weibo_entry;
	private ImageView renren_entry;
	private ImageView tencent_weibo_entry;
			

	/**
	 * One dialog instance is reused for every unbind request; each click calls create again and
	 * replaces the confirm listener, so confirming always unbinds the platform last clicked.
	 */
	private ShareLogoutDialog mShareLogoutDialog=new ShareLogoutDialog();
	/**
	 * Login type read once in onCreate and never reloaded; 2 blocks unbinding Sina and 1 blocks
	 * unbinding Tencent.
	 */
	int type=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.layout_weibo_login_130);
		this.context = WeiboLogin130Activity.this;
		type=LoginActivity.getType(context);
		instantiate();
	}

	private void instantiate(){
		share_platform_back_button = (ImageView)findViewById(R.id.share_platform_back_button);
		sina_weibo_entry = (ImageView)findViewById(R.id.sina_weibo_entry);
		renren_entry = (ImageView)findViewById(R.id.renren_entry);
		tencent_weibo_entry=(ImageView)findViewById(R.id.tencent_weibo_entry);
		
		tencent_weibo_entry.setOnClickListener(this);
        // The back button gets its own listener instead of going through onClick, so it still
        // works without network.
        share_platform_back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitCurrentActivity((Activity) context);
            }
        });
		sina_weibo_entry.setOnClickListener(this);
		renren_entry.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Without network the whole switch is skipped and the click does nothing.
		if (NetworkUtil.isAvailable(context)) {
			switch (v.getId()) {
			case R.id.sina_weibo_entry://点击绑定新浪微博按钮
				if (!NetworkUtil.isAvailable(context)) {
					return;
				}
				// Unbound: start OAuth. The outcome arrives through LoginEvent or LoginErroEvent,
				// which repaint this entry via checkButton.
				if(!UmengUtil.getInstance().isAuthenticated(this, SHARE_MEDIA.SINA)){
					UmengUtil.getInstance().doOauthVerify(this, SHARE_MEDIA.SINA);
				}else{
					// When the stored login type is 2, Sina cannot be unbound and only a toast is
					// shown.
					if(type==2){
						Toast.makeText(context, getString(R.string.bunengjiebang), Toast.LENGTH_SHORT).show();
					}else{
						// create must run before setButtonListener so the listener is attached to
						// the dialog just built; confirming triggers removeBind, and LogoutEvent
						// later repaints the entry.
						mShareLogoutDialog.create(context);
						mShareLogoutDialog.setButtonListener(new ShareLogoutDialog.ButtonListener() {
							@Override
							public void okOnClick() {
								UmengUtil.getInstance().removeBind(WeiboLogin130Activity.this, SHARE_MEDIA.SINA);
							}
						});
					}
				}
				break;
			case R.id.tencent_weibo_entry:
				if (NetworkUtil.isAvailable(context)) {
					if(!UmengUtil.getInstance().isAuthenticated(this, SHARE_MEDIA.TENCENT)){
						UmengUtil.getInstance().doOauthVerify(this, SHARE_MEDIA.TENCENT);
					}else{
						// Same rule as Sina, but here the blocking login type is 1.
						if(type==1){
							Toast.makeText(context, getString(R.string.bunengjiebang), Toast.LENGTH_SHORT).show();
						}else{
							mShareLogoutDialog.create(context);
							mShareLogoutDialog.setButtonListener(new ShareLogoutDialog.ButtonListener() {
								@Override
								public void okOnClick() {
									UmengUtil.getInstance().removeBind(WeiboLogin130Activity.this, SHARE_MEDIA.TENCENT);
								}
							});
						}
					}
				} else {
					ToastUtil.showNetWorkErroToast(context, context.getString(R.string.network_is_unavailable),false);
				}
				break;
			case R.id.renren_entry://点击绑定人人按钮
				if (!NetworkUtil.isAvailable(context)) {
					return;
				}
				
				// Renren has no login-type check, so a bound Renren account can always be unbound.
				if(!UmengUtil.getInstance().isAuthenticated(this, SHARE_MEDIA.RENREN)){
					UmengUtil.getInstance().doOauthVerify(this, SHARE_MEDIA.RENREN);
				}else{
					mShareLogoutDialog.create(context);
					mShareLogoutDialog.setButtonListener(new ShareLogoutDialog.ButtonListener() {
						@Override
						public void okOnClick() {
							UmengUtil.getInstance().removeBind(WeiboLogin130Activity.this, SHARE_MEDIA.RENREN);
						}
					});
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwards every activity result to UMShareAPI so OAuth flows started by doOauthVerify can
		// finish and report back through the UmengUtil callbacks.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		JPushInterface.onResume(this);
		// The listener is registered on each resume so UmengUtil callbacks reach this instance.
		// All three backgrounds are then recomputed, because bindings may have changed while the
		// screen was hidden.
		UmengUtil.setListener(this);
		
		setButtonSelector(renren_entry, UmengUtil.getInstance().isAuthenticated(this, SHARE_MEDIA.RENREN));
		setButtonSelector(sina_weibo_entry, UmengUtil.getInstance().isAuthenticated(this, SHARE_MEDIA.SINA));
		setButtonSelector(tencent_weibo_entry, UmengUtil.getInstance().isAuthenticated(this, SHARE_MEDIA.TENCENT));
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		JPushInterface.onPause(this);
	}
	/**
	 * Chooses the bound or unbound background drawable from the authentication flag.
	 */
	private void setButtonSelector(ImageView button, boolean isLogin){
			if(isLogin){
				button.setBackgroundDrawable(getResources().getDrawable(R.drawable.account_onbind_background));
			}else{
				button.setBackgroundDrawable(getResources().getDrawable(R.drawable.unbind_background));
			}
	}

	@Override
	public void shareEvent(SHARE_MEDIA type) {
	}

	@Override
	public void LoginEvent(Map<String, String> value, SHARE_MEDIA type) {
		// A login result, success or failure, repaints only the entry for that platform.
		checkButton(type);
	}

	@Override
	public void LogoutEvent(SHARE_MEDIA type) {
		checkButton(type);
	}

	@Override
	public void getUserInfoEvent(Map<String, String> map) {
		
	}

	@Override
	public void cancel() {
	}
	
	@Override
	public void LoginErroEvent(SHARE_MEDIA type) {
		checkButton(type);
	}
	@Override
	public void LogoutErroEvent(SHARE_MEDIA type) {
		checkButton(type);
	}
	@Override
	public void shareErroEvent(SHARE_MEDIA type) {
		
	}

	/**
	 * Re-queries authentication for the one platform named; any other SHARE_MEDIA value is
	 * ignored.
	 */
	private void checkButton(SHARE_MEDIA type){
		if(type==SHARE_MEDIA.RENREN){
			setButtonSelector(renren_entry, UmengUtil.getInstance().isAuthenticated(this, SHARE_MEDIA.RENREN));
		}else if(type==SHARE_MEDIA.SINA){
			setButtonSelector(sina_weibo_entry, UmengUtil.getInstance().isAuthenticated(this, SHARE_MEDIA.SINA));
		}else if(type==SHARE_MEDIA.TENCENT){
			setButtonSelector(tencent_weibo_entry, UmengUtil.getInstance().isAuthenticated(this, SHARE_MEDIA.TENCENT));
		}
	}

}
