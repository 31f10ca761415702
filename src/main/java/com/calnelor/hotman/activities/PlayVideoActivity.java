/*
 * Plays the video whose URL comes in the "video_url" extra, in a VideoView with a MediaController.
 * A loading dialog is shown from onStart until the player reports prepared. The prepared callback
 * posts a message that, one second later, starts playback and shows the controls for three
 * seconds. Completion, playback errors and the back key all leave through exitCurrentActivity. The
 * error and back paths first dismiss the dialog and stop the player, which also drops any pending
 * start message.
 */
package com.calnelor.hotman.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;
import com.calnelor.hotman.R;
import com.calnelor.hotman.utils.Tracer;
import com.calnelor.hotman.utils.YokaLog;

public class PlayVideoActivity extends BaseActivity implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, Handler.Callback {

	private static final String TAG = "PlayVideoActivity";

	private static final int DISPLAY_CONTROLLER = 0x00;

	private VideoView videoView;

	private String videoUrl;

	private Context context;

	private Tracer tracer;

	/**
	 * Null until onPrepared supplies the player, so stop and start checks skip it before then.
	 */
	private MediaPlayer mediaPlayer;

	private MediaController mediaController;

	private Handler handler;

	private ProgressDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_play_video);
		Intent intent = getIntent();
		if (intent != null) {
			videoUrl = intent.getStringExtra("video_url");
		}
		instantiate();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		JPushInterface.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		JPushInterface.onResume(this);
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// showDialog builds the dialog only once, so a later onStart on the same instance does not
		// show it again.
		showDialog();
	}

	private void instantiate() {
		context = this;
		handler = new Handler(this);
		tracer = new Tracer(context);
		videoView = (VideoView) findViewById(R.id.video_view);
		mediaController = new MediaController(context, true);
		mediaController.setAnchorView(videoView);
		videoView.setMediaController(mediaController);
		videoView.setVideoURI(Uri.parse(videoUrl));
		videoView.setOnCompletionListener(this);
		videoView.setOnPreparedListener(this);
		videoView.setOnErrorListener(this);
		videoView.requestFocus();
	}

	@Override
	public void onPrepared(MediaPlayer mediaPlayer) {
		this.mediaPlayer = mediaPlayer;
		dismissDialog();
		// Playback starts from handleMessage after this delay, not here.
		handler.sendEmptyMessageDelayed(DISPLAY_CONTROLLER, 1000);
		YokaLog.d(TAG, "视频初始化成功");
	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		YokaLog.d(TAG, "视频播放完毕");
		exitCurrentActivity(this);
	}

	@Override
	public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
		YokaLog.d(TAG, "视频播放出现错误------>" + what + "*" + extra);
		dismissDialog();
		stopMediaPlayer();
		Toast.makeText(context, R.string.retry_load_video, Toast.LENGTH_SHORT).show();
		exitCurrentActivity(this);
		// Returning true marks the error handled, so the player does not go on to report
		// completion.
		return true;
	}

	private void showDialog() {
		if (loadingDialog == null) {
			loadingDialog = new ProgressDialog(context);
			loadingDialog.setProgressStyle(android.R.style.Widget_ProgressBar);
			loadingDialog.setMessage(getString(R.string.load_video_dialog_content));
			loadingDialog.show();
		}
	}

	private void dismissDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handler = false;
		// The repeat-count check ignores auto-repeated presses from holding the key. This consumes
		// back; other keys return false.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			tracer.trace("1101034");
			dismissDialog();
			stopMediaPlayer();
			handler = true;
			exitCurrentActivity(this);
		}
		return handler;
	}

	private void stopMediaPlayer() {
		// Removes a queued start so playback cannot begin after the user has left.
		handler.removeMessages(DISPLAY_CONTROLLER);
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			YokaLog.d(TAG, "停止MediaPlayer对象");
			mediaPlayer.stop();
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case DISPLAY_CONTROLLER:
			// Starts only if not already playing, so a start that already happened is not
			// repeated; returning false means the message is not treated as consumed.
			if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
				videoView.start();
				mediaController.show(3000);
			}
			break;
		}
		return false;
	}
}
