/*
 * Bitmap helpers for ad images: scaling a picture to cover a target size and cropping its top-left
 * region, masking a bitmap to rounded corners, and cutting out a centred square. Each returns a
 * new bitmap, except where centerSquareScaleBitmap hands back its input unchanged. Only
 * getAdPic4bm recycles an intermediate, and none of them recycles the bitmap passed in.
 */
package com.calnelor.ad;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

public class AdPicCutter {
	
	/**
	 * 裁剪图片
	 * @param bm
	 * @param screenwidth
	 * @param screenheight
	 * @return 裁剪后的位图
	 */
	public static Bitmap getAdPic4bm(Bitmap bm, float screenwidth, float screenheight) {

		Bitmap adPic = null;
		Bitmap finalBmp = null;
		// 获取这个图片的宽和高
		int width = bm.getWidth();
		int height = bm.getHeight();

		// A source dimension equal to the target is nudged up by one, so that axis's factor
		// becomes slightly above 1; e.g. height 1080 against 1080 gives 1081/1080.
		if (height == screenheight) {
			screenheight += 1;
		}
		if (width == screenwidth) {
			screenwidth += 1;
		}
		float scalex = screenwidth / width;
		float scaley = screenheight / height;
		// The larger factor is used so the scaled image covers the target on both axes; e.g. a
		// 500x1000 source for 1000x1000 gives scalex 2 and scaley 1, so scale 2 and a 1000x2000
		// result.
		float scale = scalex > scaley ? scalex : scaley;

		// 创建操作图片用的matrix对象
		Matrix matrix = new Matrix();

		// 缩放图片动作
		matrix.postScale(scale, scale);

		finalBmp = Bitmap.createBitmap(bm, 0, 0, width, height, matrix,
				true);
		// Crops from the top-left corner, not the centre, to the possibly nudged target size; the
		// int casts drop any fractional part.
		adPic = Bitmap.createBitmap(finalBmp, 0, 0, (int) screenwidth,
				(int) screenheight);
		// The scaled copy is only an intermediate, so it is recycled once the crop exists.
		if (finalBmp != null && !finalBmp.isRecycled()) {
			finalBmp.recycle();
		}
		return adPic;
	}
	
	
	  /**
     * 获取圆角位图的方法
     * @param bitmap 需要转化成圆角的位图
     * @param pixels 圆角的度数，数值越大，圆角越大
     * @return 处理后的圆角位图
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float pixels){
    	if (bitmap!=null) {
    		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
					bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);

            final int color = 0xffff0000;
            final Paint paint = new Paint();
            final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            final RectF rectF = new RectF(rect);
            final float roundPx = pixels;

            paint.setAntiAlias(true);
            // Clears the new ARGB_8888 canvas to fully transparent so the cut-off corners stay
            // see-through.
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(color);
            canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

            // The red colour only serves as a mask: SRC_IN keeps the source bitmap's pixels only
            // where the rounded rectangle was painted.
            paint.setXfermode(new PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, rect, rect, paint);
            return output;
        } else {
        	return null;
		}
    }
    
    /**
     * 按位图中心长度为length裁剪位图
     * 
     * @param bitmap
     * @param length
     * @return 裁剪后的位图
     */
    public static Bitmap centerSquareScaleBitmap(Bitmap bitmap, int length) {
        if(null == bitmap || length <= 0) {
            return null;
        }

        Bitmap tmp = bitmap;

        int widthOrg = tmp.getWidth();
        int heightOrg = tmp.getHeight();

        // 尺寸正好，或宽高都小于length时，直接返回原图
        if((widthOrg == length && heightOrg == length) || (widthOrg < length && heightOrg < length)) {
            return tmp;
        }

        // When only one side is shorter, the square shrinks to that side; e.g. a 300x800 bitmap
        // with length 500 gives a 300x300 square starting at (0, 250).
        if(widthOrg < length) {
            length = widthOrg;
        }
        else if(heightOrg < length) {
            length = heightOrg;
        }


        int xTopLeft = (widthOrg - length) / 2;
        int yTopLeft = (heightOrg - length) / 2;

        // Any failure creating the crop is reported as null, the same as invalid input.
        try {
            tmp = Bitmap.createBitmap(bitmap, xTopLeft, yTopLeft, length, length);
        }
        catch(Exception e) {
            return null;
        }

        return tmp;
    }

}
