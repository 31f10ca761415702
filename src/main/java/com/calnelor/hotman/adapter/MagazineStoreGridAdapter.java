/*
 * Binds rows of a magazine cursor into grid cells, each showing a date taken from the title
 * column, a load-state label from a click flag, and a cover image. newView builds each cell and
 * stores its child views in a Holder tag, which bindView reads on every bind. Covers are requested
 * from the async loader with a local path and a remote URL built from the magazine id and cover
 * image id. The adapter registers itself as the listener, so a finished download refreshes the
 * grid and bindView runs again to pick up the bitmap.
 */
package com.calnelor.hotman.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.calnelor.hotman.R;
import com.calnelor.hotman.constants.Directory;
import com.calnelor.hotman.constants.Url;
import com.calnelor.hotman.utils.AsynImageLoader;
import com.calnelor.hotman.utils.SdCardUtil;
import com.calnelor.hotman.utils.YokaLog;

public class MagazineStoreGridAdapter extends ResourceCursorAdapter implements AsynImageLoader.ImageDownloadListener {
    private static final String TAG = "MagazineStoreGridAdapter";
    /**
     * One loader per adapter; every bindView call passes this adapter as its download listener.
     */
    private AsynImageLoader asynImageLoader = new AsynImageLoader();

    private Context mContext;

    public MagazineStoreGridAdapter(Context context, Cursor c) {
        super(context, R.layout.layout_magazine_store_gridview_item, c);
        this.mContext = context;
    }

    /**
     * View references are looked up once in newView and kept as the cell's tag, so a rebind does
     * no findViewById calls.
     */
    public static class Holder {
        ImageView bookCoverImageView;
        TextView bookDateTextView;
        TextView book_state_textview;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Relies on newView having set the tag; a view built any other way would give a null
        // holder here.
        final Holder holder = (Holder) view.getTag();

        String bookdata = null;
        bookdata = cursor.getString(cursor.getColumnIndex("MAG_TITLE"));
        String bookId = cursor.getString(cursor.getColumnIndex("MAG_ID"));
        String bookCoversec = cursor.getString(cursor.getColumnIndex("MAG_COVER_IMG_ID"));
        // Cleared first because a recycled cell may still show the previous row's date.
        holder.bookDateTextView.setText("");
        // A blank title is only logged, so the date text stays empty.
        if (bookdata == null || bookdata.trim().equals("")) {
            YokaLog.e(TAG, " title info is null");
            if (cursor != null && cursor.isClosed()) {
                YokaLog.e(TAG, " cursor is colse");

            } else {
                if (cursor != null) {
                    YokaLog.e(TAG, " cursor is null");
                }
            }
        } else {
            // Title is stored as "<title>##<date>"
            String[] strs = bookdata.split("##");
            // Without "##" the split gives one part and the date text stays empty. For "T##D" it is
            // set to "D".
            if (strs != null && strs.length > 1) {
                String bookDate = strs[1];
                holder.bookDateTextView.setText(bookDate);
            }
        }
        //click
        int isclick = cursor.getInt(cursor.getColumnIndex("MAG_CLICK_STATE"));
        // Only 1 shows the finished label; 0 or any other value shows the none label.
        if (isclick == 1) {
            holder.book_state_textview.setText(mContext.getResources().getString(R.string.mag_load_finish));
        } else {

            holder.book_state_textview.setText(mContext.getResources().getString(R.string.mag_load_none));
        }


        // The cover is requested only when SdCardUtil.exists returns true.
        boolean isAvailiable = SdCardUtil.exists();
        if (isAvailiable) {

            // With a null result the cover is cleared and only shows up on the rebind after
            // downloadSuccess.
            Bitmap bitmap = asynImageLoader.imageDownload(buildPathJPG(bookId, bookCoversec), buildImgUrl(bookId, bookCoversec), this);
            if (null != bitmap) {

                holder.bookCoverImageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
            } else {
                holder.bookCoverImageView.setBackgroundDrawable(null);
            }
        }

    }

    /**
     * For id "42" and cover "c1" this gives Url.ONLINE_URL_HEADER followed by "42/images/c1.jpg".
     */
    private String buildImgUrl(String bookId, String bookCoverImgId) {
        StringBuilder sb = new StringBuilder();
        sb.append(Url.ONLINE_URL_HEADER).append(bookId).append("/")
                .append("images").append("/").append(bookCoverImgId).append(".jpg");
        return sb.toString();
    }

    /**
     * For id "42" and cover "c1" this gives Directory.MAGAZINES followed by "/42/c1.jpg", the
     * local copy the loader is asked for.
     */
    private String buildPathJPG(String bookId, String bookCoverImgId) {
        StringBuilder sb = new StringBuilder();
        sb.append(Directory.MAGAZINES).append("/").append(bookId).append("/")
                .append(bookCoverImgId).append(".jpg");
        return sb.toString();
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = super.newView(context, cursor, parent);
        Holder holder = new Holder();
        holder.bookCoverImageView = (ImageView) view.findViewById(R.id.cover_imageview);
        holder.bookDateTextView = (TextView) view.findViewById(R.id.book_date);
        holder.book_state_textview = (TextView) view.findViewById(R.id.book_state_textview);
        view.setTag(holder);
        return view;
    }

    /**
     * Failures are ignored, so the cover stays cleared until a later bind succeeds.
     */
    @Override
    public void downloadFailed(String imageUrl) {
    }

    /**
     * The URL is not used; the whole grid is refreshed, so every visible cell is rebound, not just
     * the one whose cover arrived.
     */
    @Override
    public void downloadSuccess(String imageUrl) {
        //On Successfully Download Pictures Processing
        this.notifyDataSetChanged();
    }

}
