/*
 * Lays the text out with a StaticLayout at the width measuring gives, and when it would need more
 * than maxLines lines, swaps in a shorter layout whose text ends with the ellipsis and the "more"
 * text. onMeasure builds and stores that layout and sizes the view to its height plus padding;
 * onDraw only paints the stored layout. The setters change the paint or the strings and ask for a
 * new measure.
 */
package com.calnelor.hotman.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Text view that cuts its text to at most maxLines lines and ends the cut text with the ellipsis
 * followed by the "more" text. Text size is in pixels.
 */
public class TextViewMultilineEllipse extends View {

	private TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
	private String text = "";
	private String ellipsis = "...";
	private String ellipsisMore = "";
	/**
	 * Zero or less means no line limit; buildLayout then keeps the whole text.
	 */
	private int maxLines = -1;
	/**
	 * Built in onMeasure and only drawn in onDraw, so it is null until the first measure.
	 */
	private StaticLayout layout;

	public TextViewMultilineEllipse(Context context) {
		this(context, null);
	}

	public TextViewMultilineEllipse(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.BLACK);
		// The default size is 14sp turned into pixels here; setTextSize later takes a raw pixel
		// value.
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
				context.getResources().getDisplayMetrics()));
	}

	public void setText(String text) {
		this.text = text == null ? "" : text;
		requestLayout();
		invalidate();
	}

	public void setTextSize(int size) {
		paint.setTextSize(size);
		requestLayout();
		invalidate();
	}

	/**
	 * A colour change does not change the text's size, so this only repaints.
	 */
	public void setTextColor(int color) {
		paint.setColor(color);
		invalidate();
	}

	public void setMaxLines(int maxLines) {
		this.maxLines = maxLines;
		requestLayout();
		invalidate();
	}

	public void setEllipsis(String ellipsis) {
		this.ellipsis = ellipsis == null ? "" : ellipsis;
		requestLayout();
	}

	public void setEllipsisMore(String ellipsisMore) {
		this.ellipsisMore = ellipsisMore == null ? "" : ellipsisMore;
		requestLayout();
	}

	private StaticLayout makeLayout(String s, int width) {
		// Line spacing of 1x with no extra space and no font padding, so the layout height is the
		// plain sum of the line heights.
		return new StaticLayout(s, paint, width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
	}

	/**
	 * The whole text when it fits in maxLines, else the longest head of it that still fits with
	 * the ellipsis and the "more" text after it.
	 */
	private StaticLayout buildLayout(int width) {
		StaticLayout full = makeLayout(text, width);
		if (maxLines <= 0 || full.getLineCount() <= maxLines) {
			return full;
		}
		int end = full.getLineEnd(maxLines - 1);
		StaticLayout cut = makeLayout(text.substring(0, end) + ellipsis + ellipsisMore, width);
		// Drops one character at a time until the head plus both suffixes fits; with end 40, if
		// "..." and "more" push it to 3 lines, 39, 38 and so on are tried. At end 0 the loop stops
		// even if the suffixes alone need more lines.
		while (end > 0 && cut.getLineCount() > maxLines) {
			end--;
			cut = makeLayout(text.substring(0, end) + ellipsis + ellipsisMore, width);
		}
		return cut;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int padH = getPaddingLeft() + getPaddingRight();
		int width;
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
			width = MeasureSpec.getSize(widthMeasureSpec);
		} else {
			// Without an exact width the view asks for the whole text on one line, capped by an
			// AT_MOST limit, so long text wraps only when the parent limits it.
			width = (int) Math.ceil(paint.measureText(text)) + padH;
			if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
				width = Math.min(width, MeasureSpec.getSize(widthMeasureSpec));
			}
		}
		// Keeps the layout width at least 1 pixel even when padding takes the whole view.
		layout = buildLayout(Math.max(width - padH, 1));
		int height = layout.getHeight() + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (layout == null) {
			return;
		}
		canvas.save();
		canvas.translate(getPaddingLeft(), getPaddingTop());
		layout.draw(canvas);
		canvas.restore();
	}
}
