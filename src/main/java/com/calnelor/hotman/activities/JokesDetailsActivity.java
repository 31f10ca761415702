/*
 * Shows one image from a FunScriptStruc passed in the intent at full screen width, with its height
 * scaled to keep the aspect ratio, and lets the user save a copy. The image is fetched through
 * AsynImageLoader into the local file given by the intent's "path" extra. When the loader has no
 * bitmap yet, a loading view stays visible and downloadSuccess repeats initImage. Saving copies
 * that local file into the download directory, asks the media scanner to index the copy and shows
 * a toast. Tapping the image, its layout or the back button closes the screen.
 */
package com.calnelor.hotman.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;
import com.calnelor.hotman.R;
import com.calnelor.hotman.constants.Directory;
import com.calnelor.hotman.entities.FunScriptStruc;
import com.calnelor.hotman.utils.AsynImageLoader;
import com.calnelor.hotman.utils.CdnUtil;
import com.calnelor.hotman.utils.ToastUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class JokesDetailsActivity 
        extends BaseActivity 
                implements AsynImageLoader.ImageDownloadListener{

	private ImageView imageDetails;
	private FunScriptStruc info;
	private AsynImageLoader imageLoader;
	private ImageView backImageView;
	private ImageView downloadImageView;
	private Bitmap bitmap;
	private Toast mToast;
	private String path;
	/**
	 * Loading indicator shown while the image is still being fetched; init assigns it last, and it
	 * must exist before initImage runs.
	 */
	View dialog;
	public static final String JOKES_OBJECT_NAME = "FunScriptStruc";
	private float screenWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jokes_details);
		// Display width in pixels, used both to size the image view and to request a CDN image of
		// matching width.
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		imageLoader=new AsynImageLoader();
		imageLoader.setBitmapNotCompress(true);
		// init must come first: it reads path and info from the intent and finds the views that
		// initImage uses.
		init();
		initImage();
	}

	private void initImage() {
		String nuwUrl = CdnUtil.createCdnUrl(info.getImgUrl(),(int) screenWidth);
		// A returned bitmap is shown at once; a null result leaves the loading view up until a
		// download callback arrives.
		bitmap = imageLoader.imageDownload(path, nuwUrl, this);
		if(bitmap!=null){
			dialog.setVisibility(View.GONE);
			imageDetails.setImageBitmap(bitmap);
		}else{
			dialog.setVisibility(View.VISIBLE);
		}
	}

	private void init(){
		path = getIntent().getStringExtra("path");
    	info = (FunScriptStruc)getIntent().getSerializableExtra(JOKES_OBJECT_NAME);
    	// Width and height arrive as strings and must parse as integers; a non-numeric value
    	// throws NumberFormatException here.
    	float w = Integer.parseInt(info.getWidth());
    	float h = Integer.parseInt(info.getHeight());
    	// The view takes the screen width and scales the height by the same factor, e.g. a 540x300
    	// image on a 1080-pixel screen gives scale 2.0 and a 1080x600 view.
    	float scale = screenWidth/w;
    	RelativeLayout.LayoutParams image_params = new RelativeLayout.LayoutParams((int)screenWidth, (int)(h*scale));
    	image_params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
    	imageDetails = (ImageView) findViewById(R.id.image_details);
    	imageDetails.setLayoutParams(image_params);
    	backImageView = (ImageView)findViewById(R.id.joks_detail_back_button);
    	downloadImageView = (ImageView)findViewById(R.id.joks_detail_download_button);
    	backImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    	downloadImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The saved copy is named after the last path segment; with a name such as
				// "a.jpg&width=720" the text from "&width" on is cut, leaving "a.jpg", while an
				// index of 0 leaves the name unchanged.
				String[] arr = path.split("\\/");
				String name = arr[arr.length-1];
				try {
					int index = name.indexOf("&width");
					if(index>0){
						name = name.substring(0, index);
					}
					copyFile(path, Directory.JOKES_PIC_DOWNLOAD+name);
				} catch (IOException e) {
					// A failed copy is only logged; the scan broadcast and the success toast are
					// skipped because copyFile throws before reaching them.
					e.printStackTrace();
				}
			}
		});
    	findViewById(R.id.image_layout).setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			finish();
    		}
    	});
    	findViewById(R.id.image_details).setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			finish();
    		}
    	});
    	dialog = findViewById(R.id.dialog);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		JPushInterface.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Recycles the bitmap this screen received from the loader when the screen goes away.
		if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
				bitmap = null;
		}
		System.gc();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Only the first back key event calls exitCurrentActivity; repeats from holding the
			// key are ignored, and false is returned in every case.
			if (event.getRepeatCount() == 0) {
				exitCurrentActivity(this);
				return false;
			}
		}
		return false;
	}
	
	public void copyFile(String oldPath, String newPath) throws IOException  
    {
        // mkdir creates only the last directory level, so the parent of the download directory
        // must already exist.
        File path = new File(Directory.JOKES_PIC_DOWNLOAD);
        if(!path.isDirectory()) {
        	path.mkdir();
        }
        File oldFile = new File(oldPath);
        File newFile = new File(newPath);
        BufferedInputStream inBuff = null;
        BufferedOutputStream outBuff = null;
        try {  
            inBuff = new BufferedInputStream(new FileInputStream(oldFile));  
  
            outBuff = new BufferedOutputStream(new FileOutputStream(newFile));  
  
            // Copies in 5 KB chunks until read returns -1 at end of file.
            byte[] b = new byte[1024 * 5];  
            int len;  
            while ((len = inBuff.read(b)) != -1)  
            {  
                outBuff.write(b, 0, len);  
            }  
            outBuff.flush();  
        } finally {
            if (inBuff != null)  
                inBuff.close();
            if (outBuff != null)  
                outBuff.close();  
        }
        // Tells the media scanner about the new file so that gallery apps can list it.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(new File(newPath)));
        sendBroadcast(intent);
        mToast = Toast.makeText(JokesDetailsActivity.this, getString(R.string.save_success_toast), Toast.LENGTH_SHORT);
  		mToast.show();
    }

	@Override
	public void downloadSuccess(String filePath) {
		// Re-runs initImage, which now finds the bitmap, hides the loading view and displays it.
		initImage();
	}

	@Override
	public void downloadFailed(String filePath) {
		ToastUtil.showToast(this, getString(R.string.weibo_loading_failed), false);
	}

}
