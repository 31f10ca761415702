/*
 * Lists the chapters of one magazine inside a popup, each row showing a zero-padded chapter
 * number, its title and a cover image read from local storage. Chapters are loaded once from
 * ChapterDBUtil in the constructor. Tapping a row dismisses the popup and moves the shared
 * YokaViewPager to page chapterIndex - 1, also storing that page in
 * MagazineDetailActivity.refreshCurrent when broadcastSwitch is set. indexMap links each list
 * position to its chapter index; getView fills it and the click handlers read it.
 */
package com.calnelor.hotman.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calnelor.hotman.R;
import com.calnelor.hotman.activities.MagazineDetailActivity;
import com.calnelor.hotman.constants.Directory;
import com.calnelor.hotman.constants.Url;
import com.calnelor.hotman.database.ChapterDBUtil;
import com.calnelor.hotman.entities.ChapterInfo;
import com.calnelor.hotman.utils.AsynImageLoader;
import com.calnelor.hotman.utils.Tracer;
import com.calnelor.hotman.widget.YokaViewPager;

import java.util.HashMap;
import java.util.List;

/**
 * 期刊下挂章节
 */
@SuppressLint("UseSparseArrays")
public class ChapterAdapter extends BaseAdapter {

    Context context;
    List<ChapterInfo> list;
    Tracer tracer;
    PopupWindow listWindow;
    ChapterDBUtil chapaterUtil;
    AsynImageLoader imageLoader;
    YokaViewPager viewPager;
    /**
     * Holds an entry only for positions whose ChapterInfo was non-null when the row was bound.
     */
    private HashMap<Integer, Integer> indexMap = new HashMap<Integer, Integer>();

    public ChapterAdapter(Context context, YokaViewPager view, PopupWindow pop, String magId) {
        this.context = context;
        tracer = new Tracer(context);
        viewPager = view;
        listWindow = pop;
        chapaterUtil = ChapterDBUtil.getInstance(context);
        imageLoader = new AsynImageLoader();
        imageLoader.setBitmapNotCompress(true);
        // With a null magId the list stays null and getCount reports 0.
        if (magId != null) {
            list = chapaterUtil.getChapterInfo(magId);
        }
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public ChapterInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call; convertView is not reused.
        View view = LayoutInflater.from(context).inflate(R.layout.movie, null);
        ImageView image = (ImageView) view.findViewById(R.id.movie_image);

        TextView list_win_book_num = (TextView) view.findViewById(R.id.list_win_book_num);
        TextView list_win_book_title = (TextView) view.findViewById(R.id.list_win_book_title);

        ChapterInfo info = list.get(position);
        if (info != null) {

            // The 1-based chapter index is padded to three characters, e.g. 7 becomes "007"; an
            // index longer than three digits makes num2Str return null, which TextView shows as
            // empty text.
            list_win_book_num.setText(num2Str(String.valueOf(info.getChapterIndex()), '0', 3));
            indexMap.put(position, info.getChapterIndex());
            list_win_book_title.setText(info.getChapterName());
            String temp = info.getChapterCoverImgId();
            // Keeps only the last path segment and then the part before its first dot; e.g.
            // "a/b/cover.png" gives "cover", used with a ".jpg" extension in both the local path
            // and the URL.
            temp = temp.substring(temp.lastIndexOf('/') + 1);
            String[] ary = segmentFile(temp);
 
            final String path = buildImgSdPath(info.getMagId(), ary[0]);
            final String url = buildImgUrl(info.getMagId(), ary[0]);
            // Only a copy already on local storage is drawn; the remote URL is merely stored as
            // the view's tag, and the background stays unset when no local file is found.
            Bitmap bitmap = imageLoader.findSdCardBitmap(path);
            image.setTag(url);
            if (bitmap != null) {
                image.setBackgroundDrawable(new BitmapDrawable(bitmap));
            }
        }

        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tracer.trace("94");
                if (listWindow.isShowing()) {
                    listWindow.dismiss();
                }

                // Chapter indexes are 1-based and pages 0-based, e.g. chapter 3 is page 2; the
                // current page is reset with setPositionViewNormal only when the target page
                // differs from it.
                if (indexMap.get(position) - 1 != viewPager.getCurrentItem()) {
                    viewPager.setPositionViewNormal(viewPager.getCurrentItem());
                }
                viewPager.setCurrentItem(indexMap.get(position) - 1, false);

                // 同步。
                if (MagazineDetailActivity.broadcastSwitch) {
                    MagazineDetailActivity.refreshCurrent = (indexMap.get(position) - 1);
                }

            }
        });
        return view;
    }

    private String buildImgSdPath(String magId, String imageId) {
        StringBuilder sb = new StringBuilder();
        sb.append(Directory.MAGAZINES).append("/").append(magId).append("/").append(imageId).append(".jpg");
        return sb.toString();
    }

    private String buildImgUrl(String magId, String imageId) {
        StringBuilder sb = new StringBuilder();
        sb.append(Url.ONLINE_URL_HEADER).append(magId).append("/images/").append(imageId).append(".jpg");
        return sb.toString();
    }

    /**
     * The dot is escaped because split takes a regex; "a.b.jpg" gives ["a", "b", "jpg"], and a
     * name with no dot gives a single element.
     */
    private String[] segmentFile(String fileName) {
        String[] ary = fileName.split("\\.");
        return ary;
    }

    /**
     * 字符串长度不足，在字符前面加指定字符
     * 
     * @param s
     *            要进行格式化的字符串
     * @param c
     *            要在字符串前面加的字符
     * @param len 目标字符串的长度
     */
    private String num2Str(String s, char c, int len) {
        // Stays null when len is 0 or less or when s is longer than len; otherwise c is prepended
        // until the length is len, e.g. "42" with '0' and 3 gives "042".
        String r = null;

        if (len > 0 && s.length() <= len) {
            int size = s.length();
            int chazhi = len - size;

            r = s;
            for (int i = 0; i < chazhi; i++) {
                r = c + r;
            }
        }
        return r;
    }

}
