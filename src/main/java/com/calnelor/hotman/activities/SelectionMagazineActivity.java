/*
 * Shows a MagazineView inside a screen whose back button appears only while the view reports it is
 * on its index page, and swaps the view for an error image when there is no network. At creation,
 * initMagazine picks which of the two is visible from the current connection state, and tapping
 * the error image retries and reloads the index once connected. The lifecycle methods forward
 * resume, pause and destroy to the analytics and push SDKs and to the magazine view.
 */
package com.calnelor.hotman.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;
import com.calnelor.hotman.R;
import com.calnelor.hotman.utils.DisplayUtil;
import com.calnelor.hotman.utils.NetworkUtil;
import com.calnelor.magazine.MagazineView;

public class SelectionMagazineActivity extends BaseActivity implements View.OnClickListener {
	MagazineView magazineView;
	Context context;
	ImageView net_erro_image;
	Button back;
	RelativeLayout.LayoutParams params;	
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		context=this;
		setContentView(R.layout.activity_selection_magazine_layout);
		magazineView=(MagazineView)findViewById(R.id.webview);
		magazineView.clearCache(false);
		net_erro_image=(ImageView)findViewById(R.id.net_erro_image);
		back = (Button) findViewById(R.id.back_button);		
		// The cast needs back_button's parent to be a RelativeLayout; the existing params are
		// resized to a square of 38 dp converted to pixels.
		params=(RelativeLayout.LayoutParams)back.getLayoutParams();		
		params.width=DisplayUtil.dipToPx(context, 38);
		params.height=params.width;
		back.setLayoutParams(params);
		back.setOnClickListener(this);		
		magazineView.setUrlFilterListener(new MagazineView.UrlClickFilterListener() {
			@Override
			public void checkEvent(boolean isIndex) {
				// isIndex false hides the back button and true shows it; visibility is checked
				// first so it is only set when it actually changes.
				if(!isIndex){
					if(back.getVisibility()!=View.GONE){
						back.setVisibility(View.GONE);
					}					
				}else{
					if(back.getVisibility()!=View.VISIBLE){
						back.setVisibility(View.VISIBLE);
					}					
				}				
			}
		});  
		// Must run after net_erro_image is looked up, because both branches set its visibility.
		initMagazine();
		net_erro_image.setOnClickListener(new View.OnClickListener() {
			    public void onClick(View v) {  
                    // Only a connected retry hides the image and reloads the index; otherwise the
                    // image stays and a toast explains why.
                    if (NetworkUtil.isConnected(context))  
                    {  
                    	net_erro_image.setVisibility(View.GONE);                    	
                    	magazineView.setVisibility(View.VISIBLE);
                    	magazineView.reloadIndex();     
                    }  
                    else  
                    {  
                    	Toast.makeText(context, getResources().getString(R.string.network_error_content), Toast.LENGTH_SHORT).show();  
                    }    
                      
                }              
        });  
	}	
	protected void onResume() {		
		super.onResume();
		MobclickAgent.onResume(this);
		JPushInterface.onResume(this); 
		magazineView.onResume();
	}
	/**
	 * Only the back button registers this listener, so any click here closes the screen.
	 */
	public void onClick(View arg0) {
		finish();
	}
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		JPushInterface.onPause(this); 				
		magazineView.onPause();
	}	
	protected void onDestroy() {
		super.onDestroy();
		magazineView.destroy();
	}
	/**
	 * Exactly one of the magazine view and the error image is left visible, chosen by the
	 * connection state at call time.
	 */
	private void initMagazine() {				
		if (!NetworkUtil.isConnected(context))  
        {  
			magazineView.setVisibility(View.GONE);
        	net_erro_image.setVisibility(View.VISIBLE);
        }else{
        	net_erro_image.setVisibility(View.GONE);  
        	magazineView.setVisibility(View.VISIBLE);
        }
	}	
}
