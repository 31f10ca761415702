/*
 * A ViewPager that moves forward one page every timeSpan milliseconds through a Handler message
 * that reschedules itself, and pauses while the user touches it. A touch down stops the timer, and
 * a release or cancel starts it again, so the next advance comes a full interval after release.
 */
package com.calnelor.hotman.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class LoopViewPager extends ViewPager
{

	private long timeSpan = 3000; // 默认轮播的时间间隔

	private Handler handler; // 处理动画播放的handler

	public LoopViewPager(Context context)
	{
		super(context);
	}

	public LoopViewPager(Context c, AttributeSet attrs)
	{
		super(c, attrs);
	}

	public void startAutoFlowTimer()
	{

		// The null check keeps repeated starts from queuing a second message chain.
		// stopAutoFlowTimer sets the handler to null so a later start can create a new one.
		if (handler == null)
		{
			handler = new Handler()
			{
				@Override
				public void handleMessage(Message msg)
				{
					int position = getCurrentItem();
					setCurrentItem(position + 1);
					Message message = handler.obtainMessage(0);
					sendMessageDelayed(message, timeSpan);
				}
			};

			Message message = handler.obtainMessage(0);
			handler.sendMessageDelayed(message, timeSpan);
		}

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			// 停止定时器
			stopAutoFlowTimer();
		}
		else if (event.getAction() == MotionEvent.ACTION_UP
				|| event.getAction() == MotionEvent.ACTION_CANCEL)
		{
			// 当松手之后继续轮播
			startAutoFlowTimer();
		}

		return super.dispatchTouchEvent(event);
	}

	/**
	 * 停止定时器 外部可以控制启动和停止定时器
	 */
	public void stopAutoFlowTimer()
	{
		if (handler != null)
		{
			handler.removeMessages(0);
		}
		handler = null;
	}

	/**
	 * 设置轮播的时间间隔
	 * 
	 * @param time
	 */
	public void setTimeSpan(int time)
	{
		this.timeSpan = time;
	}
}
