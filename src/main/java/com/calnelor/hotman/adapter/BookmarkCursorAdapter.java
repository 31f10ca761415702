/*
 * Shows bookmark rows from a database cursor: each row pairs a magazine name and issue, the
 * bookmark time, a bookmark text of at most two lines and a cover image. newView inflates the row
 * layout and stores its child views in a BookmarkItemCache as the view's tag. bindView reads that
 * tag back and fills the cached views from the current cursor row. A title is split by splitTitle
 * into a name part and an issue part, and the cover is handed to a single ImageLoader that all
 * rows share.
 */
package com.calnelor.hotman.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.calnelor.hotman.R;
import com.calnelor.hotman.utils.DisplayUtil;
import com.calnelor.hotman.utils.ImageLoader;
import com.calnelor.hotman.widget.TextViewMultilineEllipse;

/**
 * 书签游标适配器，适配数据库书签表信息
 * 
 * 
 */
public class BookmarkCursorAdapter extends ResourceCursorAdapter {

    /**
     * 图片加载
     */
    private ImageLoader imageLoader = null;

    /**
     * 
     * 构造方法
     * 
     * @param context
     *            上下文context
     * @param c
     *            书签数据库指针
     */
    public BookmarkCursorAdapter(Context context, Cursor c) {
        // The superclass inflates R.layout.bookmark_listview_item each time newView asks it for a
        // new row view.
        super(context, R.layout.bookmark_listview_item, c);

        // One loader is created per adapter and every bindView call goes through it.
        imageLoader = new ImageLoader(context);
    }

    /**
     * 
     * 重载父类方法
     * 
     * @see android.widget.ResourceCursorAdapter#bindView(android.view.View,
     *      android.content.Context, android.database.Cursor)
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        // The tag is set in newView, and the framework calls newView for a fresh row before
        // bindView, so the cast finds a cache; a view not built by this newView would carry no
        // cache here.
        BookmarkItemCache bmCache = (BookmarkItemCache) view.getTag();

        // 期刊名字、期数显示
        String magTitle = cursor.getString(cursor.getColumnIndex("MAG_TITLE"));

        // 期刊标题分割符
        String[] splitTitles = splitTitle(magTitle);
        // Example: "Name##12" gives name "Name" and issue "12"; a title without "##" gives one
        // piece, so the issue shows empty; a null title leaves both empty.
        bmCache.magName.setText(splitTitles != null && splitTitles.length > 0 ? splitTitles[0] : "");
        bmCache.magDate.setText(splitTitles != null && splitTitles.length > 1 ? splitTitles[1] : "");

        bmCache.signTimeContent.setText(cursor.getString(cursor
                .getColumnIndex("MARK_TIME")));

        // 最多两行，省略号显示在段落末尾，没有更多
        bmCache.signContent.setMaxLines(2);
        bmCache.signContent.setEllipsis("...");
        bmCache.signContent.setEllipsisMore("");

        bmCache.signContent.setText(cursor.getString(cursor
                .getColumnIndex("MARK_CONTENT")));
        // The size is first converted from 15 dip to pixels for this device's density.
        bmCache.signContent.setTextSize(DisplayUtil.dipToPx(context, 15));
        bmCache.signContent.setTextColor(context.getResources().getColor(
                android.R.color.white));

        String imgUrl = cursor.getString(cursor.getColumnIndex("MAG_IMG_ID"));
        // The MAG_IMG_ID column supplies the image URL and MAG_ID the image name; both go to the
        // loader along with this row's ImageView and the cursor's row position.
        String imgName = cursor.getString(cursor.getColumnIndex("MAG_ID"));
        // 加载图片
        imageLoader.imLoadding(imgUrl, imgName, bmCache.leftImageView,
                cursor.getPosition());

    }

    /**
     * 
     * 重载父类方法
     * 
     * @see android.widget.ResourceCursorAdapter#newView(android.content.Context,
     *      android.database.Cursor, android.view.ViewGroup)
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {

        View view = super.newView(context, cursor, parent);

        BookmarkItemCache bmCache = new BookmarkItemCache();

        bmCache.leftImageView = (ImageView) view
                .findViewById(R.id.left_image_bookmark);
        bmCache.magName = (TextView) view
                .findViewById(R.id.magazine_name_bookmark);
        bmCache.magDate = (TextView) view
                .findViewById(R.id.magazine_date_bookmark);

        bmCache.signTimeName = (TextView) view
                .findViewById(R.id.sign_time_name_bookmark);
        bmCache.signTimeContent = (TextView) view
                .findViewById(R.id.sign_time_content_bookmark);

        bmCache.signName = (TextView) view.findViewById(R.id.sign_name_bookmark);
        bmCache.signContent = (TextViewMultilineEllipse) view
                .findViewById(R.id.sign_content_bookmark);
        // Storing the cache as the tag lets every later bindView on a recycled view skip the
        // findViewById lookups.
        view.setTag(bmCache);

        return view;
    }

    /**
     * 
     * 分割期刊标题
     * 
     * @param magTitle
     * @return
     */
    public String[] splitTitle(String magTitle) {
        String[] splitTitle = null;
        if (magTitle != null) {
            // split takes a regular expression, but "##" has no special characters so it matches
            // literally; trailing empty strings are dropped, so "Name##" yields just ["Name"].
            splitTitle = magTitle.split("##");
        }

        // Null only when the title is null, which is why bindView checks for null before indexing.
        return splitTitle;
    }

    /**
     * 
     * 书签界面UI元素缓存
     * 
     * 
     */
    public static class BookmarkItemCache {
        // 左侧图片
        ImageView leftImageView;
        // 期刊名字
        TextView magName;
        // 期刊期数
        TextView magDate;

        // 书签时间
        TextView signTimeName;
        TextView signTimeContent;

        // 书签内容
        TextView signName;
        TextViewMultilineEllipse signContent;

    }
}
