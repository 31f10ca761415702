/*
 * Shows the user's avatar full size and lets the user replace it with a photo from the camera or
 * the gallery. Tapping the select area opens a full-screen popup menu. A camera choice writes the
 * shot to tempFile, which is saved across recreation; a gallery choice returns a content Uri. Both
 * paths go to the system crop activity for a square 150×150 image. SubmitGrilPicTask then saves
 * that bitmap to a file, posts the user id and file path to the upload endpoint, and on code 0
 * shows the new image, refreshes user info and closes the screen.
 */
package com.calnelor.hotman.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calnelor.hotman.R;
import com.calnelor.hotman.constants.Directory;
import com.calnelor.hotman.constants.InterfaceType;
import com.calnelor.hotman.network.Network;
import com.calnelor.hotman.utils.AdPicCutter;
import com.calnelor.hotman.utils.AsyncGetUserInfoTask;
import com.calnelor.hotman.utils.FileUtil;
import com.calnelor.hotman.utils.NetworkUtil;
import com.calnelor.hotman.utils.ToastUtil;
import com.calnelor.hotman.widget.swipebacklayout.app.SwipeBackActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.photoview.PhotoView;

public class HeadDetailActivity extends SwipeBackActivity implements View.OnClickListener,
        AsyncGetUserInfoTask.GetInfoListener {

    private Button back;
    private PhotoView head_img;
    private LinearLayout select;
    TextView picture_item, cramera_item, cancel_item;
    PopupWindow menuList;
    /**
     * These three request codes connect each startActivityForResult call to its branch in
     * onActivityResult: camera, gallery, then crop.
     */
    private static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    private static final int PHOTO_REQUEST_CUT = 3;// 结果
    /**
     * The camera writes its full image to this file; the file is only read after the camera
     * returns.
     */
    private File tempFile;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // The activity can be recreated while the camera app is open. Restoring the saved path
        // lets onActivityResult still find the photo.
        if (savedInstanceState != null) {
            String tempPath = savedInstanceState.getString("tempFile");
            if (tempPath != null) {
                tempFile = new File(tempPath);
            }
        }
        setContentView(R.layout.activity_head_detail_layout);
        setPageTitle("修改头像");
        head_img = (PhotoView) findViewById(R.id.activity_head_detail_img);
        back = (Button) findViewById(R.id.back_button);
        select = (LinearLayout) findViewById(R.id.activity_head_select);
        back.setOnClickListener(this);
        select.setOnClickListener(this);
        String url = getIntent().getStringExtra("url");
        // The placeholder image shows while the URL loads and is kept if the load fails or the url
        // extra is missing.
        Glide.with(getApplicationContext()).load(url).crossFade().placeholder(R.drawable.head_image_default_bg)
                .error(R.drawable.head_image_default_bg).into(head_img);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (tempFile != null) {
            outState.putString("tempFile", tempFile.getAbsolutePath());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_head_select:// 弹出选择头像来源的菜单
                makePopupWindow();
                break;
            case R.id.back_button:
                finish();
                break;
            case R.id.camera_item:
                disPouUpWindow();
                Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File file = new File(Directory.JOKES_PIC_DOWNLOAD);
                // mkdir creates only the last directory in the path, so it succeeds only when the
                // parent directory already exists.
                if (!file.exists()) {
                    file.mkdir();
                }
                // A fresh timestamped name is used for each capture, and its absolute path is what
                // onSaveInstanceState stores.
                tempFile = new File(file, getPhotoFileName());
                cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
                startActivityForResult(cameraintent, PHOTO_REQUEST_TAKEPHOTO);
                break;
            case R.id.cancel:
                disPouUpWindow();
                break;
            case R.id.pictures_item:
                disPouUpWindow();
                Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT);
                innerIntent.setType("image/*");
                startActivityForResult(innerIntent, PHOTO_REQUEST_GALLERY);
                break;
        }

    }

    private void disPouUpWindow() {
        if (menuList != null && menuList.isShowing()) {
            menuList.dismiss();
        }
    }

    public void makePopupWindow() {
        // The popup and its three item listeners are built once on first use and then reused on
        // every later tap.
        if (menuList == null) {
            RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.pop_select_cramea, null);
            // The window fills the screen, so the layout itself decides where the menu items
            // appear.
            menuList = new PopupWindow(layout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            menuList.setFocusable(true);
            menuList.setOutsideTouchable(true);
            menuList.update();
            // The empty background drawable, together with focusable and outside-touchable, lets
            // touches outside the content and the back key dismiss the window.
            menuList.setBackgroundDrawable(new BitmapDrawable());
            picture_item = (TextView) layout.findViewById(R.id.pictures_item);
            cramera_item = (TextView) layout.findViewById(R.id.camera_item);
            cancel_item = (TextView) layout.findViewById(R.id.cancel);
            picture_item.setOnClickListener(this);
            cramera_item.setOnClickListener(this);
            cancel_item.setOnClickListener(this);
        }
        menuList.showAtLocation(head_img, Gravity.NO_GRAVITY, 0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 如果是直接从相册获取
            case PHOTO_REQUEST_GALLERY:
                // Data is null when the gallery is cancelled, and then no crop is started.
                if (data != null) {
                    // 得到图片的Uri
                    Uri uri = data.getData();
                    startPhotoZoom(uri);
                }
                break;
            // 相机拍照
            case PHOTO_REQUEST_TAKEPHOTO:
                // A cancelled capture can leave no file or an empty one; the length check skips
                // cropping in that case.
                if (tempFile != null && tempFile.length() > 0) {
                    startPhotoZoom(Uri.fromFile(tempFile));
                }
                break;
            case PHOTO_REQUEST_CUT:
                // 从剪切图片返回的数据
                if (data != null) {
                    // The cropped bitmap arrives inside the result Intent, and that whole Intent
                    // is handed to the upload task.
                    if (NetworkUtil.isAvailable(this)) {
                        new SubmitGrilPicTask().execute(data);
                    } else {
                        ToastUtil.showToast(this, getString(R.string.network_is_unavailable), false);
                    }
                }
                break;
        }

    }

    /**
     *
     * @desc 修改头像
     *
     */
    class SubmitGrilPicTask extends AsyncTask<Object, Object, Object> {
        /**
         * Set in onPreExecute and cancelled in onPostExecute on the UI thread.
         */
        ProgressDialog dialog;
        /**
         * Written in doInBackground and read in onPostExecute, so the file shown after success is
         * the same one that was uploaded.
         */
        String imagepath;

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(context);
            // Back can close the dialog but a touch outside it cannot. Closing the dialog does not
            // cancel the upload.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage(context.getResources().getString(R.string.shangchuanzhong));
            dialog.show();
        }

        @Override
        protected void onPostExecute(Object result) {
            if (dialog != null && dialog.isShowing()) {
                dialog.cancel();
            }
            if (result != null) {
                // The result is the code from doInBackground: 0 means success, and -1 means there
                // was no readable reply.
                int res = (Integer) result;
                if (res == 0) {
                    if (context != null) {
                        // On success the local file is shown at once, instead of waiting for a
                        // server URL.
                        Glide.with(context.getApplicationContext()).load("file://" + imagepath).crossFade()
                                .into(head_img);
                    }
                    // 调用获取用户信息接口
                    new AsyncGetUserInfoTask(getApplicationContext(), HeadDetailActivity.this, false).execute(
                            LoginActivity.getUserid(context), LoginActivity.getUserid(context));
                    ToastUtil.showToast(context, "更新头像成功", false);
                    finish();
                } else {
                    ToastUtil.showToast(context, "更新头像失败", false);
                }
            }
        }

        @Override
        protected Object doInBackground(Object... params) {
            Intent data = (Intent) params[0];
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                Bitmap bm = bundle.getParcelable("data");
                // The crop result uses the "data" extra requested with return-data. If there are
                // no extras, imagepath stays null and is still put into the request.
                imagepath = AdPicCutter.saveMyBitmap(bm);
            }
            Map<String, String> map = new HashMap<String, String>();
            map.put("userid", LoginActivity.getUserid(context));
            map.put("imgfile", imagepath);
            String respon = Network.getInstance().requestByPostMethod(context, map, null, InterfaceType.UPLOAD_USER_HEAD);
            // Stays -1 when the response is empty or its JSON cannot be parsed, so onPostExecute
            // reports failure.
            int code = -1;
            if (!TextUtils.isEmpty(respon)) {
                try {
                    JSONObject j = new JSONObject(respon);
                    code = j.getJSONObject("State").getInt("Code");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return code;
        }
    }

    @SuppressLint("SimpleDateFormat")
    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        // The quoted literal IMG comes first, then the date as yyyyMMdd and the time as HHmmss,
        // joined by underscores; ".jpg" is added after.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }

    private void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= 19) {
            uri = Uri.parse("file://" + FileUtil.getPath(this, uri));
        }
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        // An aspect ratio of 1 by 1 keeps the crop square.
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 150);
        // The crop is scaled to 150 by 150 pixels, small enough to return inline as a bitmap
        // extra.
        intent.putExtra("outputY", 150);
        // Asks the crop activity to return the bitmap in the result Intent's extras under "data",
        // which doInBackground reads.
        intent.putExtra("return-data", true);
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    @Override
    public void GetInfoEvent(JSONObject code) {

    }
}
