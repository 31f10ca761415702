/*
 * Draws a drawable scaled to fit and centred in the view through an image matrix, and keeps that
 * fit as the reference for later scale checks. setImageDrawable, and onLayout while layout refresh
 * is on, rebuild the fit in setFitMatrix, which also copies it into the working matrix and derives
 * the fill and maximum scales. The public checks compare the displayed matrix with the stored fit.
 * The private helpers measure the working matrix, post corrections on it and pass edge offsets to
 * a YokaViewPager parent so it can shift or switch neighbouring pages. Touch events go to
 * ImageView unchanged.
 */
package com.calnelor.hotman.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.ImageView;

public class GirlViewImage extends ImageView
{
	public static enum Mode
	{
		NONE, // 无特定模式
		DRAG, // 拖拽模式
		ZOOM // 缩放模式
	};

	private Mode mode = Mode.NONE;

	// 调试日志
	private String TAG = "TouchImageView";
	// 变换矩阵（放大）
	private Matrix matrix = new Matrix();
	private Matrix savedMatrix = new Matrix();
	// 初始变化矩阵
	private Matrix initMatrix = new Matrix();// 初始矩阵
	/**
	 * Holds the identity matrix until setFitMatrix first runs, so before a drawable is fitted the
	 * scale checks compare against a scale of 1.
	 */
	private float[] initMatrixVlaues = { 1f, 0, 0, 0, 1f, 0, 0, 0, 1f };

	// 触摸环节位置记录
	private PointF start = new PointF();
	private PointF mid = new PointF();
	// 两指间的距离
	private float oldDist = 1f;
	/**
	 * setFitMatrix recomputes this as the scale at which the image fills the view on both axes,
	 * and isNeedSacle reports scales below it.
	 */
	private float correctSacleValue = 0.1f;// 最小放大比
	private float maxScale = 3f; // 最大放大比
	private final float mDefaultBgSacle = 0.6f;

	// 图片最大尺寸
	private final float MAX_HEIGHT = 2300f;
	/**
	 * setFitMatrix derives maxScale from these limits on the image's drawn size.
	 */
	private final float MAX_WIDTH = 1600f;

	// 是否需要对layout的边距进行调整
	private boolean isRefreshLayout = true;
	// 是否需要对触摸事件进行响应处理
	private boolean touchEnable=true;


	public void setTouchEnable(boolean touchEnable) {
		this.touchEnable = touchEnable;
	}

	public void setRefreshLayout(boolean isRefreshLayout)
	{
		this.isRefreshLayout = isRefreshLayout;
	}

	public GirlViewImage(Context context)
	{
		super(context);
	}

	public GirlViewImage(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	/**
	 * 计算两个触点的长度
	 * 
	 * @param event
	 * @return
	 */
	private float spacing(MotionEvent event)
	{
		// If the event has no second pointer, getX(1) throws before x is assigned, so both values
		// stay 0 and the distance is 0. Pointers 3 and 4 pixels apart give 5.
		float x = 0;
		float y = 0;
		try
		{
			x = event.getX(0) - event.getX(1);
			y = event.getY(0) - event.getY(1);

		}
		catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		}
		return FloatMath.sqrt(x * x + y * y);
	}

	/**
	 * 找到两个触点的中心点
	 * 
	 * @param point
	 * @param event
	 */
	private void midPoint(PointF point, MotionEvent event)
	{
		// If the same exception is thrown here, the point keeps its previous value.
		try
		{
			float x = event.getX(0) + event.getX(1);
			float y = event.getY(0) + event.getY(1);
			point.set(x / 2, y / 2);
		}
		catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 重置既定的尺寸大小
	 */
	public void adjustSacle()
	{
		// 调整大小，使之可以适应屏幕大小
		float[] m = new float[9];
		matrix.getValues(m);

		// 计算缩放比例
		float sacle = initMatrixVlaues[Matrix.MSCALE_X] / m[Matrix.MSCALE_X];
		// Scaling about the origin by the ratio of the fitted scale to the current scale restores
		// the fitted X scale, and it scales the translation too.
		matrix.postScale(sacle, sacle, 0, 0);

		// 防止缩放比例大于或小于初始比例
		float[] temp = new float[9];
		matrix.getValues(temp);

		if (initMatrixVlaues[Matrix.MSCALE_X] != temp[Matrix.MSCALE_X])
		{
			// 计算比率
			float sacle1 = (initMatrixVlaues[Matrix.MSCALE_X])
					/ (temp[Matrix.MSCALE_X]);
			matrix.postScale(sacle1, sacle1, 0, 0);
		}

		// 计算需要位移的距离
		float xLength = (-sacle) * m[Matrix.MTRANS_X]
				+ initMatrixVlaues[Matrix.MTRANS_X];
		float yLength = -sacle * m[Matrix.MTRANS_Y]
				+ initMatrixVlaues[Matrix.MTRANS_Y];

		// With a fitted scale of 1 and offset 0, a current scale of 2 and offset -300 give ratio
		// 0.5. The offset becomes -150, and adding 150 returns it to 0.
		matrix.postTranslate(xLength, yLength);
	}

	/**
	 * 检查是否可以缩放
	 * 
	 * @return
	 */
	private boolean isCanTwoZoom()
	{

		boolean isCanDown = true;

		// 获得图片的目前大小
		float[] m = new float[9];
		matrix.getValues(m);

		int w = getDrawable().getIntrinsicWidth();

		// 计算放大之后的尺寸
		int saclew = (int) (w * m[Matrix.MSCALE_X]);

		// 图像左边界
		int l = (int) m[Matrix.MTRANS_X];

		// 图片右边界
		int r = l + saclew;

		// 视图左边界
		int vL = 0;

		// 视图右边界
		int vR = getRight() - getLeft();

		// Returns false when one horizontal edge leaves a gap while the other edge runs past the
		// view.
		if (l > vL && r > vR)
		{
			isCanDown = false;
		}
		else if (r < vR && l < vL)
		{
			isCanDown = false;
		}

		return isCanDown;
	}

	/**
	 * 调整位置
	 */
	private void adjustLocation()
	{
		/**
		 * 没有图片时不需要进行位置处理
		 */
		if (hasDrawable())
		{
			float[] m = new float[9];
			matrix.getValues(m);

			int h = getDrawable().getIntrinsicHeight();
			int w = getDrawable().getIntrinsicWidth();

			int sacleh = (int) (h * m[Matrix.MSCALE_Y]);
			int saclew = (int) (w * m[Matrix.MSCALE_X]);

			// 图片左边界位置
			int l = (int) m[Matrix.MTRANS_X];

			// 图片上边界位置
			int t = (int) m[Matrix.MTRANS_Y];

			// 图片右边界位置
			int r = l + saclew;

			// 图片下边界位置
			int b = t + sacleh;

			// 视图的左边界
			int vL = 0;

			// 视图的上边界
			int vT = 0;

			// 视图的右边界
			int vR = getRight() - getLeft();

			// 视图的下边界
			int vB = getBottom() - getTop();

			// An image smaller than the view on either axis is centred on both axes. For example,
			// a 1080 by 800 image in a 1080 by 1920 view moves to offset 0, 560.
			if (saclew < vR || sacleh < vB)
			{
				// 偏移量
				int centerY = (vB - sacleh) / 2;
				int centerX = (vR - saclew) / 2;
				float yLength = centerY - m[Matrix.MTRANS_Y];
				float xLength = centerX - m[Matrix.MTRANS_X];
				matrix.postTranslate(xLength, yLength);
			}
			else
			{
				// Otherwise any edge gap is closed. Corner cases are checked first and move both
				// gapped edges onto the view's edges, then single edges on either axis.
				if (l > vL && t > vT)
				{
					matrix.postTranslate(-m[Matrix.MTRANS_X],
							-m[Matrix.MTRANS_Y]);
				}
				else if (r < vR && t > vT)
				{
					int dex = vR - r;
					int dey = vT - t;
					matrix.postTranslate(dex, dey);
				}
				else if (l > vL && b < vB)
				{
					int dex = vL - l;
					int dey = vB - b;
					matrix.postTranslate(dex, dey);
				}
				else if (r < vR && b < vB)
				{
					int dex = vR - r;
					int dey = vB - b;
					matrix.postTranslate(dex, dey);
				}
				else if (t > vT)
				{
					int dey = vT - t;
					matrix.postTranslate(0, dey);
				}
				else if (b < vB)
				{
					int dey = vB - b;
					matrix.postTranslate(0, dey);
				}
				else if (l > vL)
				{
					int dex = vL - l;
					matrix.postTranslate(dex, 0);
				}
				else if (r < vR)
				{
					int dex = vR - r;
					matrix.postTranslate(dex, 0);
				}
			}

			// 和相邻视图交互
			if (l > vL && r > vR)
			{
				// This uses the edges measured before the corrections above. A gap of at least a
				// third of the width, 360 pixels in a 1080-pixel view, asks a YokaViewPager parent
				// to switch pages, and the sign of the offset gives the direction.
				int dex = vL - l;
				ViewParent parent = getParent();
				if (Math.abs(dex) >= getWidth() / 3 && parent != null && parent instanceof YokaViewPager)
				{
					YokaViewPager viewPager = (YokaViewPager) (parent);
					viewPager.switchView(dex);
				}
			}

			if (r < vR && l < vL)
			{
				int dex = vR - r;
				ViewParent parent = getParent();
				if (Math.abs(dex) >= getWidth() / 3 && parent != null && parent instanceof YokaViewPager)
				{
					YokaViewPager viewPager = (YokaViewPager) (parent);
					viewPager.switchView(dex);
				}
			}
		}
	}

	/**
	 * 根据图片边界调整相邻视图的位置
	 */
	private void adjustNearView()
	{
		if (hasDrawable() || mode == Mode.DRAG)
		{
			float[] m = new float[9];
			matrix.getValues(m);

			int w = getDrawable().getIntrinsicWidth();

			// 缩放后的长度
			int saclew = (int) (w * m[Matrix.MSCALE_X]);

			// 左边界位置
			int l = (int) m[Matrix.MTRANS_X];

			// 右边界位置
			int r = l + saclew;

			// 视图左边界
			int vL = 0;

			// 视图右边界
			int vR = getRight() - getLeft();

			// If the left edge sits at or right of the view's left while the right edge overflows,
			// the negative gap is sent with true. The mirror case sends the right gap with false,
			// and any other case resets the neighbours.
			if (l >= vL && r > vR)
			{
				int dex = vL - l;
				ViewParent parent = getParent();
				if (parent != null && parent instanceof YokaViewPager)
				{
					YokaViewPager viewPager = (YokaViewPager) (parent);
					viewPager.ajustNearViewLoaction(true, dex);
				}
			}
			else if (r <= vR && l < vL)
			{
				int dex = vR - r;
				ViewParent parent = getParent();
				if (parent != null && parent instanceof YokaViewPager)
				{
					YokaViewPager viewPager = (YokaViewPager) (parent);
					viewPager.ajustNearViewLoaction(false, dex);
				}
			}
			else
			{
				ViewParent parent = getParent();
				if (parent != null && parent instanceof YokaViewPager)
				{
					YokaViewPager viewPager = (YokaViewPager) (parent);
					viewPager.resetNearViewLoaction();
				}
			}
		}
	}

	/**
	 * 检查是否放大了
	 * 
	 * @return
	 */
	public boolean isSacleBig()
	{
		boolean z = false;
		// Reads the matrix the view displays, not the working matrix field, so changes not yet
		// pushed to the view are not seen.
		Matrix matrix = getImageMatrix();
		if (matrix != null)
		{
			float[] m = new float[9];
			matrix.getValues(m);

			if (m[Matrix.MSCALE_X] > initMatrixVlaues[Matrix.MSCALE_X]
					|| m[Matrix.MSCALE_Y] > initMatrixVlaues[Matrix.MSCALE_Y])
			{
				z = true;
			}
		}
		return z;
	}

	/**
	 * 检查是否复原了
	 * 
	 * @return
	 */
	public boolean isSacleNormal()
	{
		boolean z = false;
		Matrix matrix = getImageMatrix();
		if (matrix != null)
		{
			float[] m = new float[9];
			matrix.getValues(m);

			// True when either axis exactly equals the fitted scale. This is a float equality, so
			// a scale that is merely close to it does not count.
			if (m[Matrix.MSCALE_X] == initMatrixVlaues[Matrix.MSCALE_X]
					|| m[Matrix.MSCALE_Y] == initMatrixVlaues[Matrix.MSCALE_Y])
			{
				z = true;
			}
		}
		return z;
	}

	/**
	 * 检查是否缩小了
	 * 
	 * @return
	 */
	public boolean isSacleSmall()
	{
		boolean z = false;
		Matrix matrix = getImageMatrix();
		if (matrix != null)
		{
			float[] m = new float[9];
			matrix.getValues(m);

			if (m[Matrix.MSCALE_X] < initMatrixVlaues[Matrix.MSCALE_X]
					|| m[Matrix.MSCALE_Y] < initMatrixVlaues[Matrix.MSCALE_Y])
			{
				z = true;
			}
		}
		return z;
	}

	/**
	 * 检查是否需要恢复尺寸
	 * 
	 * @return
	 */
	public boolean isNeedSacle()
	{
		boolean isNeed = false;
		float[] m = new float[9];
		matrix.getValues(m);

		if (m[Matrix.MSCALE_X] < correctSacleValue)
		{
			isNeed = true;
		}
		return isNeed;
	}

	/**
	 * 重置缩放比例
	 */
	private void resetSacle()
	{
		float[] m1 = new float[9];
		matrix.getValues(m1);

		// Clamps the scale to maxScale around the mid point. With a maximum of 3 and a current
		// scale of 4.5, the factor is 0.667, which leaves scale 3.
		if (m1[Matrix.MSCALE_X] > maxScale)
		{
			float sacle = maxScale / m1[Matrix.MSCALE_X];
			matrix.postScale(sacle, sacle, mid.x, mid.y);
		}
	}

	/**
	 * 列表中会调用getDrawable的地方需要先进行是否被初始化的判断。
	 * 
	 * 防止因为图片未被载入调用getDrawable而导致的运行时异常
	 * 
	 * @return
	 */
	public boolean hasDrawable()
	{
		Drawable b = getDrawable();
		return b != null ? true : false;
	}

	@Override
	public void setImageDrawable(Drawable drawable)
	{
		// The superclass runs first so that getDrawable returns the new drawable, and the MATRIX
		// scale type is needed for setImageMatrix to take effect. Before layout the view size is
		// 0, and onLayout refits once the sizes are known.
		super.setImageDrawable(drawable);

		// 设定模式
		setScaleType(ScaleType.MATRIX);
		if (drawable != null)
		{
			setFitMatrix(drawable);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom)
	{
		// With refresh off, super.onLayout is skipped and the current matrix survives layout
		// passes instead of being reset to the fit.
		if (isRefreshLayout)
		{
			super.onLayout(changed, left, top, right, bottom);

			Drawable darwable = getDrawable();
			if (darwable != null)
			{
				setFitMatrix(darwable);
			}
		}
	}

	/**
	 * 设置适用的矩阵
	 * 
	 * @param darwable
	 */
	private void setFitMatrix(Drawable darwable)
	{
		// For an 800 by 1200 drawable in a 1080 by 1920 view, the scales are 1.35 wide and 1.6
		// high. The smaller one, 1.35, draws the image at 1080 by 1620 with a 150-pixel top
		// offset.
		Matrix tempMatrix = new Matrix();
		int h = darwable.getIntrinsicHeight();
		int w = darwable.getIntrinsicWidth();

		float viewHight = getHeight();
		float viewWidth = getWidth();

		float scaleh = viewHight / h;
		float scalew = viewWidth / w;

		float scale = Math.min(scaleh, scalew);

		// 实际尺寸
		float initH = h * scale;
		float initW = w * scale;

		// 偏移量
		int verticalY = ((int) viewHight - (int) initH) / 2;
		int horizontalX = ((int) viewWidth - (int) initW) / 2;

		tempMatrix.postScale(scale, scale, 0, 0);
		tempMatrix.postTranslate(horizontalX, verticalY);

		initMatrix = new Matrix(tempMatrix);

		// 存储初始值
		initMatrix.getValues(initMatrixVlaues);

		// 设置初始距离矩阵
		setImageMatrix(tempMatrix);

		Matrix imageViewMatrix = getImageMatrix();
		// The working matrix starts from the matrix the view now holds, so changes posted later
		// build on the fit.
		matrix.set(imageViewMatrix);

		// correctSacleValue works out to the larger of the two per-axis ratios, which is 1.6 in
		// the example, the scale at which the image covers the whole view.
		if (scale == scalew)
		{
			correctSacleValue = (viewHight / initH)
					* initMatrixVlaues[Matrix.MSCALE_X];
		}
		else
		{
			correctSacleValue = (viewWidth / initW)
					* initMatrixVlaues[Matrix.MSCALE_X];
		}

		// 设定最大缩放比例

		float maxHightSacle = (MAX_HEIGHT / initH)
				* initMatrixVlaues[Matrix.MSCALE_X];
		float maxWidthSacle = (MAX_WIDTH / initW)
				* initMatrixVlaues[Matrix.MSCALE_X];

		// maxScale equals the larger of 2300 over the drawable height and 1600 over its width. The
		// example gives 1.92 and 2, so the result is 2.
		maxScale = Math.max(maxHightSacle, maxWidthSacle);

	}

	/**
	 * 重置父视图
	 */
	private void resetParent()
	{
		// Only in DRAG mode does this put a YokaViewPager parent's neighbouring pages back.
		if (mode == Mode.DRAG)
		{
			ViewParent parent = getParent();
			if (parent != null && parent instanceof YokaViewPager)
			{
				YokaViewPager viewPager = (YokaViewPager) (parent);
				viewPager.resetNearViewLoaction();
			}
		}
	}

	public void reset()
	{
		if (getDrawable() != null)
		{
			setFitMatrix(getDrawable());
			invalidate();
		}
	}
}
