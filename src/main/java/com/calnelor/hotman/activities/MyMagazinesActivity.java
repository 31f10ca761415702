/*
 * Shows the user's magazines in a two-column grid with two tabs: the downloaded tab comes from
 * MagazineDBUtil.selectLocal, and the bought tab is looked up from a comma-separated id list that
 * a network request refreshes and LoginActivity stores. initData is the single reload path: it
 * picks a cursor by selectMagazineType, mergeList turns the cursor into de-duplicated MagInfo
 * objects and closes it, and MyMagazineAdapter draws the cover, price and download progress for
 * each one. Edit mode keeps the selected grid positions in mDeleteList, and the confirm dialog
 * resets each selected download and soft-deletes it before reloading. A ContentObserver and
 * onResume both call initData, and the static isActLive flag stops the observer from reloading
 * while the activity is paused. Taps on a cover or a progress bar lead to download or reading
 * screens, chosen by the download state stored in the database.
 */
package com.calnelor.hotman.activities;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;
import com.calnelor.hotman.R;
import com.calnelor.hotman.constants.Directory;
import com.calnelor.hotman.constants.Url;
import com.calnelor.hotman.database.DownloadManagerDBUtil;
import com.calnelor.hotman.database.MagazineDBUtil;
import com.calnelor.hotman.download.DownloadContentProvider;
import com.calnelor.hotman.download.DownloadImageService;
import com.calnelor.hotman.entities.MagInfo;
import com.calnelor.hotman.entities.MyMagazine;
import com.calnelor.hotman.network.http.request.HttpRequestEngine;
import com.calnelor.hotman.thread.LoadMagXmlDownloadAsyTask;
import com.calnelor.hotman.utils.AsynImageLoader;
import com.calnelor.hotman.utils.DeletePicTask;
import com.calnelor.hotman.utils.DesUtil;
import com.calnelor.hotman.utils.DeviceInfoUtil;
import com.calnelor.hotman.utils.DisplayUtil;
import com.calnelor.hotman.utils.NetworkUtil;
import com.calnelor.hotman.utils.SdCardUtil;
import com.calnelor.hotman.utils.SharePreferencesUtil;
import com.calnelor.hotman.utils.ToastUtil;
import com.calnelor.hotman.utils.UploadDownloadMagazineUtil;
import com.calnelor.hotman.view.fragments.MagazineStoreFragment;
import com.calnelor.hotman.widget.DeleteDialog;
import com.calnelor.hotman.widget.swipebacklayout.app.SwipeBackActivity;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyMagazinesActivity extends SwipeBackActivity implements View.OnClickListener {
    private MagazineDBUtil magazineDBUtil;
    private GridView magazine_grid;
    TextView down_text, buy_text;
    View down_line, buy_line;
    String code;
    TextView tv_no_mag;
    ImageView image_no_mag;

    /**
     * 适配器
     */
    private MyMagazineAdapter mAdapter;
    /**
     * 列数
     */
    private int columns;
    /**
     * Count of checked items, recomputed by refresh from mDeleteList and read by showDeleteDialog
     * for its confirmation text; it is current only after a refresh call.
     */
    private int mDeleteNum;
    /**
     * True while checkboxes are shown; getView, onKeyDown and the long-press listener all branch
     * on it, and only initEdit and cancelEdit change it.
     */
    private boolean edit_state = false;
    private TextView edit_button;
    Button back, mBtnToBuy;
    private Button selectAll;
    private LinearLayout delete;
    private LinearLayout deleteLayout;
    private TextView mTitle;
    private Button deleteBtn;
    private ImageView deleteIcon;
    Context context;
    // 共享存储
    SharePreferencesUtil preferencesUtil = null;
    // 屏幕宽度
    int screenWidth;
    /**
     * Created lazily on the first delete request and reused afterwards; the cover click listener
     * ignores taps while it is showing.
     */
    private DeleteDialog deleteDialog;
    // 控制已下载界面和已购买界面显示
    int selectMagazineType = 0;// 0为已下载杂志,1为已购买杂志

    /**
     * Empty-state container that initData shows when the current tab has no magazines.
     */
    private LinearLayout my_magazine_alert_layout;

    /**
     * Holds the cursor from the last initData call; mergeList closes it once the rows are copied,
     * so it must not be read afterwards.
     */
    private Cursor cursor;

    /**
     * Registered at the end of onCreate and unregistered in onDestroy.
     */
    private DownloadContentObserver mObserver;
    /**
     * Adapter positions, not magazine ids, of the items checked for deletion. They match only the
     * list that was on screen when they were chosen, so tab switches and the delete confirmation
     * clear them through cancelEdit after reloading.
     */
    private List<Integer> mDeleteList = new ArrayList<Integer>();

    /** 我的杂志列表 */
    public static ArrayList<String> magList = null;

    /**
     * 是否显示在前台
     */
    public static boolean isActLive = false;

    /**
     * Views and magazineDBUtil are looked up before initGridViewColumns, getMyMagazinesList and
     * initData, because initData writes to those views and queries the database. The first
     * initData reads whatever id list was stored earlier; the request's success handler reloads
     * the bought tab when the reply arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magazines_layout);
        context = this;
        tv_no_mag = (TextView) findViewById(R.id.not_mag_hint_one);
        image_no_mag = (ImageView) findViewById(R.id.iv_not_mag);
        back = (Button) findViewById(R.id.back_button);
        back.setOnClickListener(this);
        mBtnToBuy = (Button) findViewById(R.id.btn_to_buy);
        mBtnToBuy.setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.title_text);

        deleteLayout = (LinearLayout) findViewById(R.id.delete_layout);
        selectAll = (Button) findViewById(R.id.select_all);
        delete = (LinearLayout) findViewById(R.id.delete);
        selectAll.setOnClickListener(this);
        delete.setOnClickListener(this);
        deleteBtn = (Button) findViewById(R.id.delete_btn);
        deleteIcon = (ImageView) findViewById(R.id.delete_icon);

        preferencesUtil = new SharePreferencesUtil(this, false);
        screenWidth = DeviceInfoUtil.getScreenWidth();
        my_magazine_alert_layout = (LinearLayout) findViewById(R.id.my_magazine_alert_layout);
        down_text = (TextView) findViewById(R.id.down_text);
        down_line = findViewById(R.id.down_line);
        buy_text = (TextView) findViewById(R.id.buy_text);
        buy_line = findViewById(R.id.buy_line);
        magazineDBUtil = MagazineDBUtil.getInstance(context);

        magazine_grid = (GridView) findViewById(R.id.grid_view);
        edit_button = (TextView) findViewById(R.id.edit_button);
        edit_button.setOnClickListener(this);

        findViewById(R.id.down_view_button).setOnClickListener(this);
        findViewById(R.id.buy_view_button).setOnClickListener(this);
        initGridViewColumns();
        getMyMagazinesList();
        initData();

        magazine_grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A long press enters edit mode only for items whose click state is not -1 (the
                // state the adapter labels 下载) and only when not already editing; returning true
                // consumes the press, and false leaves it to the grid.
                MagInfo maginfo = mAdapter.getItem(position);
                if (maginfo.getClickState() != -1 && !edit_state) {
                    if (mAdapter != null && mAdapter.getCount() > 0) {
                        initEdit();
                    }
                    return true;
                }
                return false;
            }
        });
        // Observes the provider's magazine URI with my_magazine_act appended; the true flag also
        // delivers changes for URIs below that path.
        Uri custUri = Uri.withAppendedPath(DownloadContentProvider.MAGAZINE_CONTENT_URI, "my_magazine_act");
        mObserver = new DownloadContentObserver();
        context.getContentResolver().registerContentObserver(custUri, true, mObserver);
    }

    /**
     * 更新杂志数据
     */
    private void getMyMagazinesList() {
        // No request is made when no user id is stored; the id is sent encrypted with DesUtil.
        String userid = LoginActivity.getUserid(context);
        if (!TextUtils.isEmpty(userid)) {
            try {
                HttpRequestEngine.getInstance(context).getMyMagazineRequest(
                        new HttpRequestEngine.HttpListListener<MyMagazine>() {

                            @Override
                            public void Success(List<MyMagazine> result) {
                                // A null or empty result leaves both the static magList and the
                                // stored id string unchanged.
                                if (result != null && result.size() > 0) {
                                    if (magList == null) {
                                        magList = new ArrayList<String>();
                                    } else if (magList.size() > 0) {
                                        magList.clear();
                                    }
                                    // Builds the comma-joined id string with a trailing comma: ids
                                    // a1 and b2 give "a1,b2,", and getPayMagList splits it back
                                    // into [a1, b2] because String.split drops the trailing empty
                                    // piece. Ids are trimmed here but added to magList untrimmed.
                                    StringBuffer sb = new StringBuffer();
                                    for (MyMagazine magazine : result) {
                                        magList.add(magazine.magid);

                                        sb.append(magazine.magid.trim() + ",");
                                    }
                                    LoginActivity.putMag(MyMagazinesActivity.this.context, sb.toString());
                                    // 如果是已购界面，需要刷新一下列表
                                    if (selectMagazineType == 1) {
                                        initData();
                                    }
                                }

                            }

                            @Override
                            public void Cache(MyMagazine result) {
                            }

                            @Override
                            public void Error(VolleyError error) {
                            }
                        }, DesUtil.encrypt(userid));
            } catch (Exception e) {
                // Failures from encryption or from building the request are only printed; magList
                // keeps its previous contents.
                e.printStackTrace();
            }
        }
    }

    /**
     * Turns on edit mode: the redraw makes getView show checkboxes, the back button is hidden, the
     * edit button reads 取消 and the delete bar appears. Both callers check first that the adapter
     * has items.
     */
    private void initEdit() {
        edit_state = true;
        mAdapter.notifyDataSetChanged();
        edit_button.setText("取消");
        back.setVisibility(View.INVISIBLE);
        deleteLayout.setVisibility(View.VISIBLE);

    }

    private void initGridViewColumns() {

        // Fixed at two columns; getView hides the right divider on odd positions, which relies on
        // this count: position 3 is the right-hand cell of the second row.
        columns = 2;
        magazine_grid.setNumColumns(columns);
    }

    /**
     * 设置顶部界面内容
     */
    private void setTopViewState() {
        // Underlines and colours the tab that matches selectMagazineType; a value other than 0 or
        // 1 leaves the header unchanged.
        if (selectMagazineType == 0) {
            down_line.setVisibility(View.VISIBLE);
            down_text.setTextColor(getResources().getColor(R.color.title_select));
            buy_line.setVisibility(View.GONE);
            buy_text.setTextColor(getResources().getColor(R.color.title_unselect));
        } else if (selectMagazineType == 1) {
            down_line.setVisibility(View.GONE);
            down_text.setTextColor(getResources().getColor(R.color.title_unselect));
            buy_line.setVisibility(View.VISIBLE);
            buy_text.setTextColor(getResources().getColor(R.color.title_select));
        }
    }

    /**
     * 更新杂志数据
     */
    private void getPayMagList() {
        // Rebuilds the static magList from the id string saved by getMyMagazinesList and replaces
        // its previous contents; other code reading MyMagazinesActivity.magList sees the same
        // list.
        String mags = LoginActivity.getMagList(context);
        String[] str = mags.split(",");
        if (magList == null) {
            magList = new ArrayList<String>();
        } else {
            magList.clear();
        }
        for (int i = 0; i < str.length; i++) {
            magList.add(str[i]);
        }
    }

    /**
     * Cancels a magazine's download and resets its stored state: the download-manager row is
     * removed, and if the magazine's state is not -1 the provider row gets MAG_CLICK_STATE -1 and
     * MAG_PAGES_COUNT 0. The update goes through the ContentResolver, so observers of the provider
     * URI can be notified.
     */
    private void stopServiceDownload(MagInfo magInfo) {
        System.out.println("*************stopServiceDownload************");
        System.out.println("magInfo===" + magInfo.toString());
        DownloadManagerDBUtil downloadUtil = DownloadManagerDBUtil.getInstance(getApplicationContext());
        downloadUtil.delete(magInfo.getId());
        ContentResolver mContentResolver = getApplicationContext().getContentResolver();
        Uri uri = DownloadContentProvider.MAGAZINE_CONTENT_URI;
        if (magInfo.getClickState() != -1) {
            System.out.println("*************dddd************");
            ContentValues values = new ContentValues();
            values.put("MAG_ID", magInfo.getId());
            values.put("MAG_CLICK_STATE", -1);
            values.put("MAG_PAGES_COUNT", 0);
            mContentResolver.update(uri, values, "MAG_ID=?", new String[]{magInfo.getId()});
            System.out.println("*************dddd*****1111*******");
        }
        // The magInfo object still holds the state it had before the update above, so pictures are
        // removed only for items that were at state 0 or 1, and only while external storage
        // exists.
        boolean isSDAvailiable = SdCardUtil.exists();
        if (isSDAvailiable && (magInfo.getClickState() == 0 || magInfo.getClickState() == 1)) {
            new DeletePicTask().execute(magInfo.getId());
        }

    }

    @Override
    protected void onPause() {
        // Clearing isActLive below makes DownloadContentObserver ignore changes until onResume,
        // which reloads anyway.
        MobclickAgent.onPause(this);
        // 统计页面
        // 结束记录时长
        JPushInterface.onPause(this);
        // 标志页面不在显示被，方便观察者
        isActLive = false;

        super.onPause();
    }

    /**
     * In edit mode the back key only leaves edit mode and is consumed; otherwise the case falls
     * through to default and the activity handles back as usual.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isIntercept = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (edit_state) {
                    cancelEdit();
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                    isIntercept = true;
                    break;
                }
                // 非编辑状态交给默认处理

            default:
                isIntercept = super.onKeyDown(keyCode, event);
                break;
        }
        return isIntercept;
    }

    @Override
    protected void onResume() {
        // Reloads on every return to the foreground, which picks up database changes made while
        // isActLive was false.
        MobclickAgent.onResume(this);
        // 统计时长
        JPushInterface.onResume(this);
        isActLive = true;
        initData();

        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops the observer from calling initData after the views are gone.
        if (mObserver != null) {
            getContentResolver().unregisterContentObserver(mObserver);
        }
        super.onDestroy();
    }

    /**
     * 重新加载界面
     */
    private void toMagPage() {
        // Closes with RESULT_OK and leaves the next screen to the caller; the empty-state button,
        // labelled 去下载 or 去购买, uses it.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                finish();
                break;
            case R.id.buy_view_button:
                // Tab switches reload first; cancelEdit then clears the selection and redraws the
                // new list without checkboxes.
                selectMagazineType = 1;
                initData();
                cancelEdit();
                break;
            case R.id.down_view_button:
                selectMagazineType = 0;
                initData();
                cancelEdit();
                break;
            case R.id.btn_to_buy:
                toMagPage();
                break;
            case R.id.edit_button:
                if (edit_state) {
                    cancelEdit();
                } else {
                    if (mAdapter != null && mAdapter.getCount() > 0) {
                        initEdit();
                    }
                }

                break;
            case R.id.select_all:
                // The button label records whether everything is checked: 取消全选 means refresh saw
                // every position checked, so each is removed; otherwise every position is added,
                // with duplicates skipped by addItemForDelete. Each add or remove calls refresh,
                // which sets the final label and count.
                if (mAdapter != null && mAdapter.getCount() > 0) {
                    int count = mAdapter.getCount();
                    if (selectAll.getText().toString().equals("取消全选")) {
                        for (int i = 0; i < count; i++) {
                            removeItemForDelete(i);
                        }
                    } else {
                        for (int i = 0; i < count; i++) {
                            addItemForDelete(i);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.delete:
                // Nothing happens unless at least one item is checked.
                if (mDeleteList != null && mDeleteList.size() > 0) {
                    showDeleteDialog();
                }
            default:
                break;
        }
    }

    /**
     * The single reload path: picks a cursor for the current tab, converts it with mergeList,
     * updates the empty-state view and the edit button, and hands the list to the adapter. Called
     * from onCreate, onResume, tab clicks, the purchase request, the observer and the delete
     * confirmation.
     */
    public void initData() {
        setTopViewState();
        // 查询本地数据库的maginfo表
        if (selectMagazineType == 0) {
            cursor = magazineDBUtil.selectLocal();

            edit_button.setVisibility(View.VISIBLE);
        } else if (selectMagazineType == 1) {
            // Refreshes magList from the saved string before querying, so the bought tab reflects
            // the last successful request.
            getPayMagList();
            cursor = magazineDBUtil.getMagCurosr(magList, 1);

            edit_button.setVisibility(View.GONE);
        }
        ArrayList<MagInfo> list = mergeList(cursor);
        // An empty result shows the tab's own hint and hides the edit button, so edit mode cannot
        // be entered with nothing to select.
        if (list.isEmpty()) {
            my_magazine_alert_layout.setVisibility(View.VISIBLE);

            if (selectMagazineType == 0) {
                tv_no_mag.setText(R.string.my_mag_free_not_mag);
                image_no_mag.setImageResource(R.drawable.icon_mag_download_no_data);

                mBtnToBuy.setText("去下载");

            } else {
                tv_no_mag.setText(R.string.my_mag_buy_not_mag);
                image_no_mag.setImageResource(R.drawable.icon_mag_buy_no_data);

                mBtnToBuy.setText("去购买");

            }

            edit_button.setVisibility(View.GONE);
        } else {
            // Only the downloaded tab offers editing; on the bought tab the edit button stays
            // hidden from the branch above.
            if (selectMagazineType == 0) {
                edit_button.setVisibility(View.VISIBLE);
            }
            my_magazine_alert_layout.setVisibility(View.GONE);

        }
        // 动态显示杂志列表

        if (mAdapter == null) {
            // The adapter is created once; later calls swap its list in place, so the grid keeps
            // the same adapter.
            mAdapter = new MyMagazineAdapter(this, list);
            magazine_grid.setAdapter(mAdapter);
        } else {
            mAdapter.setData(list);
            mAdapter.notifyDataSetChanged();
        }

    }

    /**
     * A position that is already selected is ignored, so select-all does not count it twice.
     */
    private void addItemForDelete(int key) {
        if (!mDeleteList.contains(key)) {
            mDeleteList.add(key);
            refresh();
        }
    }

    private void removeItemForDelete(int key) {
        // The cast to Integer makes List.remove delete the matching value instead of the element
        // at index key; removing a position that is not there only triggers the refresh.
        mDeleteList.remove((Integer) key);
        refresh();
    }

    /**
     * With 3 of 5 items checked it shows 删除(3), the title 选择3个内容 and 全选; with all 5 checked the
     * select button reads 取消全选; with none checked the title returns to 编辑.
     */
    private void refresh() {
        mDeleteNum = mDeleteList.size();
        if (mDeleteNum > 0) {
            deleteBtn.setText("删除(" + mDeleteNum + ")");
            deleteBtn.setTextColor(getResources().getColor(R.color.text_select));
            mTitle.setText("选择" + mDeleteNum + "个内容");

            deleteIcon.setBackgroundResource(R.drawable.icon_delete_collects_delete);
            edit_button.setText("取消");
        } else {
            deleteBtn.setText("删除");
            deleteBtn.setTextColor(getResources().getColor(R.color.text_normal));
            mTitle.setText("编辑");

            deleteIcon.setBackgroundResource(R.drawable.icon_delete_collects_normal);

        }
        if (mDeleteNum == mAdapter.getCount()) {
            selectAll.setText("取消全选");
        } else {
            selectAll.setText("全选");
        }
    }

    /**
     * Restores the header and delete bar to their idle texts and icons, drops every selected
     * position and redraws so that getView hides the checkboxes. Outside edit mode it just applies
     * the idle state again.
     */
    private void cancelEdit() {
        edit_state = false;
        back.setVisibility(View.VISIBLE);
        edit_button.setText("编辑");
        mTitle.setText("我的下载");

        deleteLayout.setVisibility(View.GONE);

        deleteBtn.setText("删除");
        selectAll.setText("全选");
        deleteBtn.setTextColor(getResources().getColor(R.color.icon_text_normal));
        deleteIcon.setBackgroundResource(R.drawable.icon_delete_collects_normal);

        mDeleteList.clear();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Copies each row into a MagInfo and keeps only the first row for each MAG_ID, so ids x, y, x
     * give two items in the order x, y. A null cursor gives an empty list, and the cursor is
     * closed here.
     */
    private ArrayList<MagInfo> mergeList(Cursor cursor) {
        ArrayList<MagInfo> list = new ArrayList<MagInfo>();
        // 检测是否已存在相同的id
        HashMap<String, String> keyMap = new HashMap<String, String>();
        if (cursor != null) {
            // On an empty cursor moveToFirst leaves the position after the last row, so the loop
            // body never runs.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                MagInfo info = new MagInfo();
                info.setId(cursor.getString(cursor.getColumnIndex("MAG_ID")));
                if (!keyMap.containsKey(info.getId())) {
                    // 保存Id列表
                    keyMap.put(info.getId(), "");
                    info.setTitle(cursor.getString(cursor.getColumnIndex("MAG_TITLE")));
                    info.setCoverImId(cursor.getString(cursor.getColumnIndex("MAG_COVER_IMG_ID")));
                    info.setContent(cursor.getString(cursor.getColumnIndex("MAG_CONTENT")));
                    info.setNumPage(cursor.getInt(cursor.getColumnIndex("MAG_NUM_PAGES")));
                    info.setContentImId(cursor.getString(cursor.getColumnIndex("MAG_CONTENTS_IMG_ID")));
                    info.setClickState(cursor.getInt(cursor.getColumnIndex("MAG_CLICK_STATE")));
                    info.setPagesCount(cursor.getInt(cursor.getColumnIndex("MAG_PAGES_COUNT")));
                    info.setCreateTime(cursor.getLong(cursor.getColumnIndex("MAG_CREATE_TIME")));
                    info.setHide(cursor.getInt(cursor.getColumnIndex("MAG_HIDE")));
                    info.setContentsPath(cursor.getString(cursor.getColumnIndex("MAG_CONTENTS_PATH")));
                    info.setPrice(cursor.getDouble(cursor.getColumnIndex("MAG_PRICE")));
                    // MAG_GOLD is read as a double and truncated, so a stored 12.9 becomes 12.
                    info.setGold((int) cursor.getDouble(cursor.getColumnIndex("MAG_GOLD")));
                    info.setSize(cursor.getString(cursor.getColumnIndex("MAG_SIZE")));
                    info.setReadState(cursor.getInt(cursor.getColumnIndex("MAG_READ_STATE")));
                    list.add(info);
                }
                cursor.moveToNext();
            }

        }
        if (cursor != null && cursor.isClosed() == false) {
            cursor.close();
        }
        return list;
    }

    public void startServiceDownload(String magId) {
        // Passes the id to DownloadImageService in the magId extra; each call delivers another
        // start intent to the service.
        Intent service = new Intent(context, DownloadImageService.class);
        service.putExtra("magId", magId);
        // 启动service，并传递参数
        startService(service);
    }

    public void showUndercapacityDialog() {
        // A new dialog is set up on each call, with the low-space message, the confirm label and
        // hideCancel.
        DeleteDialog exitDialog = new DeleteDialog();

        exitDialog.DeleteDialogBuilder(this);
        exitDialog.setContentText(getString(R.string.min_sizie_hint));
        exitDialog.setOkText(getString(R.string.exit_dialog_confirm));
        exitDialog.hideCancel();
    }

    /**
     * Draws each MagInfo as a grid cell: the cover loaded through Glide, the price line, a
     * subtitle taken from the title, the download progress and, in edit mode, a checkbox tied to
     * mDeleteList by position.
     */
    public class MyMagazineAdapter extends BaseAdapter implements AsynImageLoader.ImageDownloadListener {
        private Context mContext;
        private ArrayList<MagInfo> list;
        private AsynImageLoader imageLoader;
        RelativeLayout.LayoutParams params;
        private LayoutInflater mInflater;

        public MyMagazineAdapter(Context context, ArrayList<MagInfo> list) {
            this.mContext = context;
            this.list = list;
            mInflater = LayoutInflater.from(mContext);
            imageLoader = new AsynImageLoader();
            imageLoader.setBitmapNotCompress(true);
        }

        public void setData(ArrayList<MagInfo> data) {
            // Only replaces the reference; callers must call notifyDataSetChanged afterwards, as
            // initData does.
            this.list = data;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public MagInfo getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int index, View convertView, ViewGroup parent) {
            // Row views are recycled, so the code below sets every field it touches, such as price
            // and checkbox visibility, instead of relying on a recycled view's old values.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.layout_my_magazine_item, null);
                // The ViewHolder constructor stores itself as the view's tag, which the next line
                // reads back for both new and recycled rows.
                new ViewHolder(convertView);
            }
            final ViewHolder viewHolder = (ViewHolder) convertView.getTag();

            final MagInfo magInfo = list.get(index);
            final String magId = magInfo.getId();
            // 设置杂志价格
            double price = magInfo.getPrice();
            int gold = magInfo.getGold();

            String yuan = mContext.getString(R.string.buy_gold_yuan);
            String youbi = mContext.getString(R.string.buy_gold_youbi);

            // Price 6.0 with gold 30 shows "6.0" plus the yuan label, "/", "30" and the coin
            // label; price 0 with gold 0 makes the text invisible but keeps its space.
            if (price > 0 && gold > 0) {
                viewHolder.bookprice.setVisibility(View.VISIBLE);
                viewHolder.bookprice.setText(price + yuan + "/" + gold + youbi);
            } else if (price > 0 && gold == 0) {
                viewHolder.bookprice.setVisibility(View.VISIBLE);
                viewHolder.bookprice.setText(price + yuan);
            } else if (price == 0 && gold > 0) {
                viewHolder.bookprice.setVisibility(View.VISIBLE);
                viewHolder.bookprice.setText(gold + youbi);
            } else {
                viewHolder.bookprice.setVisibility(View.INVISIBLE);
            }

            // Titles are split on "##" and the second part is shown as the date line; a title
            // without "##" gives {"", " "}, so the date line shows a single space.
            String[] ary = segmentTitle(magInfo.getTitle());

            final String imageId = magInfo.getCoverImId();
            viewHolder.bookDate.setText(ary[1]);

            // Cover taps are ignored while the delete dialog is showing; otherwise the item is
            // opened and edit mode is left, which clears any selection.
            viewHolder.bookImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (deleteDialog == null || deleteDialog.isShowing() == false) {
                        gridviewClickHandler(index);
                        cancelEdit();
                    }

                }
            });
            viewHolder.downloadBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gridviewButtonClick(magInfo);
                }
            });

            // The click state drives the label and the bar: 1 shows 已下载 with a full bar, 2 shows
            // 等待, 0 shows a percentage, -1 shows 下载 with an empty bar and 3 shows 继续下载; states 0,
            // 2 and 3 show the pages fetched as secondary progress out of the page total.
            int buttonState = magInfo.getClickState();
            if (buttonState == 1) {
                viewHolder.magazine_state.setText("已下载");
                viewHolder.downloadBar.setMax(100);
                viewHolder.downloadBar.setProgress(100);
            } else if (buttonState == 2) {
                double curr = magInfo.getPagesCount();
                double max = magInfo.getNumPage();
                viewHolder.magazine_state.setText("等待");
                viewHolder.downloadBar.setMax((int) max);
                viewHolder.downloadBar.setSecondaryProgress((int) curr);
                viewHolder.downloadBar.setProgress(0);

            } else if (buttonState == 0) {
                double curr = magInfo.getPagesCount();
                double max = magInfo.getNumPage();
                // Share of pages fetched, formatted for the default locale: 15 of 60 pages gives
                // 0.25, shown as 25%.
                String progress = NumberFormat.getPercentInstance().format(curr / max);
                viewHolder.magazine_state.setText(progress);
                viewHolder.downloadBar.setMax((int) max);
                viewHolder.downloadBar.setSecondaryProgress((int) curr);
                viewHolder.downloadBar.setProgress(0);
            } else if (buttonState == -1) {
                viewHolder.magazine_state.setText("下载");
                viewHolder.downloadBar.setSecondaryProgress(0);
                viewHolder.downloadBar.setProgress(0);
            } else if (buttonState == 3) {
                double curr = magInfo.getPagesCount();
                double max = magInfo.getNumPage();
                viewHolder.magazine_state.setText("继续下载");
                viewHolder.downloadBar.setMax((int) max);
                viewHolder.downloadBar.setSecondaryProgress((int) curr);
                viewHolder.downloadBar.setProgress(0);
            }

            // With two columns, odd positions are in the right column, which has no divider to its
            // right.
            if (index % 2 == 1) {
                viewHolder.right_divider.setVisibility(View.GONE);
            } else {
                viewHolder.right_divider.setVisibility(View.VISIBLE);
            }

            String url = Url.buildMagazineImgUrl(magId, imageId);

            Glide.with(mContext).load(url).placeholder(R.drawable.load_default).crossFade().into(viewHolder.bookImg);

            // The checked state is kept as a Boolean tag on del_button; both branches set it, so
            // the click listener's cast finds a value.
            if (edit_state) {
                viewHolder.del_layout.setVisibility(View.VISIBLE);// 显示复选框
                if (mDeleteList.contains(index)) {
                    viewHolder.del_button.setTag(true);
                    viewHolder.del_button.setBackgroundResource(R.drawable.icon_checkbox_active);
                } else {
                    viewHolder.del_button.setTag(false);
                    viewHolder.del_button.setBackgroundResource(R.drawable.icon_checkbox_normal);
                }
                viewHolder.del_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggles the tag and the icon, then updates mDeleteList by position; add
                        // and remove refresh the header counts.
                        boolean isdelete = (Boolean) viewHolder.del_button.getTag();
                        if (isdelete) {// 如果要删除取消
                            viewHolder.del_button.setTag(false);
                            viewHolder.del_button.setBackgroundResource(R.drawable.icon_checkbox_normal);
                            removeItemForDelete(index);// 删除项
                        } else {// 如果不删除
                            viewHolder.del_button.setTag(true);
                            viewHolder.del_button.setBackgroundResource(R.drawable.icon_checkbox_active);
                            addItemForDelete(index);// 添加项
                        }
                    }
                });
            } else {
                viewHolder.del_layout.setVisibility(View.GONE);// 点击正常内容界面
                viewHolder.del_button.setTag(false);// 默认没有删除
                viewHolder.del_button.setBackgroundResource(R.drawable.icon_checkbox_normal);
            }

            return convertView;
        }

        @Override
        public void downloadSuccess(String url) {
            notifyDataSetChanged();
        }

        @Override
        public void downloadFailed(String url) {
        }

        /**
         * A title with several "##" parts returns all of them; getView reads only index 1.
         */
        private String[] segmentTitle(String str) {
            String[] ary = str.split("##");
            if (ary.length <= 1) {
                ary = new String[]{"", " "};
            }
            return ary;
        }

        /**
         * Online cover address in the form header + magId + "/images/" + imageId + ".jpg".
         */
        private String buildImgUrl(String magId, String imageId) {
            return Url.ONLINE_URL_HEADER + magId + "/images/" + imageId + ".jpg";
        }

        /**
         * Local counterpart under Directory.MAGAZINES: directory/magId/imageId.jpg.
         */
        private String buildImgSdPath(String magId, String imageId) {
            return Directory.MAGAZINES + "/" + magId + "/" + imageId + ".jpg";
        }

        class ViewHolder {
            ImageView bookImg;
            TextView bookprice;
            TextView bookDate;
            ProgressBar downloadBar;
            TextView magazine_state;
            RelativeLayout del_layout;
            ImageView del_button;
            View right_divider;

            /**
             * Sizes the cover to 150 by 215 dp before the holder stores itself as the row tag; the
             * layout params are also kept in the adapter's params field.
             */
            public ViewHolder(View v) {
                bookImg = (ImageView) v.findViewById(R.id.book_img);
                params = (RelativeLayout.LayoutParams) bookImg.getLayoutParams();
                if (params != null) {
                    params.height = DisplayUtil.dipToPx(context, 215);
                    params.width = DisplayUtil.dipToPx(context, 150);
                }
                magazine_state = (TextView) v.findViewById(R.id.magazine_state);

                bookprice = (TextView) v.findViewById(R.id.book_price);
                bookDate = (TextView) v.findViewById(R.id.book_date);
                downloadBar = (ProgressBar) v.findViewById(R.id.progress_bar);
                del_layout = (RelativeLayout) v.findViewById(R.id.delete_layout);
                del_button = (ImageView) v.findViewById(R.id.del_button);
                right_divider = v.findViewById(R.id.right_divider);
                v.setTag(this);
            }
        }
    }

    /**
     * Handles a tap on an item's progress bar. When SdCardUtil.getAvailaleSizeM reports less than
     * 20, only the low-space dialog appears. A null content URL or a stored state of 1 does
     * nothing. The state is read fresh from the database rather than from the maginfo passed in.
     */
    public void gridviewButtonClick(MagInfo maginfo) {
        if (SdCardUtil.getAvailaleSizeM() < 20) {
            showUndercapacityDialog();
        } else {

            // 1. 网络检测
            // 2. sdcard检测
            // 3. 数据库检测
            // 4. 是否是最大可下载数
            String url = maginfo.getContent();
            String magId = maginfo.getId();
            boolean isAvailiable = SdCardUtil.exists();
            boolean isNetWorkAvailable = NetworkUtil.isAvailable(this);

            if (url != null) {
                int downloadState = MagazineDBUtil.getInstance(this).getDownloadState(magId);
                if (downloadState != 1) {
                    // States -1 and 3 first need a network and fewer active downloads than
                    // MagazineStoreFragment.MAX_DOWNING and return after a toast otherwise; a
                    // missing SD card only shows a toast and carries on.
                    if (downloadState == -1 || downloadState == 3) {
                        if (!isNetWorkAvailable) {
                            ToastUtil.showNetWorkErroToast(this, getResources().getString(R.string.network_is_unavailable), false);
                            return;
                        } else if (MagazineDBUtil.getInstance(this).getLodingCount() >= MagazineStoreFragment.MAX_DOWNING) {
                            ToastUtil.showToast(this, getString(R.string.down_max), false);
                            return;
                        } else if (!isAvailiable) {
                            ToastUtil.showToast(this, getResources().getString(R.string.sdcard_no_exit), false);
                        }
                    }
                    // State 2, or state -1 with storage present, runs LoadMagXmlDownloadAsyTask on
                    // the content URL and reports the download through UploadDownloadMagazineUtil;
                    // every other state that reaches here, including 0, 3 and -1 without storage,
                    // starts DownloadImageService for the id.
                    if ((isAvailiable && downloadState == -1) || downloadState == 2) {
                        LoadMagXmlDownloadAsyTask load = new LoadMagXmlDownloadAsyTask(this, null);
                        load.execute(url);
                        UploadDownloadMagazineUtil uploadDownloadMagazineUtil = new UploadDownloadMagazineUtil(this);
                        uploadDownloadMagazineUtil.uploadDownloadMagazine(magId);
                    } else {
                        startServiceDownload(magId);
                    }
                }
            }
        }
    }

    /**
     * Opens a tapped magazine, choosing the screen by the state read from MagazineDBUtil rather
     * than the adapter item. Offline with state -1 only a network toast is shown; a missing SD
     * card shows a toast and stops for state -1 but continues for other states.
     */
    public void gridviewClickHandler(int position) {
        if (mAdapter != null) {
            if (SdCardUtil.getAvailaleSizeM() < 20) {
                showUndercapacityDialog();
            } else {
                MagInfo info = mAdapter.getItem(position);
                if (info != null) {
                    String url = info.getContent();
                    String magId = info.getId();
                    if (url != null) {

                        boolean isAvailiable = SdCardUtil.exists();
                        boolean isNetWorkAvailable = NetworkUtil.isAvailable(context);
                        int downloadState = MagazineDBUtil.getInstance(context).getDownloadState(magId);
                        if (!NetworkUtil.isAvailable(context) && downloadState == -1) {
                            ToastUtil.showNetWorkErroToast(context, context.getResources().getString(R.string.network_is_unavailable), false);
                        } else {
                            if (!isAvailiable) {
                                ToastUtil.showToast(context, context.getResources().getString(R.string.sdcard_no_exit), false);
                                if (downloadState == -1) {
                                    return;
                                }
                            }
                            // 如果没有下载都杂志，应该跳到loading界面
                            if ((isAvailiable && isNetWorkAvailable && downloadState == -1) || downloadState == 2) {
                                Intent toDetalAcitivtyIntent = new Intent();
                                toDetalAcitivtyIntent.putExtra("url", url);
                                toDetalAcitivtyIntent.putExtra("magId", magId);
                                toDetalAcitivtyIntent.putExtra("fromId", 2);
                                toDetalAcitivtyIntent.setClass(context, LoadingMagazineActivity.class);
                                startActivity(toDetalAcitivtyIntent);
                            } else {
                                // A paused download (state 3) is resumed when storage and network
                                // are present and the active count is under MAX_DOWNING; at the
                                // limit it returns without opening the magazine. Other states go
                                // straight on to the reader.
                                if (isAvailiable && isNetWorkAvailable && downloadState == 3) {
                                    if (MagazineDBUtil.getInstance(context).getLodingCount() >= MagazineStoreFragment.MAX_DOWNING) {
                                        ToastUtil.showToast(context, getString(R.string.down_max), false);
                                        return;
                                    }
                                    startServiceDownload(magId);
                                }
                                // The reader's extras come from a fresh database read; nothing
                                // opens if getMagInfo returns null.
                                MagInfo magIfo = MagazineDBUtil.getInstance(context).getMagInfo(magId);
                                if (magIfo != null) {
                                    Intent toDetalAcitivtyIntent = new Intent();
                                    toDetalAcitivtyIntent.putExtra("magId", magId);
                                    toDetalAcitivtyIntent.putExtra("fromId", 2);
                                    toDetalAcitivtyIntent.putExtra("magTotalNum", magIfo.getNumPage());
                                    toDetalAcitivtyIntent.putExtra("magTitle", magIfo.getTitle());
                                    toDetalAcitivtyIntent.putExtra("firstEnter", true);
                                    toDetalAcitivtyIntent.putExtra("ContentsPath", magIfo.getContentsPath());
                                    // The reader starts at the page index saved in preferences
                                    // under the magazine id, or 0 when none is stored.
                                    toDetalAcitivtyIntent.putExtra("index", preferencesUtil.getInt(magIfo.getId(), 0));
                                    toDetalAcitivtyIntent.setClass(context, MagazineDetailActivity.class);
                                    startActivity(toDetalAcitivtyIntent);
                                }
                            }

                        }

                    }
                }
            }
        }
    }

    /**
     * The dialog and its OK listener are built once; the listener reads mDeleteList when it is
     * pressed, so it acts on the current selection, while the message is refreshed from mDeleteNum
     * on each show.
     */
    private void showDeleteDialog() {
        if (deleteDialog == null) {
            deleteDialog = new DeleteDialog();
            deleteDialog.DeleteDialogBuilder(this);
            deleteDialog.setOkButtonListener(new DeleteDialog.OkButtonListener() {

                @Override
                public void okOnClick() {
                    // Items are looked up by position before initData replaces the adapter's list;
                    // each one has its download stopped and is soft-deleted through fakeDelete.
                    for (Integer integer : mDeleteList) {
                        int i = integer;
                        MagInfo maginfo = mAdapter.getItem(i);
                        String magId = maginfo.getId();
                        System.out.println("maginfo to delete = " + maginfo.toString());
                        stopServiceDownload(maginfo);
                        MagazineDBUtil.getInstance(context).fakeDelete(magId);
                    }

                    // The reload comes first so that cancelEdit's redraw shows the list without
                    // the deleted items; cancelEdit also clears the positions, which are now out
                    // of date.
                    initData();
                    cancelEdit();

                    mAdapter.notifyDataSetChanged();
                }
            });
        }
        if (mDeleteNum > 0) {
            deleteDialog.setContentText("确认删除选中的" + mDeleteNum + "个内容?");
        }
        deleteDialog.show();
    }

    /**
     * 数据库刷新监听
     */
    class DownloadContentObserver extends ContentObserver {

        /**
         * The Handler is tied to the thread that builds the observer, here the main thread in
         * onCreate, so onChange runs there and may touch views.
         */
        public DownloadContentObserver() {
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange) {
            // Reloads only while the activity is in the foreground; onResume covers changes that
            // arrive while it is paused.
            if (isActLive) {
                initData();
            }

        }
    }
}
