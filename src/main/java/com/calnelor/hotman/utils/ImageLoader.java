/*
 * Decodes thumbnails of downloaded magazine pages off the main thread for a recycled list. The
 * view is tagged with its row position before the task starts. The bitmap is applied only if the
 * tag still matches when the task finishes.
 */
package com.calnelor.hotman.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.calnelor.hotman.constants.Directory;

import java.io.File;

/**
 * 书签列表的缩略图：后台读取已下载的杂志页图片 Directory.MAGAZINES/magId/imgId.jpg
 */
public class ImageLoader {

    private Context mContext;

    public ImageLoader(Context context) {
        mContext = context;
    }

    /**
     * position 记在 ImageView 的 tag 上，列表复用时只设置仍属于该行的图片
     */
    public void imLoadding(String imgId, String magId, final ImageView imageView, final int position) {
        imageView.setTag(position);
        // Path example: magId "m1" and imgId "5" give Directory.MAGAZINES + "/m1/5.jpg".
        final File file = new File(Directory.MAGAZINES + "/" + magId + "/" + imgId + ".jpg");
        new MyAsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                // Decodes within 200 x 200 bounds; a null result leaves the view unchanged.
                return BitmapUtil.getBitmapAutoFitByPathForNormal(file, 200, 200);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // The tag holds a boxed Integer, so equals on Integer.valueOf compares values
                // rather than references.
                if (bitmap != null && Integer.valueOf(position).equals(imageView.getTag())) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }.execute();
    }
}
