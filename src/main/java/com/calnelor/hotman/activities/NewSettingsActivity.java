/*
 * Builds the settings screen: instantiate() looks up each control, wires them to one shared click
 * listener, and sets the user row, the logout button and the download toggle from whether a user
 * id is stored and from the saved download flag. Clicks are routed by view id, and the clear and
 * logout actions go through a confirmation dialog that is built once and whose OK handler starts a
 * background task. ClearLocalImageTask deletes the image cache folders and resets the shown cache
 * size. LogOutTask wipes stored magazines, login data and preferences, then closes the screen.
 * onResume refreshes the member's gold count. A nested adapter renders recommended-application
 * rows from aiList, downloading any icon missing on disk, and GetDataTask parses the server's
 * recommendation JSON into that list.
 */
package com.calnelor.hotman.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;
import com.calnelor.hotman.R;
import com.calnelor.hotman.constants.Directory;
import com.calnelor.hotman.constants.InterfaceType;
import com.calnelor.hotman.database.MagazineDBUtil;
import com.calnelor.hotman.entities.ApplicationInfo;
import com.calnelor.hotman.entities.DataHolder;
import com.calnelor.hotman.entities.home.MemberInfoDto;
import com.calnelor.hotman.network.Network;
import com.calnelor.hotman.network.http.request.HttpRequestEngine;
import com.calnelor.hotman.utils.BitmapUtil;
import com.calnelor.hotman.utils.DiskLruCache;
import com.calnelor.hotman.utils.FileUtil;
import com.calnelor.hotman.utils.ImageCatchUtil;
import com.calnelor.hotman.utils.NetworkUtil;
import com.calnelor.hotman.utils.ShareAndStringUtil;
import com.calnelor.hotman.utils.SharePreferencesUtil;
import com.calnelor.hotman.utils.ToastUtil;
import com.calnelor.hotman.utils.Tracer;
import com.calnelor.hotman.utils.UmengUtil;
import com.calnelor.hotman.utils.YokaLog;
import com.calnelor.hotman.widget.DeleteDialog;
import com.calnelor.hotman.widget.FileCache;
import com.calnelor.hotman.widget.swipebacklayout.app.SwipeBackActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewSettingsActivity extends SwipeBackActivity implements AdapterView.OnItemClickListener {

    private static final String TAG = "NewSettingsActivity";

    /**
     * Passed to startActivityForResult for UserSettingActivity; onActivityResult closes this
     * screen when that activity returns its update-success code under this request code.
     */
    private static final int REQUEST_CODE_USER_SETTINGS = 0x01;

    private Context context;

    ListView newSettingsListview;

    /**
     * Backing list for the recommendation adapter: it starts empty in onCreate and is replaced as
     * a whole by GetDataTask's result, so adapter calls always index whichever list is current.
     */
    private ArrayList<ApplicationInfo> aiList;
    private HotApplicationListViewAdapter hot_application_list_view_adapter;
    private LayoutInflater layoutInflater;

    private View feedback_button, more_information_button,wifi_click;
    private Button mBtnLogout;

    private TextView mTvCacheSize;
    /**
     * Created lazily in instantiate() before the toggle state is read from it; the click
     * listener's wifi branch relies on it already being set.
     */
    ShareAndStringUtil shareUtil;
    private View clear_local_image;
    /**
     * One listener serves every clickable control on the screen, including the delete dialog's OK
     * and cancel buttons, and the intent field is reused from click to click.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        Intent intent = null;

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_button:
                    finish();
                    break;

                // Flips the stored download flag and swaps the background to match, using the same
                // flag-to-drawable pairing that instantiate() applies when the screen opens.
                case R.id.wifi_click:      //处理非wifi下载
                    if (shareUtil.getDownloadRuler()){
                        tracer.trace("1200004", "3");
                        shareUtil.putDownloadRuler(false);
                        wifi_click.setBackgroundResource(R.drawable.unbind_background);
                    }else{
                        tracer.trace("1200004", "2");
                        shareUtil.putDownloadRuler(true);
                        wifi_click.setBackgroundResource(R.drawable.account_onbind_background);
                    }
                    break;
                case R.id.feedback_button:
                    tracer.trace("1200004", "4");
                    intent = new Intent(context, FeedbackActivity.class);
                    startActivity(intent);
                    break;
                case R.id.more_information_button:
                    intent = new Intent(context, SettingsActivity.class);
                    startActivity(intent);
                    break;
                case R.id.user_setting:
                    startActivityForResult(new Intent(NewSettingsActivity.this,
                            UserSettingActivity.class), REQUEST_CODE_USER_SETTINGS);
                    break;
                case R.id.clear_local_image:
                    tracer.trace("1200004", "1");
                    showDeletDialog();
                    break;
                // Logout requires a network connection; with an empty stored user id the click
                // does nothing and no dialog appears.
                case R.id.logout_button:
                    if (NetworkUtil.isAvailable(context)) {
                        if (!TextUtils.isEmpty(LoginActivity.getUserid(context))) {
                            showLogoutDialog();
                        }

                    } else {
                        ToastUtil.showNetWorkErroToast(context,
                                context.getString(R.string.network_is_unavailable), false);
                    }
                    break;
                // Starts the clear task first, then closes the dialog; the task shows its own
                // progress dialog.
                case R.id.delete_ok:
                    new ClearLocalImageTask().execute();
                    deleteDialog.cancel();
                    break;
                case R.id.delete_cancel:
                    deleteDialog.cancel();
                    break;
            }
        }
    };

    /**
     * Shows topTitle once the first visible row index is above zero and hides it again when row 0
     * is back at the top; INVISIBLE keeps its layout space, so nothing shifts.
     */
    AbsListView.OnScrollListener loadListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
            if (firstVisibleItem > 0) {
                topTitle.setVisibility(View.VISIBLE);
            } else {
                topTitle.setVisibility(View.INVISIBLE);
            }
        }
    };
    private ImageView topTitle;
    private Tracer tracer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        YokaLog.d(TAG, "进入新的设置页面");
        setContentView(R.layout.layout_new_settings_top_part);
        setPageTitle("系统设置");
        // context has to be set here, before the inflater, the tracer and instantiate(), because
        // each of them uses it.
        context = this;
        layoutInflater = LayoutInflater.from(context);
        tracer = new Tracer(context);
        aiList = new ArrayList<ApplicationInfo>();
        instantiate();
    }

    public void instantiate() {
        // With no stored user id the user_setting row is left as the layout defines it; only a
        // logged-in user gets it made visible and clickable.
        if (TextUtils.isEmpty(LoginActivity.getUserid(this))) {

        } else {
            LinearLayout userSetting = (LinearLayout) findViewById(R.id.user_setting);
            userSetting.setOnClickListener(onClickListener);
            userSetting.setVisibility(View.VISIBLE);
        }

        feedback_button = findViewById(R.id.feedback_button);
        more_information_button = findViewById(R.id.more_information_button);


        findViewById(R.id.back_button).setOnClickListener(onClickListener);
        wifi_click = findViewById(R.id.wifi_click);
        wifi_click.setOnClickListener(onClickListener);

        feedback_button.setOnClickListener(onClickListener);
        more_information_button.setOnClickListener(onClickListener);
        clear_local_image = findViewById(R.id.clear_local_image);
        clear_local_image.setOnClickListener(onClickListener);
        if  (shareUtil == null) shareUtil = new ShareAndStringUtil(context);
        // The toggle's background mirrors the saved flag: true shows the bound drawable, false the
        // unbound one.
        if (shareUtil.getDownloadRuler())
            wifi_click.setBackgroundResource(R.drawable.account_onbind_background);
        else
            wifi_click.setBackgroundResource(R.drawable.unbind_background);
        mBtnLogout = (Button) findViewById(R.id.logout_button);
        mBtnLogout.setOnClickListener(onClickListener);
        // INVISIBLE rather than GONE, so the logout button keeps its space in the layout while
        // hidden.
        if (TextUtils.isEmpty(LoginActivity.getUserid(context))) {
            mBtnLogout.setVisibility(View.INVISIBLE);
        } else {
            mBtnLogout.setVisibility(View.VISIBLE);
        }

        mTvCacheSize = (TextView) findViewById(R.id.cache_size);
        // The label is filled once here from the image cache utility; after a clear,
        // ClearLocalImageTask sets it to "0MB" directly instead of measuring again.
        mTvCacheSize.setText(getCacheSize());

    }

    @Override
    protected void onPause() {
        // Analytics and push are paused before super.onPause() and resumed after super.onResume(),
        // mirroring each other's order.
        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        JPushInterface.onResume(this);
        tracer.trace("77");
        // Runs on every resume, so coming back from another screen fetches the gold count again.
        initMemberInfo();
    }

    private void initMemberInfo() {
        String userName = LoginActivity.getUserName(this);
        if (!TextUtils.isEmpty(userName)) {
            // Both request arguments are the same user id, passed as the two positional parameters
            // of the member request.
            String[] params = new String[]{
                    LoginActivity.getUserid(context),
                    LoginActivity.getUserid(context)};
            HttpRequestEngine.getInstance(context).startMemberInfoRequest(new HttpRequestEngine.HttpListener<MemberInfoDto>() {

                @Override
                public void Success(MemberInfoDto results) {
                    // Only a non-null result with statuscode "0" counts as success; the gold value
                    // is written into the static LoginActivity.goldCount, which is shared across
                    // all instances.
                    if (results != null && "0".equals(results.statuscode)) {

                        LoginActivity.goldCount = results.gold;

                    }
                }

                @Override
                public void Error(VolleyError error) {

                }

                @Override
                public void Cache(MemberInfoDto results) {
                    if (results != null && "0".equals(results.statuscode)) {

                    }
                }
            }, params[0], params[1], true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The 1000/1001 request and result pair opens the message screen; the user-settings pair
        // closes this one instead.
        if (requestCode == 1000
                && resultCode == 1001) {
            Intent inten = new Intent(this, MyMessageActivity.class);
            startActivity(inten);
        } else if (requestCode == REQUEST_CODE_USER_SETTINGS && resultCode == UserSettingActivity.RESULT_CODE_UPDATE_SUCCESS) {
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicked positions are offset by two from aiList: position 2 reads index 0, position 5
        // reads index 3.
        ApplicationInfo ai = aiList.get(position - 2);
        YokaLog.d(TAG, "点击了第" + (position - 2) + "项------" + ai.getTitle());
        String storeUrl = ai.getStoreUrl();
        // Entries with a blank store URL are ignored; the URL is trimmed before parsing so
        // surrounding whitespace does not end up in the view intent.
        if (StringUtils.isNotBlank(storeUrl)) {
            tracer.trace("470", ai.getId());
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(StringUtils.trim(storeUrl)));
            context.startActivity(intent);
        }
    }

    private DeleteDialog deleteDialog = null;

    /**
     * The dialog is created and configured only on the first call and cached in deleteDialog;
     * later calls reuse it through show().
     */
    private void showDeletDialog() {
        if (deleteDialog == null) {
            deleteDialog = new DeleteDialog();
            deleteDialog.DeleteDialogBuilder(this);
            deleteDialog.setContentText(getString(R.string.clear_dialog_text));
            deleteDialog.setOkText(getString(R.string.exit_dialog_confirm));
            deleteDialog.setCancelButtonText(getString(R.string.exit_dialog_cancel));
            deleteDialog.setOkButtonListener(new DeleteDialog.OkButtonListener() {
                @Override
                public void okOnClick() {
                    // Confirming starts the clear task, which runs the same work as the delete_ok
                    // branch of the shared listener.
                    new ClearLocalImageTask().execute();
                }
            });
        } else {
            deleteDialog.show();
        }
    }

    private DeleteDialog logoutDialog = null;

    /**
     * Cached the same way as the delete dialog: built on the first call, shown again on later
     * calls.
     */
    private void showLogoutDialog() {
        if (logoutDialog == null) {
            logoutDialog = new DeleteDialog();
            logoutDialog.DeleteDialogBuilder(this);
            logoutDialog.setContentText(getString(R.string.logout_str));
            logoutDialog.setOkText(getString(R.string.exit_dialog_confirm));
            logoutDialog.setCancelButtonText(getString(R.string.exit_dialog_cancel));
            logoutDialog.setOkButtonListener(new DeleteDialog.OkButtonListener() {
                @Override
                public void okOnClick() {
                    // Push bindings are removed on the UI thread before the background wipe
                    // starts.
                    UmengUtil.getInstance().removeAllBind(NewSettingsActivity.this);
                    new LogOutTask().execute();
                }
            });
        } else {
            logoutDialog.show();
        }
    }

    @SuppressLint("NewApi")
    private String getCacheSize() {
        String cacheSize = ImageCatchUtil.getInstance().getCacheSize();
        return cacheSize;
    }

    class LogOutTask extends AsyncTask<String, Void, Void> {

        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            // Indeterminate and cancelable, so the user can dismiss it while the wipe keeps
            // running.
            progressDialog = ProgressDialog.show(context, null, getString(R.string.exit_dialog_content), true, true);
        }

        @Override
        protected Void doInBackground(String... params) {
            //清除所有书籍
            String magList = LoginActivity.getMagList(context);
            // The stored list is comma-separated, so "12,34" becomes {"12","34"}; an empty string
            // yields the one-element array {""}.
            String[] magIds = magList.split(",");
            MagazineDBUtil.getInstance(context).fakeDeleteAll(magIds);
            LoginActivity.clear(context);
            // Order matters: magazine ids are read from the login data before
            // LoginActivity.clear() erases it.
            FileCache.getInstance().clearAllData();
            SharePreferencesUtil shareUtil = new SharePreferencesUtil(context, true);
            shareUtil.clear();
            FileUtil.deleteAllFiles(Directory.EDITOR_HEAD_IMAGE);
            try {
                // Waits one second after the wipe, so the progress dialog stays up at least that
                // long; an interrupt only prints the trace and the task carries on.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // initMemberInfo() is only called when the progress dialog exists, but finish() runs
            // in every case.
            if (progressDialog != null) {
                progressDialog.dismiss();
                initMemberInfo();
            }
            finish();
        }
    }

    class ClearLocalImageTask extends AsyncTask<String, Void, Void> {

        ProgressDialog progressDialog;

        /**
         * Set on the UI thread in onPreExecute and read in doInBackground; AsyncTask runs
         * onPreExecute first, so the background step sees the decided value.
         */
        boolean hasSdCard = true;

        @Override
        protected void onPreExecute() {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                hasSdCard = true;
                // Not cancelable, unlike the logout dialog, so it stays up until the deletions
                // finish.
                progressDialog = ProgressDialog.show(context, null,
                        getString(R.string.clear_dialog), true, false);
            } else {
                hasSdCard = false;
                ToastUtil.showToast(context, getString(R.string.sdcard_no_exit), false).show();
            }
        }

        @Override
        protected Void doInBackground(String... params) {

            // With no mounted external storage nothing is deleted and progressDialog stays null,
            // so onPostExecute shows no success toast.
            if (hasSdCard) {
                FileUtil.deleteAllFiles(Directory.DAILY_NEWS_PATH);
                FileUtil.deleteAllFiles(Directory.EDITOR_HEAD_IMAGE);
                FileUtil.deleteAllFiles(Directory.USER_INFO_IMAGE_SAPCE);
                FileUtil.deleteAllFiles(Directory.USER_INFO_PATH);
                FileUtil.deleteAllFiles(Directory.GIRL_LOCAL_IMG_FILE);
                FileUtil.deleteAllFiles(Directory.JOKES_LOCAL_IMG_FILE);
                // Besides the fixed folders, the "http" disk cache and the image loader's disk
                // cache are also cleared.
                DiskLruCache.clearCache(context, "http");
                ImageCatchUtil.getInstance().clearImageDiskCache();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (progressDialog != null) {
                progressDialog.dismiss();
                ToastUtil.showToast(context, getString(R.string.clear_ok_dialog), false).show();
            }
            mTvCacheSize.setText("0MB");
        }
    }

    /**
     * Binds each ApplicationInfo in aiList to a row showing its title, details and icon; an icon
     * is loaded from HOT_APPLICATIONS when cached there, otherwise a download is started that
     * refreshes the list once the file is written.
     */
    private class HotApplicationListViewAdapter extends BaseAdapter {
        public HotApplicationListViewAdapter() {
        }

        @Override
        public int getCount() {
            return aiList.size();
        }

        @Override
        public ApplicationInfo getItem(int position) {
            return aiList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The ViewHolder pattern: a new row is inflated and its child views are stored in the
            // tag only when convertView is null, and recycled rows reuse the stored views.
            ApplicationInfo ai = aiList.get(position);
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.layout_hot_application_item, null);
                viewHolder = new ViewHolder();
                viewHolder.hot_application_icon = (ImageView) convertView.findViewById(R.id.hot_application_icon);
                viewHolder.hot_application_title = (TextView) convertView.findViewById(R.id.hot_application_title);
                viewHolder.hot_application_details = (TextView) convertView.findViewById(R.id.hot_application_details);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.hot_application_title.setText(ai.getTitle());
            viewHolder.hot_application_details.setText(ai.getDetails());
            String iconImg = ai.getIconImg();
            // The local name is the URL's last path segment with its separator kept, so an icon
            // URL ending in "/icons/a.png" maps to HOT_APPLICATIONS + "/a.png"; a URL without a
            // separator makes lastIndexOf return -1 and substring throw.
            String localPath = Directory.HOT_APPLICATIONS + iconImg.substring(iconImg.lastIndexOf(File.separator), iconImg.length());
            File file = new File(localPath);
            if (file.exists()) {
                Bitmap bitmap = BitmapUtil.loadLocalBitmap(context, localPath);
                viewHolder.hot_application_icon.setImageBitmap(bitmap);
            } else {
                DataHolder dataHolder = new DataHolder();
                dataHolder.setIconUrl(iconImg);
                dataHolder.setLocalIconImagePath(localPath);
                // The adapter travels with the holder, so the finished download knows which list
                // to refresh.
                dataHolder.setBaseAdapter(this);
                DownloadTask dt = new DownloadTask();
                dt.execute(dataHolder);
            }
            return convertView;
        }

        private class ViewHolder {
            private ImageView hot_application_icon;
            private TextView hot_application_title, hot_application_details;
        }

        private final class DownloadTask extends AsyncTask<DataHolder, Void, DataHolder> {

            /**
             * Fetches the icon over a short-lived HTTP client with the network timeouts and
             * streams the body into the holder's local path; it returns the holder on a 200
             * response and null otherwise.
             */
            @Override
            protected DataHolder doInBackground(DataHolder... dataHolder) {
                DataHolder result = null;
                HttpParams httpParameters = new BasicHttpParams();
                // 设置连接超时和 Socket 超时
                HttpConnectionParams.setConnectionTimeout(httpParameters, Network.CONNECTION_TIME_OUT);
                HttpConnectionParams.setSoTimeout(httpParameters, Network.SOCKET_TIME_OUT);
                HttpClient httpClient = new DefaultHttpClient(httpParameters);
                try {
                    HttpGet httpGet = new HttpGet(dataHolder[0].getIconUrl());
                    HttpResponse httpResponse = httpClient.execute(httpGet);
                    // Only a 200 status writes the file and returns the holder; any other status
                    // leaves result null, so no refresh follows.
                    if (HttpStatus.SC_OK == httpResponse.getStatusLine().getStatusCode()) {
                        HttpEntity httpEntity = httpResponse.getEntity();
                        if (httpEntity != null) {
                            // 把图标保存到本地路径
                            File localIconImageFile = new File(dataHolder[0].getLocalIconImagePath());
                            FileOutputStream fileOutputStream = new FileOutputStream(localIconImageFile);
                            InputStream in = null;
                            try {
                                in = httpEntity.getContent();
                                byte b[] = new byte[2048];
                                int j = 0;
                                // Copies the body in 2048-byte chunks until read() returns -1 at
                                // the end of the stream.
                                while ((j = in.read(b)) != -1) {
                                    fileOutputStream.write(b, 0, j);
                                }
                                fileOutputStream.flush();
                            } finally {
                                // The nested finally closes the file stream even if closing the
                                // input stream throws.
                                try {
                                    if (in != null) in.close();
                                } finally {
                                    fileOutputStream.close();
                                }
                            }
                        }
                        if (httpEntity != null) {
                            // Consuming the entity releases the connection before the client is
                            // shut down.
                            httpEntity.consumeContent();
                        }
                        result = dataHolder[0];
                    }
                } catch (Exception e) {
                    // Any failure, including a partly written file, makes the task return null,
                    // and the list is not refreshed.
                    result = null;
                } finally {
                    // Each download builds its own client, so its connection manager is shut down
                    // whatever the outcome.
                    httpClient.getConnectionManager().shutdown();
                }
                return result;
            }

            @Override
            protected void onPostExecute(DataHolder dataHolder) {
                super.onPostExecute(dataHolder);
                // Redrawing makes getView run again; the icon file now exists, so the row loads
                // the bitmap from disk.
                if (dataHolder != null) dataHolder.getBaseAdapter().notifyDataSetChanged();
            }
        }
    }

    private class GetDataTask extends AsyncTask<Void, Void, ArrayList<ApplicationInfo>> {
        @Override
        protected ArrayList<ApplicationInfo> doInBackground(Void... params) {
            // POSTs to the software-recommended interface with no parameters; a blank response
            // leaves aiLists null.
            String responseStr = Network.getInstance().requestByPostMethod(context, null, null, InterfaceType.SOFTWARE_RECOMMENDED);
            YokaLog.d(TAG, "热门软件应用返回------>" + responseStr);
            ArrayList<ApplicationInfo> aiLists = null;
            if (StringUtils.isNotBlank(responseStr)) {
                try {
                    JSONObject jsonObject = new JSONObject(responseStr);
                    int isopen = jsonObject.getInt("isopen");
                    // A list is only built when isopen is 1; any other value returns null, and
                    // onPostExecute then leaves the current list untouched.
                    if (isopen == 1) {
                        aiLists = new ArrayList<ApplicationInfo>();
                        JSONArray yokaHotArray = jsonObject.getJSONArray("yokahot");
                        // Every field is read with a strict getter, so one entry missing a key
                        // throws JSONException and the whole result becomes null, not a partial
                        // list.
                        for (int i = 0; i < yokaHotArray.length(); i++) {
                            JSONObject yokaHotObject = yokaHotArray.getJSONObject(i);
                            String id = yokaHotObject.getString("id");
                            String storeUrl = yokaHotObject.getString("storeurl");
                            int isHot = yokaHotObject.getInt("ishot");
                            String title = yokaHotObject.getString("title");
                            String details = yokaHotObject.getString("details");
                            String iconImg = yokaHotObject.getString("iconimg");
                            ApplicationInfo ai = new ApplicationInfo();
                            ai.setId(id);
                            ai.setStoreUrl(storeUrl);
                            ai.setIsHot(isHot);
                            ai.setTitle(title);
                            ai.setDetails(details);
                            ai.setIconImg(iconImg);
                            aiLists.add(ai);
                        }
                    }
                } catch (JSONException e) {
                    return null;
                }
            }
            return aiLists;
        }

        @Override
        protected void onPostExecute(ArrayList<ApplicationInfo> result) {
            super.onPostExecute(result);
            if (result != null) {
                YokaLog.d(TAG, "展现热门应用的列表");
                // The icon folder is created before the list is refreshed, because icon downloads
                // write straight into it without creating it.
                File file = new File(Directory.HOT_APPLICATIONS);
                if (!file.exists()) {
                    file.mkdirs();
                }
                // The list is replaced first and the adapter notified afterwards, so the redraw
                // reads the new entries.
                aiList = result;
                hot_application_list_view_adapter.notifyDataSetChanged();
                YokaLog.d(TAG, "notifyDataSetChanged热门软件应用列表");
            }
        }
    }
}
