/*
 * A vertical index bar that maps the height of a touch to one of 27 slots, '#' and then A to Z,
 * and reports each newly touched letter to a listener. onSizeChanged sets the slot height. onTouch
 * divides the touch y by it, shows the pressed background while a letter is selected and restores
 * the default background on release or cancel.
 */
package com.calnelor.hotman.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.calnelor.hotman.R;

// 字母选择视图
public class LettersSelectionBar extends View implements View.OnTouchListener
{

	/**
	 * 当前选择的字母
	 */
	private char ch = '\0';

	/**
	 * 画布宽度
	 */
	private int viewWith;

	/**
	 * 画布高度
	 */
	private int viewHeight;

	/**
	 * 比例系数
	 */
	private int scale = 0;

	/**
	 * 是否带有查找图片
	 */
	private boolean searchFlag = true;

	/**
	 * 选择的字母监听器
	 */
	private OnLetterSelectedListener onLetterSelectedListener;;

	/**********************************************
	 * 构造函数
	 **********************************************/
	public LettersSelectionBar(Context context, AttributeSet attrs,
			int defStyleAttr)
	{
		// Every constructor calls init, which sets the touch listener and the initial
		// background.
		super(context, attrs, defStyleAttr);
		init();
	}

	public LettersSelectionBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public LettersSelectionBar(Context context)
	{
		super(context);
		init();
	}

	/**********************************************
	 *	 私有函数
	 **********************************************/
	// 设置默认背景
	private void setBackground()
	{
		if (!searchFlag)
		{
			setBackgroundResource(R.drawable.letters_selection_bar_default);
		}
		else
		{
			setBackgroundResource(R.drawable.letters_selection_bar_default);
		}
	}

	// 设置选择时的背景
	private void setPressedBackground()
	{
		if (!searchFlag)
		{
			setBackgroundResource(R.drawable.letters_selection_bar_pressed);
		}
		else
		{
			setBackgroundResource(R.drawable.letters_selection_bar_pressed);
		}
	}

	private void init()
	{
		setOnTouchListener(this);
		setBackground();
		viewWith=getWidth();
		viewHeight=getHeight();
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		viewWith = w;
		viewHeight = h;
		// This is the slot height in whole pixels. A 540-pixel view gives 20, and a view shorter
		// than 27 pixels gives 0, which makes onTouch ignore every touch.
		scale = viewHeight / 27;
	}
	

	/**********************************************
	 * 公有函数
	 **********************************************/

	/**
	 * 设置是否带有查找图片
	 * 
	 * @param hasSearchIcon
	 */
	public void setHasSearchIcon(boolean hasSearchIcon)
	{
		this.searchFlag = hasSearchIcon;
		setBackground();
	}

	/**
	 * 设置选择某个字母时的监听器
	 * 
	 * @param listener
	 */
	public void setOnLetterSelectedListener(
			OnLetterSelectedListener listener)
	{
		this.onLetterSelectedListener = listener;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		if (scale == 0)
		{
			// Returning before the division keeps a zero slot height from dividing by zero. The
			// event is still consumed.
			return true;
		}
		int x = (int) event.getX();
		int y = (int) event.getY();
		int touchAction = event.getAction();

		if (x >= 0 && x <= viewWith && y >= 0 && y <= viewHeight)// 在bar的范围内才算点击事件
		{
			// 选择点击事件
			y /= scale;
			// Index 0 becomes '#', 1 to 26 become A to Z, and 27 also becomes Z. With a 540-pixel
			// view, y 45 gives index 2, letter B. Indexes of 28 or more are ignored; they can
			// occur when the height's remainder over 27 is large.
			if (y >= 0 && y < 28)
			{
				if (y == 0)
				{
					y = '#';
				}
				else if (y == 27)
				{
					y = 'Z';
				}
				else
				{
					y = (y + 'A' - 1);
				}
				// The listener fires on every press but, while the finger slides, only when the
				// letter changes.
				if (ch != y || touchAction == MotionEvent.ACTION_DOWN)
				{
					ch = (char) y;
					setPressedBackground();
					if (onLetterSelectedListener != null)
					{
						onLetterSelectedListener.onLetterSelected(ch);
					}
				}
			}
		}

		// 起来的时候回复底图。
		if (touchAction == MotionEvent.ACTION_UP
				|| touchAction == MotionEvent.ACTION_CANCEL)
		{
			ch = '\0';
			setBackground();
		}
		return true;
	}

	/**
	 * 声明OnLetterSelectedListener接口
	 */
	public interface OnLetterSelectedListener
	{
		public void onLetterSelected(char letter);
	}
}
