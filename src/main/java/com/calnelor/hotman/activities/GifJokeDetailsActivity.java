/*
 * Shows one animated joke image at full screen width, downloads it first when it is not on local
 * storage, and lets the user copy it to a download folder. onCreate derives two local paths from
 * the "path" extra: gifpath for the animation, named by the URL's last segment, and imagepath for
 * a still preview, named from the file name of the CdnUtil URL built for the screen width. initGif
 * plays the animation if gifpath exists. Otherwise it shows the dialog view and the preview if
 * present, then starts a download whose success callback runs initGif again, which now finds the
 * file. Pause and resume pause and restart the animation.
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
import com.calnelor.hotman.gif.GifView;
import com.calnelor.hotman.utils.AsynImageLoader;
import com.calnelor.hotman.utils.CdnUtil;
import com.calnelor.hotman.utils.FileUtil;
import com.calnelor.hotman.utils.HttpDownLoader;
import com.calnelor.hotman.utils.NetworkUtil;
import com.calnelor.hotman.utils.SdCardUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class GifJokeDetailsActivity extends BaseActivity implements
		HttpDownLoader.GifDownloadListener {

	/**
	 * Intent extra key for the FunScriptStruc that supplies the image's width and height.
	 */
	public static final String JOKES_OBJECT_NAME = "FunScriptStruc";
	private FunScriptStruc info;
	private Bitmap bitmap;
	private String url;
	private String imageName;
	private ImageView backImageView;
	private ImageView downloadImageView;
	private String imagepath;
	private HttpDownLoader httpDownLoader;
	private GifView gifView;
	private String gifpath;
	View dialog;
	private AsynImageLoader imageLoader;
	private ImageView firstImage;
	RelativeLayout.LayoutParams params;
	RelativeLayout.LayoutParams imageparams;
	private Toast mToast;
	private int screenWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gif_joke_info_layout);

		screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();
		httpDownLoader = new HttpDownLoader();
		url = getIntent().getStringExtra("path");
		// Everything after the last "/", so ".../a/b.gif" gives "b.gif"; it is both the cached
		// file name and the download target name.
		imageName = url.substring(url.lastIndexOf("/") + 1);
		info = (FunScriptStruc) getIntent().getSerializableExtra(
				JOKES_OBJECT_NAME);
		gifpath = Directory.JOKES_LOCAL_IMG_FILE + imageName;

		String newurl = CdnUtil.createCdnUrl(url, screenWidth);
		imagepath = Directory.JOKES_LOCAL_IMG_FILE
				+ FileUtil.getFileName(newurl);
		imageLoader = new AsynImageLoader();
		imageLoader.setBitmapNotCompress(true);
		// initView must run first, because initGif uses the dialog and firstImage views that
		// initView looks up.
		initView();
		initGif();
	}

	private void initGif() {
		gifView = (GifView) findViewById(R.id.gifView);
		if (HttpDownLoader.isFileExist(gifpath)) {
			firstImage.setVisibility(View.GONE);
			dialog.setVisibility(View.GONE);
			gifView.setVisibility(View.VISIBLE);
			// Width and height arrive as strings, and the view is scaled to the screen width: a
			// 200x150 image on a 480-pixel screen gets scale 2.4 and height 360.
			float w = Integer.parseInt(info.getWidth()) + 0.0f;

			float h = Integer.parseInt(info.getHeight()) + 0.0f;
			float scale = screenWidth / w;
			params = new RelativeLayout.LayoutParams(screenWidth,
					(int) (h * scale));
			// CENTER_IN_PARENT with -1 (true) centres the view when it is shorter than its parent.
			params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
			gifView.setShowDimension(screenWidth, (int) (h * scale));
			gifView.setLayoutParams(params);
			gifView.setGifImageType(GifView.GifImageType.SYNC_DECODER);
			InputStream inputStream = SdCardUtil
					.readFileToInputStream(gifpath);
			gifView.setGifImage(inputStream);

		} else {
			// The dialog view stays visible until a later initGif call finds the downloaded
			// animation; gifDownloadFailed leaves it showing.
			dialog.setVisibility(View.VISIBLE);
			if (HttpDownLoader.isFileExist(imagepath)) {
				firstImage.setVisibility(View.VISIBLE);
				float w = Integer.parseInt(info.getWidth()) + 0.0f;

				float h = Integer.parseInt(info.getHeight()) + 0.0f;
				float scale = screenWidth / w;
				Bitmap bitmap = imageLoader.findSdCardBitmap(imagepath);
				// The preview layout params are built only on first use and reused after that.
				if (imageparams == null) {
					imageparams = new RelativeLayout.LayoutParams(screenWidth,
							(int) (h * scale));
					imageparams
							.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
				}
				firstImage.setLayoutParams(imageparams);
				firstImage.setImageBitmap(bitmap);

				gifView.setVisibility(View.GONE);
			}
			// With no connection nothing is downloaded, and only the preview is shown, if it is
			// cached.
			if (NetworkUtil.isConnected(this)) {
				httpDownLoader.downLoad(url, Directory.JOKES_LOCAL_IMG_FILE,
						imageName, this);
			}

		}

	}

	private void initView() {
		dialog = findViewById(R.id.dialog);
		backImageView = (ImageView) findViewById(R.id.joks_detail_back_button);
		downloadImageView = (ImageView) findViewById(R.id.joks_detail_download_button);
		firstImage = (ImageView) findViewById(R.id.image);
		backImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitCurrentActivity(GifJokeDetailsActivity.this);
			}
		});

		downloadImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Takes the same last URL segment as imageName, so the copy reads the cached
				// animation file.
				String[] pathSplit = url.split("\\/");
				String fileName = pathSplit[pathSplit.length - 1];
				try {
					copyFile(Directory.JOKES_LOCAL_IMG_FILE + fileName,
							Directory.JOKES_PIC_DOWNLOAD + fileName);
				} catch (IOException e) {
					e.printStackTrace();
					mToast = Toast.makeText(GifJokeDetailsActivity.this,
							"保存失败", Toast.LENGTH_SHORT);
					mToast.show();
				}
			}
		});

		// Tapping anywhere on the gif layout closes the screen.
		this.findViewById(R.id.gif_layout).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		JPushInterface.onResume(this);
		// Resumes the animation only if it was paused, which onPause does when it was playing.
		if (gifView.isPause()) {
			gifView.showAnimation();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		JPushInterface.onPause(this);
		if (!gifView.isPause()) {
			gifView.showCover();
		}
	}

	@Override
	protected void onDestroy() {
		if (gifView != null) {
			gifView.setStop();
			gifView = null;
		}

		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
		System.gc();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			exitCurrentActivity(this);
		}
		return result;
	}

	public void copyFile(String pathFrom, String pathTo) throws IOException {
		// mkdir creates only the last folder level; the copy then writes the target file inside
		// it.
		File folder = new File(Directory.JOKES_PIC_DOWNLOAD);
		if (!folder.isDirectory()) {
			folder.mkdir();
		}

		File fis = new File(pathFrom);
		File fos = new File(pathTo);
		BufferedInputStream in = null;
		BufferedOutputStream out = null;
		try {
			in = new BufferedInputStream(new FileInputStream(fis));
			out = new BufferedOutputStream(new FileOutputStream(fos));
			int c;
			// Copies in 5120-byte chunks until read returns -1 at end of file.
			byte b[] = new byte[5120];
			while ((c = in.read(b)) != -1) {
				out.write(b, 0, c);
			}
			out.flush();
		} finally {
			if (in != null) {
				in.close();
			}
			if (out != null) {
				out.close();
			}
		}
		// Asks the media scanner to index the new file so gallery apps can find it.
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri localUri = Uri.fromFile(new File(pathTo));
		intent.setData(localUri);
		this.sendBroadcast(intent);
		mToast = Toast.makeText(this, getString(R.string.save_success_toast),
				Toast.LENGTH_SHORT);
		mToast.show();
	}

	@Override
	public void gifDownloadSuccess() {
		// The file now exists at gifpath, so initGif takes the playback branch.
		initGif();
	}

	@Override
	public void gifDownloadFailed() {

	}
}
