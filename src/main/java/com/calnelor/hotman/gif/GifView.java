package com.calnelor.hotman.gif;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.io.InputStream;

/**
 * Plays a GIF. setGifImage starts decoding on a GifDecoder thread; frames are shown while the
 * rest are still decoding, each for its own delay, and the animation loops. setShowDimension sets
 * the size the frames are drawn at, else the GIF's own size.
 */
public class GifView extends View implements GifAction {

	/**
	 * SYNC_DECODER: show frames while decoding (the way this view decodes).
	 */
	public enum GifImageType {
		SYNC_DECODER
	}

	private GifDecoder decoder;
	private GifFrame currentFrame;
	private boolean isPause = false;
	private int showWidth = -1;
	private int showHeight = -1;
	private Rect drawRect = new Rect();
	private GifImageType imageType = GifImageType.SYNC_DECODER;

	private Runnable nextFrame = new Runnable() {
		@Override
		public void run() {
			if (decoder == null || isPause) {
				return;
			}
			GifFrame frame = currentFrame == null ? decoder.getFirst() : decoder.next(currentFrame);
			if (frame != null) {
				currentFrame = frame;
				invalidate();
			}
			// Not decoded yet: look again shortly.
			postDelayed(this, frame != null ? frame.delay : 50);
		}
	};

	public GifView(Context context) {
		super(context);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setGifImageType(GifImageType type) {
		imageType = type;
	}

	public void setShowDimension(int width, int height) {
		if (width > 0 && height > 0) {
			showWidth = width;
			showHeight = height;
			requestLayout();
		}
	}

	/**
	 * Replaces any GIF playing now and starts playing this one.
	 */
	public void setGifImage(InputStream is) {
		setStop();
		isPause = false;
		decoder = new GifDecoder(is, this);
		decoder.start();
	}

	/**
	 * Called on the decoder thread: the first frame starts the animation.
	 */
	@Override
	public void parseOk(boolean parseStatus, int frameIndex) {
		if (parseStatus && frameIndex == 1) {
			post(new Runnable() {
				@Override
				public void run() {
					requestLayout();
					removeCallbacks(nextFrame);
					nextFrame.run();
				}
			});
		}
	}

	public boolean isPause() {
		return isPause;
	}

	/**
	 * 继续播放
	 */
	public void showAnimation() {
		if (isPause) {
			isPause = false;
			removeCallbacks(nextFrame);
			post(nextFrame);
		}
	}

	/**
	 * 暂停并显示第一帧
	 */
	public void showCover() {
		isPause = true;
		removeCallbacks(nextFrame);
		if (decoder != null && decoder.getFirst() != null) {
			currentFrame = decoder.getFirst();
			invalidate();
		}
	}

	/**
	 * 停止播放, stops decoding and frees the frames.
	 */
	public void setStop() {
		isPause = true;
		removeCallbacks(nextFrame);
		currentFrame = null;
		if (decoder != null) {
			decoder.free();
			decoder = null;
		}
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = showWidth, h = showHeight;
		GifFrame first = decoder == null ? null : decoder.getFirst();
		if (w <= 0 && first != null) {
			w = first.image.getWidth();
			h = first.image.getHeight();
		}
		w = Math.max(w, 0) + getPaddingLeft() + getPaddingRight();
		h = Math.max(h, 0) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		GifFrame frame = currentFrame;
		if (frame == null || frame.image == null || frame.image.isRecycled()) {
			return;
		}
		drawRect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
		canvas.drawBitmap(frame.image, null, drawRect, null);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (!isPause && decoder != null) {
			removeCallbacks(nextFrame);
			post(nextFrame);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		removeCallbacks(nextFrame);
	}
}
