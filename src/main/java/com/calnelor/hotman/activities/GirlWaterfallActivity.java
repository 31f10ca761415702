/*
 * Shows a scrolling feed of picture and text entries fetched from a server list endpoint. The last
 * first page is cached as JSON so it can be drawn at once on launch while a fresh request runs.
 * Requests start in AddItemToContainer, which sets isLoading and runs LoadGirlAsyTask; changeData
 * parses the response into tempList and the adapter, and returnDataOpenRefresh then has handler
 * close the refresh indicators. A popup under the title switches currentIndex between the feed (0)
 * and a shake mode (1), where an accepted shake fetches another list handled the same way. The
 * camera button lets a logged-in 女 user pick or capture a photo, which CutImageTask saves before
 * opening EditGrilActivity with its path.
 */
package com.calnelor.hotman.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;
import com.calnelor.hotman.R;
import com.calnelor.hotman.adapter.GirlPopWindownAdapter;
import com.calnelor.hotman.constants.Directory;
import com.calnelor.hotman.constants.InterfaceType;
import com.calnelor.hotman.entities.GirlInfo;
import com.calnelor.hotman.network.Network;
import com.calnelor.hotman.pulldown.XListView;
import com.calnelor.hotman.utils.AdPicCutter;
import com.calnelor.hotman.utils.AsyncEditUserInfoTask;
import com.calnelor.hotman.utils.CdnUtil;
import com.calnelor.hotman.utils.DeviceInfoUtil;
import com.calnelor.hotman.utils.DiskLruCache;
import com.calnelor.hotman.utils.DisplayUtil;
import com.calnelor.hotman.utils.FunScriptUtil;
import com.calnelor.hotman.utils.ImageFetcher;
import com.calnelor.hotman.utils.NetworkUtil;
import com.calnelor.hotman.utils.ShakeListener;
import com.calnelor.hotman.utils.SharePreferencesUtil;
import com.calnelor.hotman.utils.ToastUtil;
import com.calnelor.hotman.utils.Tracer;
import com.calnelor.hotman.widget.DeleteDialog;
import com.calnelor.hotman.widget.FileCache;
import com.calnelor.hotman.widget.ScaleImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for XListView refresh and load-more, for clicks, for shakes and
 * for the result of AsyncEditUserInfoTask. The lint suppression covers the two anonymous Handler
 * fields.
 */
@SuppressLint("HandlerLeak")
public class GirlWaterfallActivity extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener, ShakeListener.OnShakeListener, AsyncEditUserInfoTask.EditInfoListener {
    /**
     * Takes an Intent as params[0], reads a Bitmap from its "data" extra, saves it through
     * AdPicCutter and opens EditGrilActivity with the returned path. The path extra is whatever
     * the background step returned, which is null when the Intent carried no extras.
     */
    class SaveImageToSdTask extends AsyncTask<Object, Object, Object> {
        /**
         * Progress dialog shown while the bitmap is saved; back can cancel it, touches outside
         * cannot.
         */
        ProgressDialog dialog;

        SaveImageToSdTask() {
        }

        protected void onPreExecute() {
            this.dialog = new ProgressDialog(GirlWaterfallActivity.this.mContext);
            this.dialog.setCancelable(true);
            this.dialog.setCanceledOnTouchOutside(false);
            this.dialog.setMessage(GirlWaterfallActivity.this.mContext.getResources().getString(R.string.yasuotupian));
            this.dialog.show();
        }

        protected void onPostExecute(Object result) {
            // The dialog is cancelable, so it may already be gone when the task finishes; it is
            // cancelled only if it is still showing.
            if (this.dialog != null && this.dialog.isShowing()) {
                this.dialog.cancel();
            }
            String imagepath = (String) result;
            Intent inten = new Intent();
            inten.setClass(GirlWaterfallActivity.this.mContext, EditGrilActivity.class);
            inten.putExtra("path", imagepath);
            GirlWaterfallActivity.this.startActivity(inten);
        }

        protected Object doInBackground(Object... params) {
            Object result = null;
            // The caller must pass an Intent as the first parameter, or the cast fails.
            Bundle extras = ((Intent) params[0]).getExtras();
            if (extras != null) {
                result = AdPicCutter.saveMyBitmap((Bitmap) extras.getParcelable("data"));
            }
            return result;
        }
    }

    /**
     * Takes a Uri as params[0] (a camera or gallery result from onActivityResult), decodes it
     * through the content resolver, saves the image through AdPicCutter and opens EditGrilActivity
     * with the saved path.
     */
    class CutImageTask extends AsyncTask<Object, Object, Object> {
        ProgressDialog dialog;

        CutImageTask() {
        }

        protected void onPreExecute() {
            this.dialog = new ProgressDialog(GirlWaterfallActivity.this.mContext);
            this.dialog.setCancelable(true);
            this.dialog.setCanceledOnTouchOutside(false);
            this.dialog.setMessage(GirlWaterfallActivity.this.mContext.getResources().getString(R.string.yasuotupian));
            this.dialog.show();
        }

        protected void onPostExecute(Object result) {
            if (this.dialog != null && this.dialog.isShowing()) {
                this.dialog.cancel();
            }
            String imagepath = (String) result;
            // A null path means decoding or saving failed, so no editor is opened.
            if (imagepath == null) {
                return;
            }
            Intent inten = new Intent();
            inten.setClass(GirlWaterfallActivity.this.mContext, EditGrilActivity.class);
            inten.putExtra("path", imagepath);
            GirlWaterfallActivity.this.startActivity(inten);
        }

        protected Object doInBackground(Object... params) {
            // The resolver is fetched on the background thread; the Uri is read through it inside
            // AdPicCutter.getImage.
            ContentResolver cr = GirlWaterfallActivity.this.mContext.getContentResolver();
            String imagepath = null;
            try {
                // On FileNotFoundException the path stays null, and onPostExecute then does not
                // start EditGrilActivity.
                imagepath = AdPicCutter.saveMyBitmap(AdPicCutter.getImage((Uri) params[0], cr));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            return imagepath;
        }
    }

    /**
     * Posts the request map to the DOWNLOAD_GIRL_LIST endpoint. It keeps the map's "type" value
     * ("0" first page, "1" next page) so onPostExecute can tell whether to replace or append.
     */
    class LoadGirlAsyTask extends AsyncTask<HashMap<String, String>, String, String> {
        HashMap<String, String> map;
        String type;

        LoadGirlAsyTask() {
        }

        protected String doInBackground(HashMap<String, String>... params) {
            String responseStr = Network.getInstance().requestByPostMethod(GirlWaterfallActivity.this.mContext, params[0], null, InterfaceType.DOWNLOAD_GIRL_LIST);
            // Assigned on the background thread and read in onPostExecute, which AsyncTask runs
            // only after doInBackground has returned.
            this.map = params[0];
            this.type = this.map.get("type");
            return responseStr;
        }

        protected void onPostExecute(String result) {
            // The progress bar is hidden whatever the outcome, so it is not left spinning after a
            // failure.
            GirlWaterfallActivity.this.progress_bar.setVisibility(View.GONE);
            // An empty response, or a response that arrives after the user switched to shake mode
            // (currentIndex not 0), is discarded. The pull indicators are stopped and isLoading is
            // released so the next refresh or load-more can start.
            if (TextUtils.isEmpty(result) || GirlWaterfallActivity.this.currentIndex != 0) {
                if (GirlWaterfallActivity.this.mListView != null) {
                    GirlWaterfallActivity.this.mListView.stopRefresh();
                    GirlWaterfallActivity.this.mListView.stopLoadMore();
                }
                GirlWaterfallActivity.this.isLoading = false;
                return;
            }
            // Only first-page responses are stored as the startup JSON, and only when the disk
            // cache opened in onCreate; next pages are never written there.
            if (this.type.equals("0") && GirlWaterfallActivity.this.cache != null) {
                FileCache.getInstance().savaJsonData(GirlWaterfallActivity.GRILWATERFALLJSON, result);
            }
            // isCache is false, so changeData will also run returnDataOpenRefresh to close the
            // header.
            GirlWaterfallActivity.this.changeData(result, this.type, false);
        }
    }

    /**
     * Posts a map holding only "plat" to the SHAKE_GIRL_LIST endpoint and hands any result to
     * changeData as a first page.
     */
    class LoadShakeGirlAsyTask extends AsyncTask<HashMap<String, String>, String, String> {
        LoadShakeGirlAsyTask() {
        }

        protected String doInBackground(HashMap<String, String>... params) {
            return Network.getInstance().requestByPostMethod(GirlWaterfallActivity.this.mContext, params[0], null, InterfaceType.SHAKE_GIRL_LIST);
        }

        protected void onPostExecute(String result) {
            GirlWaterfallActivity.this.progress_bar.setVisibility(View.GONE);
            // A result is dropped when it is empty, when the user has left shake mode, or when the
            // activity is paused. Hiding the progress bar above also re-arms onShake, which
            // ignores shakes while the bar is visible.
            if (TextUtils.isEmpty(result) || GirlWaterfallActivity.this.currentIndex != 1 || !GirlWaterfallActivity.isActLive) {
                GirlWaterfallActivity.this.isLoading = false;
            } else {
                // Type "0" makes changeData replace the adapter contents with the shaken list
                // instead of appending it.
                GirlWaterfallActivity.this.changeData(result, "0", false);
            }
        }
    }

    /**
     * Backs the XListView with a LinkedList of GirlInfo. Items of type 0 and 2 show an image with
     * a like count (type 2 also shows the upload marker); items of type 1 show only their text.
     */
    public class StaggeredAdapter extends BaseAdapter {
        class ViewHolder {
            TextView contentView;
            FrameLayout frameLayout;
            ScaleImageView imageView;
            TextView likeView;
            LinearLayout like_layout;
            TextView user_uplod_layout;

            ViewHolder() {
            }
        }

        private Context mContext;
        /**
         * Order of this list is display order; addItemLast appends, addItemTop prepends one by
         * one.
         */
        private LinkedList<GirlInfo> mInfos;

        public StaggeredAdapter(Context context) {
            this.mContext = context;
            this.mInfos = new LinkedList();
        }

        public LinkedList<GirlInfo> getInfos() {
            return this.mInfos;
        }

        public int getCount() {
            return this.mInfos.size();
        }

        public Object getItem(int position) {
            return this.mInfos.get(position);
        }

        public long getItemId(int position) {
            // Item ids are not used; every row reports 0.
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            final GirlInfo girlInfo = this.mInfos.get(position);
            int likecout;
            String path;
            // Standard view-holder reuse: views are looked up once per inflated row and kept in
            // the tag for recycled rows.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_girl_list_item, null);
                viewHolder = new ViewHolder();
                viewHolder.imageView = (ScaleImageView) convertView.findViewById(R.id.news_pic);
                viewHolder.contentView = (TextView) convertView.findViewById(R.id.girl_content);
                viewHolder.likeView = (TextView) convertView.findViewById(R.id.girl_like_text);
                viewHolder.like_layout = (LinearLayout) convertView.findViewById(R.id.like_layout);
                viewHolder.frameLayout = (FrameLayout) convertView.findViewById(R.id.frameLayout);
                viewHolder.user_uplod_layout = (TextView) convertView.findViewById(R.id.user_upload_layout);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The item's own width and height are set on every bind, because a recycled
            // ScaleImageView still holds the previous row's values.
            viewHolder.imageView.setImageWidth(girlInfo.getImageWidth());
            viewHolder.imageView.setImageHeight(girlInfo.getImageHeigt());
            // A count recorded in GirlInfoActivity.likeMap takes precedence over the server count;
            // onDestroy clears that static map.
            if (GirlInfoActivity.likeMap.containsKey(girlInfo.getId())) {
                likecout = GirlInfoActivity.likeMap.get(girlInfo.getId()).intValue();
                setLike(viewHolder, likecout);
            } else {
                likecout = girlInfo.getLike();
                setLike(viewHolder, likecout);
            }
            if (girlInfo.getType() == 0 || girlInfo.getType() == 2) {
                path = girlInfo.getImageUrl();
                if (!TextUtils.isEmpty(path)) {
                    viewHolder.imageView.setVisibility(View.VISIBLE);
                    viewHolder.contentView.setVisibility(View.GONE);
                    viewHolder.like_layout.setVisibility(View.VISIBLE);
                    viewHolder.frameLayout.setBackgroundResource(R.drawable.girl_frame);
                    // The CDN URL is built for item_width, which onCreate sets to half the screen
                    // width.
                    path = CdnUtil.createCdnUrl(path, GirlWaterfallActivity.this.item_width);
                    // Whether or not the cached file exists, the image is requested through
                    // mImageFetcher with the same URL.
                    if (GirlWaterfallActivity.this.cache != null) {
                        File file = new File(GirlWaterfallActivity.this.cache.createFilePath(path));
                        if (file.exists()) {
                            GirlWaterfallActivity.this.mImageFetcher.loadImage(path, viewHolder.imageView);
                        } else {
                            GirlWaterfallActivity.this.mImageFetcher.loadImage(path, viewHolder.imageView);
                        }
                    } else {
                        GirlWaterfallActivity.this.mImageFetcher.loadImage(path, viewHolder.imageView);
                    }
                }
                if (girlInfo.getType() == 2) {
                    viewHolder.user_uplod_layout.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.user_uplod_layout.setVisibility(View.GONE);
                }
            } else if (girlInfo.getType() == 1) {
                viewHolder.like_layout.setVisibility(View.GONE);
                viewHolder.imageView.setVisibility(View.GONE);
                viewHolder.contentView.setVisibility(View.VISIBLE);
                viewHolder.contentView.setText(girlInfo.getContents());
                viewHolder.frameLayout.setBackgroundDrawable(null);
                viewHolder.user_uplod_layout.setVisibility(View.GONE);
            }
            // A new listener is set on every bind so it captures this row's girlInfo rather than
            // the one the recycled view showed before.
            viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The debounce time is one field shared by all rows. lasttime starts at 0, so
                    // the first tap passes; a second tap 600 ms later on any row is ignored, one
                    // 1,200 ms later opens the detail screen.
                    if (System.currentTimeMillis() - GirlWaterfallActivity.this.lasttime > 1000) {
                        GirlWaterfallActivity.this.lasttime = Long.valueOf(System.currentTimeMillis());
                        if (girlInfo != null && girlInfo.getImageUrl() != null) {
                            Intent intent = new Intent();
                            intent.setClass(StaggeredAdapter.this.mContext, GirlInfoActivity.class);
                            intent.putExtra("info", girlInfo);
                            // The detail screen gets isSlide true when opened from the feed and
                            // false from shake mode.
                            if (GirlWaterfallActivity.this.currentIndex == 0) {
                                intent.putExtra("isSlide", true);
                            } else if (GirlWaterfallActivity.this.currentIndex == 1) {
                                intent.putExtra("isSlide", false);
                            }
                            GirlWaterfallActivity.this.tracer.trace("11010106");
                            GirlWaterfallActivity.this.startActivity(intent);
                        }
                    }
                }
            });
            return convertView;
        }

        /**
         * Counts of 100,000 or more are shown in units of 万 (ten thousand) with integer division:
         * 123456 becomes "12万", while 99999 is shown in full.
         */
        private void setLike(ViewHolder viewHolder, int likecout) {
            if (likecout >= 100000) {
                viewHolder.likeView.setText((likecout / 10000) + "万");
            } else {
                viewHolder.likeView.setText(new StringBuilder(String.valueOf(likecout)).toString());
            }
        }

        /**
         * Appends a page in its received order; used for both replacement after clearAllItem and
         * load-more.
         */
        public void addItemLast(List<GirlInfo> datas) {
            this.mInfos.addAll(datas);
        }

        /**
         * addFirst is called once per element, so the batch ends up at the top in reverse order:
         * adding [a, b] gives b, a, then the old items.
         */
        public void addItemTop(List<GirlInfo> datas) {
            for (GirlInfo info : datas) {
                this.mInfos.addFirst(info);
            }
        }

        public void clearAllItem() {
            if (this.mInfos != null && !this.mInfos.isEmpty()) {
                this.mInfos.clear();
            }
        }
    }

    /**
     * Message code for exitHandler; its switch matches the same value as a literal 600.
     */
    private static final int EXIT_APPLICATION = 600;
    /**
     * Key under which FileCache keeps the raw JSON of the last first-page response.
     */
    private static final String GRILWATERFALLJSON = "GRILWATERFALLJSON";
    private static final int PHOTO_REQUEST_GALLERY = 2;
    private static final int PHOTO_REQUEST_TAKEPHOTO = 1;
    /**
     * True from onCreate or onResume until onPause. The tasks and changeData read it to drop
     * results that arrive while the activity is not in front. Being static, it is shared by every
     * instance.
     */
    public static boolean isActLive;
    /**
     * Camera output file chosen in onClick; onActivityResult falls back to it when the camera
     * returns no Uri. Static so it is shared across instances.
     */
    private static File tempFile;
    private GirlPopWindownAdapter adapter;
    ImageView camerabutton;
    TextView cancel_item;
    TextView cramera_item;
    RelativeLayout rigth_button;
    /**
     * Opened only when a cache directory exists; a null cache also stops first-page JSON from
     * being saved.
     */
    private DiskLruCache cache;
    private File cacheDir;
    private String cacheStr;
    /**
     * Incremented by pull-to-refresh and by entering shake mode. Once non-zero, changeData
     * rebuilds the XListView on every first-page result. Reset in onDestroy.
     */
    private int count;
    /**
     * 0 means the feed is showing, 1 means shake mode; popup position 2 opens another screen and
     * leaves it unchanged.
     */
    private int currentIndex;
    /**
     * Time of the last back press that showed the exit hint; starts at 0.
     */
    private long endExitTime;
    /**
     * endShake/startShake enforce the one-second gap between shake requests; startShake is set
     * when a shake result is applied.
     */
    private long endShake;
    /**
     * endTime/startTiem measure how long a request took, for the minimum one-second refresh
     * display.
     */
    private long endTime;
    private RelativeLayout girl_shake_linear;
    /**
     * Set by AddItemToContainer before a list request and cleared by changeData or the failure
     * paths; while true, refresh and popup position 0 are ignored and load-more only closes its
     * indicator.
     */
    private boolean isLoading;
    /**
     * Half the screen width; sent to CdnUtil so images are requested at the column width.
     */
    private int item_width;
    private Context mContext;
    private ImageFetcher mImageFetcher;
    PopupWindow menuList;
    TextView picture_item;
    private ListView popupList;
    private PopupWindow popupWindow;
    SharePreferencesUtil preferencesUtil;
    private ProgressBar progress_bar;
    private long startExitTiem;
    private long startShake;
    private long startTiem;
    /**
     * Holds only the most recently parsed page; changeData clears and refills it, and onLoadMore
     * uses its last id as the paging cursor.
     */
    private ArrayList<GirlInfo> tempList;
    TextView title_button;
    private Tracer tracer;
    private XListView mListView = null;
    private StaggeredAdapter mAdapter = null;
    /**
     * Request types sent as "type": "0" loads a first page that replaces the list, "1" loads the
     * page after a given id and appends it.
     */
    private final String NEWPAGE = "0";
    private final String NEXTPAGE = "1";
    private final int REFRESH = 0;
    private final int SHAKE = 1;
    private final int MYPIC = 2;
    private ShakeListener mShakeListener = null;
    public final int MINIMUM_SLEEP_TIEM = 1000;
    public final int SHAKE_INTERVAL_TIEM = 1000;
    /**
     * Time of the last accepted row tap, shared by every row's click listener.
     */
    Long lasttime = Long.valueOf(0);
    /**
     * Gender picked in the gender dialog, kept until EditInfoEvent reports whether the server
     * update succeeded.
     */
    private String clickGender = "";
    /**
     * Created on the main thread, so messages sent from the sleeping thread in
     * returnDataOpenRefresh are handled there. The message code is ignored: every message stops
     * both pull indicators and hides the progress bar.
     */
    Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            if (GirlWaterfallActivity.this.mListView != null) {
                GirlWaterfallActivity.this.mListView.stopRefresh();
                GirlWaterfallActivity.this.mListView.stopLoadMore();
            }
            GirlWaterfallActivity.this.progress_bar.setVisibility(View.GONE);
            super.handleMessage(msg);
        }
    };
    /**
     * Built lazily by showsetGenderDialog and reused afterwards.
     */
    private DeleteDialog deleteDialog = null;
    private Toast singleToast;
    /**
     * Set by returnDataOpenRefresh and read by the thread it starts.
     */
    private int sleepTiem;
    /**
     * Handles the delayed exit message from onKeyDown on the main thread.
     */
    private Handler exitHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 600:
                    // All activities are closed first, then FunScriptUtil is asked to clean local
                    // images.
                    GirlWaterfallActivity.this.exitAllActivities();
                    FunScriptUtil.getInstance(GirlWaterfallActivity.this.mContext, new Handler()).cleanLocalImg(true);
                    return;
                default:
                    return;
            }
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_girl_waterfall);
        this.mContext = this;
        this.tracer = new Tracer(this.mContext);
        isActLive = true;
        // The disk cache is opened only when a cache directory could be obtained; later code
        // treats a null cache as no caching.
        this.cacheDir = DiskLruCache.getDiskCacheDir(this.mContext, "http");
        if (this.cacheDir != null) {
            this.cache = DiskLruCache.openCache(this.mContext, this.cacheDir, 10L);
        }
        this.mListView = (XListView) findViewById(R.id.list);
        this.mAdapter = new StaggeredAdapter(this);
        this.mImageFetcher = new ImageFetcher(this, 240);
        this.title_button = (TextView) findViewById(R.id.girl_title);
        this.title_button.setOnClickListener(this);
        this.progress_bar = (ProgressBar) findViewById(R.id.progress_bar);
        this.camerabutton = (ImageView) findViewById(R.id.camera_button);
        this.camerabutton.setOnClickListener(this);
        findViewById(R.id.self_center_button).setOnClickListener(this);
        // Item images are requested at half the screen width.
        this.item_width = DeviceInfoUtil.getScreenWidth() / 2;
        this.girl_shake_linear = (RelativeLayout) findViewById(R.id.girl_shake_linear);
        // The title popup must exist before the title can be tapped, since onClick shows it
        // without a null check.
        initPopupWindow();
        // The shake listener is created here but gets no callback until the popup switches to
        // shake mode.
        this.mShakeListener = new ShakeListener(this);
        this.mImageFetcher.setExitTasksEarly(false);
        this.mListView.setAdapter(this.mAdapter);
        // With cached JSON, that page is drawn at once (isCache true, so the header is not closed)
        // and the header is put into its refreshing state while the network request below runs;
        // without it the progress bar is shown instead.
        this.cacheStr = FileCache.getInstance().getJson(GRILWATERFALLJSON);
        if (TextUtils.isEmpty(this.cacheStr)) {
            this.progress_bar.setVisibility(View.VISIBLE);
        } else {
            changeData(this.cacheStr, "0", true);
            this.startTiem = System.currentTimeMillis();
            this.mListView.getHeaderView().setVisiableHeight(DisplayUtil.dipToPx(this.mContext, 60.0f));
            this.mListView.getHeaderView().setState(2);
            this.mListView.setRefreshTime(new Date().toLocaleString());
            this.startTiem = System.currentTimeMillis();
        }
        // A first page is requested on every launch; its result replaces whatever the cache drew.
        // The pull listener is attached by changeData once data is parsed, not here.
        AddItemToContainer("0", null);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return true;
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // For the camera, a Uri returned in the result is preferred; otherwise the file named
            // in tempFile is used if the camera wrote anything to it.
            case PHOTO_REQUEST_TAKEPHOTO:
                if (data != null) {
                    CutImageTask task = new CutImageTask();
                    if (data.getData() != null) {
                        task.execute(new Object[]{data.getData()});
                        break;
                    } else if (tempFile != null && tempFile.length() > 0) {
                        task.execute(new Object[]{Uri.fromFile(tempFile)});
                        break;
                    }
                } else if (tempFile != null && tempFile.length() > 0) {
                    new CutImageTask().execute(new Object[]{Uri.fromFile(tempFile)});
                    return;
                }
                return;
            // A gallery pick passes the chosen content Uri straight to CutImageTask.
            case PHOTO_REQUEST_GALLERY:
                if (data != null) {
                    new CutImageTask().execute(new Object[]{data.getData()});
                    return;
                }
                return;
            // Request code 1000 together with result code 1001 opens MyMessageActivity.
            case 1000:
                if (resultCode == 1001) {
                    startActivity(new Intent(this, MyMessageActivity.class));
                    return;
                }
                return;
            default:
                return;
        }
    }

    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        JPushInterface.onResume(this);
        this.tracer.trace("11010105");
        // Redraws rows so like counts changed on the detail screen (kept in
        // GirlInfoActivity.likeMap) appear when returning.
        if (this.mAdapter != null) {
            this.mAdapter.notifyDataSetChanged();
        }
        isActLive = true;
        this.mImageFetcher.setExitTasksEarly(false);
        String username = LoginActivity.getUserName(this.mContext);
        // The camera button stays visible for users who are not logged in (tapping it leads to
        // login) and for any gender other than 男; only a logged-in 男 user has it hidden.
        if (TextUtils.isEmpty(username) || !LoginActivity.getGender(this.mContext).equals("男")) {
            this.camerabutton.setVisibility(View.VISIBLE);
        } else {
            this.camerabutton.setVisibility(View.GONE);
        }
    }

    protected void onPause() {
        // Cleared before anything else so results arriving from here on are dropped by the tasks
        // and changeData.
        isActLive = false;
        super.onPause();
        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);
    }

    protected void onDestroy() {
        // likeMap is static, so clearing it here discards like counts kept for other screens as
        // well.
        GirlInfoActivity.likeMap.clear();
        // The fields are nulled so late task callbacks see null; the LoadGirlAsyTask and
        // changeData paths check mListView or mAdapter before using them.
        this.mImageFetcher = null;
        this.mListView = null;
        this.mAdapter = null;
        this.tempList = null;
        this.count = 0;
        super.onDestroy();
    }

    public void onRefresh() {
        // Ignored while a request is in flight. count becomes non-zero, so the result will rebuild
        // the list view.
        if (!this.isLoading) {
            this.count++;
            this.startTiem = System.currentTimeMillis();
            AddItemToContainer("0", null);
            this.mListView.setRefreshTime(new Date().toLocaleString());
        }
    }

    public void onLoadMore() {
        // A load-more during another request only closes the indicators through handler.
        if (this.isLoading) {
            this.handler.sendEmptyMessage(0);
        } else {
            System.out.println("tempList--->" + (this.tempList == null ? 0 : this.tempList.size()));
            // The cursor is the last id of the latest parsed page, falling back to the adapter's
            // last item; with both empty nothing is requested and the footer is left as it is.
            if (this.tempList != null && !this.tempList.isEmpty()) {
                this.startTiem = System.currentTimeMillis();
                AddItemToContainer("1", this.tempList.get(this.tempList.size() - 1).getId());
            } else {
                LinkedList<GirlInfo> datas = this.mAdapter.getInfos();
                if (datas != null && !datas.isEmpty()) {
                    AddItemToContainer("1", datas.get(datas.size() - 1).getId());
                }
            }
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.self_center_button:
                Intent inent = new Intent(this.mContext, SelfCenterActivity.class);
                this.mContext.startActivity(inent);
                return;
            case R.id.girl_title:
                // Gravity 0 places the popup at absolute coordinates: centred horizontally, and
                // 1.5 times the title's parent height down. With a 100 px parent it appears at y =
                // 150.
                this.popupWindow.showAtLocation(v, 0, (DeviceInfoUtil.getScreenWidth() / 2) - (this.popupWindow.getWidth() / 2), (int) (((double) ((View) v.getParent()).getHeight()) * 1.5d));
                return;
            case R.id.camera_button:
                // Logged-in users with gender 女 get the photo menu, those with no gender set get
                // the gender dialog, and any other gender does nothing; users not logged in are
                // sent to LoginActivity.
                if (!TextUtils.isEmpty(LoginActivity.getUserName(this.mContext))) {
                    String gender = LoginActivity.getGender(this.mContext);
                    if (gender.equals("女")) {
                        makePopupWindow();
                        return;
                    } else if (gender.equals("")) {
                        showsetGenderDialog();
                        return;
                    } else {
                        return;
                    }
                }
                startActivity(new Intent(this.mContext, LoginActivity.class));
                return;
            case R.id.cancel:
                disPouUpWindow();
                return;
            case R.id.pictures_item:
                disPouUpWindow();
                // Lets any app that can supply an image answer; the result arrives in
                // onActivityResult with PHOTO_REQUEST_GALLERY.
                Intent innerIntent = new Intent("android.intent.action.GET_CONTENT");
                innerIntent.setType("image/*");
                startActivityForResult(innerIntent, PHOTO_REQUEST_GALLERY);
                return;
            case R.id.camera_item:
                disPouUpWindow();
                Intent cameraintent = new Intent("android.media.action.IMAGE_CAPTURE");
                // A new timestamped file is created for each capture and passed as the camera's
                // output Uri, so onActivityResult can read it if no Uri comes back.
                tempFile = new File(Directory.JOKES_PIC_DOWNLOAD, getPhotoFileName());
                cameraintent.putExtra("camerasensortype", 2);
                cameraintent.putExtra("output", Uri.fromFile(tempFile));
                startActivityForResult(cameraintent, PHOTO_REQUEST_TAKEPHOTO);
                return;
            default:
                return;
        }
    }

    @SuppressLint("SimpleDateFormat")
    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        // The quoted 'IMG' is literal text, so names take the form IMG_, the date, an underscore,
        // the time to the second, and ".jpg".
        return new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss").format(date) + ".jpg";
    }

    private void showsetGenderDialog() {
        // On the first call the dialog is only built and its listeners set; show() is called only
        // when the dialog already existed.
        if (this.deleteDialog == null) {
            this.deleteDialog = new DeleteDialog();
            this.deleteDialog.DeleteDialogBuilder(this.mContext);
            this.deleteDialog.setContentText(getString(R.string.str_only_girl));
            this.deleteDialog.setOkText(getString(R.string.str_boy));
            this.deleteDialog.setCancelButtonText(getString(R.string.str_girl));
            this.deleteDialog.setOkButtonListener(new DeleteDialog.OkButtonListener() {
                public void okOnClick() {
                    GirlWaterfallActivity.this.clickGender = "男";
                    // AsyncEditUserInfoTask takes six strings: index 0 the user id and index 2 the
                    // gender, the rest left null. Its result comes back through EditInfoEvent.
                    String[] ss = new String[6];
                    ss[0] = LoginActivity.getUserid(GirlWaterfallActivity.this.mContext);
                    ss[2] = "男";
                    new AsyncEditUserInfoTask(GirlWaterfallActivity.this.mContext, GirlWaterfallActivity.this).execute(ss);
                }
            });
            this.deleteDialog.setCancelButtonListener(new DeleteDialog.CancelButtonListener() {
                public void cancelOnClick() {
                    // The cancel button carries the 女 label, so choosing it records 女.
                    GirlWaterfallActivity.this.clickGender = "女";
                    String[] ss = new String[6];
                    ss[0] = LoginActivity.getUserid(GirlWaterfallActivity.this.mContext);
                    ss[2] = "女";
                    new AsyncEditUserInfoTask(GirlWaterfallActivity.this.mContext, GirlWaterfallActivity.this).execute(ss);
                }
            });
            return;
        }
        this.deleteDialog.show();
    }

    private void initPopupWindow() {
        View select_view = getLayoutInflater().inflate(R.layout.girl_select_win, null, false);
        this.popupList = (ListView) select_view.findViewById(R.id.select_List);
        this.popupList.setDivider(null);
        ArrayList<String> list = new ArrayList();
        list.add(getString(R.string.my_mag_already_down));
        list.add(getString(R.string.my_mag_not_down));
        this.adapter = new GirlPopWindownAdapter(this.mContext, list);
        this.popupList.setAdapter(this.adapter);
        // 151 dp wide, wrapping its content in height (-2), and focusable so it takes input while
        // shown.
        this.popupWindow = new PopupWindow(select_view, DisplayUtil.dipToPx(this, 151.0f), -2, true);
        this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
        this.popupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Without a network the choice is ignored, a toast is shown and the popup closes.
                if (NetworkUtil.isConnected(GirlWaterfallActivity.this.mContext)) {
                    switch (position) {
                        case 0:
                            // Choosing the feed while a request is running does nothing. Otherwise
                            // the cached first page is redrawn at once, a fresh first page is
                            // requested, and the shake callback is detached.
                            if (!GirlWaterfallActivity.this.isLoading) {
                                GirlWaterfallActivity.this.startTiem = System.currentTimeMillis();
                                GirlWaterfallActivity.this.currentIndex = position;
                                GirlWaterfallActivity.this.mListView.getHeaderView().setVisiableHeight(DisplayUtil.dipToPx(GirlWaterfallActivity.this.mContext, 60.0f));
                                GirlWaterfallActivity.this.mListView.getHeaderView().setState(2);
                                GirlWaterfallActivity.this.mListView.setRefreshTime(new Date().toLocaleString());
                                // With an empty cache, changeData does nothing here and the list
                                // waits for the request below.
                                GirlWaterfallActivity.this.changeData(FileCache.getInstance().getJson(GirlWaterfallActivity.GRILWATERFALLJSON), "0", true);
                                GirlWaterfallActivity.this.AddItemToContainer("0", null);
                                GirlWaterfallActivity.this.mShakeListener.setOnShakeListener(null);
                                GirlWaterfallActivity.this.girl_shake_linear.setVisibility(View.GONE);
                                GirlWaterfallActivity.this.mListView.setVisibility(View.VISIBLE);
                                GirlWaterfallActivity.this.adapter.setColor(position);
                                GirlWaterfallActivity.this.mListView.setXListViewListener(GirlWaterfallActivity.this);
                            }
                            break;
                        case 1:
                            // Entering shake mode happens only when not already in it. count is
                            // raised so the next first-page result rebuilds the list, and the pull
                            // listener is removed so the hidden list cannot start requests.
                            if (GirlWaterfallActivity.this.currentIndex != position) {
                                GirlWaterfallActivity.this.currentIndex = position;
                                GirlWaterfallActivity.this.count++;
                                GirlWaterfallActivity.this.mShakeListener.setOnShakeListener(GirlWaterfallActivity.this);
                                GirlWaterfallActivity.this.girl_shake_linear.setVisibility(View.VISIBLE);
                                GirlWaterfallActivity.this.mListView.setVisibility(View.GONE);
                                GirlWaterfallActivity.this.adapter.setColor(position);
                                GirlWaterfallActivity.this.mListView.setXListViewListener(null);
                                GirlWaterfallActivity.this.progress_bar.setVisibility(View.GONE);
                                GirlWaterfallActivity.this.tracer.trace("11010108");
                            }
                            break;
                        case 2:
                            // Logged-in users go to MyGirlActivity, others to LoginActivity.
                            if (!TextUtils.isEmpty(LoginActivity.getUserName(GirlWaterfallActivity.this.mContext))) {
                                Intent intent = new Intent();
                                intent.setClass(GirlWaterfallActivity.this, MyGirlActivity.class);
                                GirlWaterfallActivity.this.mContext.startActivity(intent);
                                break;
                            }
                            Intent intent2 = new Intent();
                            intent2.setClass(GirlWaterfallActivity.this, LoginActivity.class);
                            GirlWaterfallActivity.this.mContext.startActivity(intent2);
                            break;
                    }
                    GirlWaterfallActivity.this.popupWindow.dismiss();
                    return;
                }
                ToastUtil.showToast(GirlWaterfallActivity.this.mContext, GirlWaterfallActivity.this.mContext.getString(R.string.network_is_unavailable), false).show();
                GirlWaterfallActivity.this.popupWindow.dismiss();
            }
        });
    }

    public void onShake() {
        // A shake is accepted only if more than 1000 ms passed since the last shake result was
        // applied and no request is showing the progress bar. startShake starts at 0, so the first
        // shake passes.
        if (NetworkUtil.isConnected(this)) {
            this.endShake = System.currentTimeMillis();
            if (this.endShake - this.startShake > 1000 && this.progress_bar.getVisibility() == View.GONE) {
                this.progress_bar.setVisibility(View.VISIBLE);
                HashMap<String, String> params = new HashMap();
                params.put("plat", "android");
                if (this.tracer != null) {
                    this.tracer.trace("11010108");
                }
                new LoadShakeGirlAsyTask().execute(new HashMap[]{params});
                return;
            }
            return;
        }
        ToastUtil.showToast(this, getString(R.string.network_is_unavailable), false);
    }

    /**
     * One Toast instance is reused so repeated messages replace each other instead of queuing;
     * gravity 17 centres it.
     */
    private void showSingleToast(String text) {
        if (this.singleToast == null) {
            this.singleToast = Toast.makeText(this.mContext, text, 0);
            this.singleToast.setGravity(17, 0, 0);
        }
        this.singleToast.setText(text);
        this.singleToast.show();
    }

    private void AddItemToContainer(String type, String nextId) {
        // Offline, isLoading is not touched; only the indicators are closed through handler.
        if (!NetworkUtil.isConnected(this.mContext)) {
            showSingleToast(this.mContext.getResources().getString(R.string.network_is_unavailable));
            this.handler.sendEmptyMessage(0);
        } else if (!TextUtils.isEmpty(type)) {
            HashMap<String, String> params = new HashMap();
            params.put("type", type);
            params.put("plat", "android");
            // The id parameter is sent only for next-page requests; first pages go without a
            // cursor.
            if (!TextUtils.isEmpty(nextId)) {
                params.put("id", nextId);
            }
            this.isLoading = true;
            new LoadGirlAsyTask().execute(new HashMap[]{params});
        }
    }

    // Keeps the refresh indicator visible for at least one second.
    private void returnDataOpenRefresh() {
        this.endTime = System.currentTimeMillis();
        // If the request took 300 ms (startTiem 10,000, endTime 10,300), sleepTiem is 700 and a
        // background thread waits 700 ms before posting to handler; requests of one second or more
        // close the header at once.
        if (this.endTime - this.startTiem < 1000) {
            this.sleepTiem = (int) (1000 - (this.endTime - this.startTiem));
            new Thread(new Runnable() {
                public void run() {
                    try {
                        Thread.sleep((long) GirlWaterfallActivity.this.sleepTiem);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    GirlWaterfallActivity.this.handler.sendEmptyMessage(0);
                }
            }).start();
            return;
        }
        this.handler.sendEmptyMessage(0);
    }

    private void changeData(String result, String type, boolean isCache) {
        // Results are dropped while the activity is paused (isActLive is false); isLoading is then
        // cleared and the indicators are closed.
        if (!TextUtils.isEmpty(result) && isActLive) {
            try {
                // A response without a "Contents" array is treated as an empty page.
                JSONArray jsonArray = new JSONObject(result).optJSONArray("Contents");
                if (jsonArray == null) {
                    jsonArray = new JSONArray();
                }
                // tempList is reused, so after this step it holds only the page being parsed.
                if (this.tempList == null) {
                    this.tempList = new ArrayList();
                } else {
                    this.tempList.clear();
                }
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jo = jsonArray.getJSONObject(i);
                    GirlInfo girlInfo = new GirlInfo(jo);
                    // The publish time of the first entry of a first page is stored under
                    // key_girl_last_time; next pages do not change it.
                    if (i == 0 && type.equals("0")) {
                        if (this.preferencesUtil == null) {
                            this.preferencesUtil = new SharePreferencesUtil(this.mContext, false);
                        }
                        this.preferencesUtil.putString(this.preferencesUtil.key_girl_last_time, girlInfo.getPublictime());
                    }
                    this.tempList.add(girlInfo);
                }
                if (type.equals("0")) {
                    if (this.mAdapter == null) {
                        return;
                    }
                    // A first page replaces everything the adapter held.
                    this.mAdapter.clearAllItem();
                    this.mAdapter.addItemLast(this.tempList);
                    // After a refresh or mode switch the XListView is replaced by a new one with
                    // the same layout rules. The progress bar is removed and added back after it
                    // so it stays drawn above the list in the RelativeLayout.
                    if (this.count != 0) {
                        ViewGroup parent = (ViewGroup) this.mListView.getParent();
                        parent.removeView(this.mListView);
                        parent.removeView(this.progress_bar);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
                        // Rule 3 is RelativeLayout.BELOW, keeping the new list under the header
                        // bar.
                        params.addRule(3, R.id.linear_head);
                        params.leftMargin = DisplayUtil.dipToPx(this.mContext, 2.5f);
                        params.rightMargin = DisplayUtil.dipToPx(this.mContext, 2.5f);
                        params.topMargin = DisplayUtil.dipToPx(this.mContext, 2.0f);
                        this.mListView = new XListView(this.mContext);
                        this.mListView.setLayoutParams(params);
                        this.mListView.getHeaderView().setVisiableHeight(DisplayUtil.dipToPx(this.mContext, 60.0f));
                        this.mListView.getHeaderView().setState(2);
                        this.mListView.setRefreshTime(new Date().toLocaleString());
                        if (this.currentIndex == 1) {
                            this.mListView.setXListViewListener(null);
                        } else {
                            this.mListView.setXListViewListener(this);
                        }
                        parent.addView(this.mListView);
                        parent.addView(this.progress_bar);
                    }
                    if (this.mListView == null) {
                        return;
                    }
                    this.mListView.setAdapter(this.mAdapter);
                    this.mListView.setPullRefreshing(true);
                } else if (type.equals("1")) {
                    // An empty next page tells the list there is no more data and leaves the
                    // adapter unchanged.
                    if (jsonArray.length() == 0) {
                        this.mListView.noMoreData();
                    } else {
                        this.mAdapter.addItemLast(this.tempList);
                        this.mAdapter.notifyDataSetChanged();
                        this.mListView.stopLoadMore();
                    }
                }
                // In the feed the pull listener is attached again, which also covers the first
                // load after onCreate; in shake mode the time is recorded for onShake's one-second
                // gap.
                if (this.currentIndex != 1) {
                    this.mListView.setXListViewListener(this);
                } else if (this.currentIndex == 1) {
                    this.startShake = System.currentTimeMillis();
                }
                // Cached data leaves the header in its refreshing state until the network result
                // arrives.
                if (!isCache) {
                    returnDataOpenRefresh();
                }
                this.progress_bar.setVisibility(View.GONE);
                // The shake panel is hidden even in shake mode, so a shake result replaces the
                // panel with the list.
                this.girl_shake_linear.setVisibility(View.GONE);
                this.mListView.setVisibility(View.VISIBLE);
                this.isLoading = false;
            } catch (JSONException e) {
                e.printStackTrace();
                if (!isCache) {
                    this.isLoading = false;
                    this.handler.sendEmptyMessage(0);
                }
            }
        } else if (!isActLive) {
            this.isLoading = false;
            this.handler.sendEmptyMessage(0);
        }
    }

    public void makePopupWindow() {
        // The photo menu is built once as a full-screen popup; its three items route back to
        // onClick by id.
        if (this.menuList == null) {
            RelativeLayout m = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.pop_select_cramea, null);
            this.menuList = new PopupWindow(m, -1, -1);
            this.menuList.setFocusable(true);
            this.menuList.setOutsideTouchable(true);
            this.menuList.update();
            this.menuList.setBackgroundDrawable(new BitmapDrawable());
            this.picture_item = (TextView) m.findViewById(R.id.pictures_item);
            this.cramera_item = (TextView) m.findViewById(R.id.camera_item);
            this.cancel_item = (TextView) m.findViewById(R.id.cancel);
            this.picture_item.setOnClickListener(this);
            this.cramera_item.setOnClickListener(this);
            this.cancel_item.setOnClickListener(this);
        }
        // Shown with gravity 0 at 0, 0; the anchor only supplies the window token.
        this.menuList.showAtLocation(this.camerabutton, 0, 0, 0);
    }

    private void disPouUpWindow() {
        if (this.menuList != null && this.menuList.isShowing()) {
            this.menuList.dismiss();
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case 4:
                // Back must be pressed twice within three seconds to exit.
                boolean result;
                this.startExitTiem = System.currentTimeMillis();
                // Key code 4 is back. With endExitTime 0, a press at t = 10,000 ms shows the hint
                // and stores 10,000; a second press at 12,000 ms is within 3,000 ms and posts
                // EXIT_APPLICATION.
                if (this.startExitTiem - this.endExitTime > 3000) {
                    Toast.makeText(this.mContext, getString(R.string.exit_app_hint), 0).show();
                    this.endExitTime = System.currentTimeMillis();
                    result = true;
                } else {
                    this.exitHandler.sendEmptyMessageDelayed(EXIT_APPLICATION, 0);
                    result = true;
                }
                return result;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    public void EditInfoEvent(int state) {
        // State 0 is success; only then is the chosen gender saved locally.
        if (state == 0) {
            Toast.makeText(this.mContext, "更新成功", 0).show();
            LoginActivity.setGender(this.mContext, this.clickGender);
            // Matches onResume: a 男 user gets no camera button, while 女 keeps it.
            if (this.clickGender.equals("男")) {
                this.camerabutton.setVisibility(View.GONE);
                return;
            }
            return;
        }
        // On failure the stored gender is unchanged, so the next camera tap offers the dialog
        // again.
        Toast.makeText(this.mContext, "更新失败，请重试", 0).show();
    }
}
