/*
 * Builds the account side-menu page: a header with avatar, nickname, intro and gold count, plus
 * entries that open the user's screens. Member info is fetched again on every resume, whenever the
 * fragment becomes visible, after any activity result and after a successful login event, and the
 * view is filled only when the status code is "0". Most entries go through the private
 * startActivity helpers, which open LoginActivity when no user id is stored and remember the
 * wanted screen in requestClazz. onActivityResult then replays that screen once LoginActivity
 * reports result code 1001. The host Activity kept in context is set in onAttach and used for
 * every launch, string and toast.
 */
package com.calnelor.hotman.view.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.umeng.analytics.MobclickAgent;
import com.calnelor.hotman.R;
import com.calnelor.hotman.activities.BuyGoldActivity;
import com.calnelor.hotman.activities.EditMainInfoActivity;
import com.calnelor.hotman.activities.EveryDayTaskActivity;
import com.calnelor.hotman.activities.LoginActivity;
import com.calnelor.hotman.activities.MainActivity;
import com.calnelor.hotman.activities.MyCollectsActivity;
import com.calnelor.hotman.activities.MyCommentActivityNew;
import com.calnelor.hotman.activities.MyCorwdFundingActivity;
import com.calnelor.hotman.activities.MyMagazinesActivity;
import com.calnelor.hotman.activities.MyMessageActivity;
import com.calnelor.hotman.activities.MyRewardRecordActivity;
import com.calnelor.hotman.activities.NewSettingsActivity;
import com.calnelor.hotman.activities.SelectionMagazineActivity;
import com.calnelor.hotman.activities.YouBiDesActivity;
import com.calnelor.hotman.entities.home.MemberInfoDto;
import com.calnelor.hotman.network.http.request.HttpRequestEngine;
import com.calnelor.hotman.utils.BitmapUtil;
import com.calnelor.hotman.utils.ToastUtil;
import com.calnelor.hotman.utils.UmengUtil;
import com.calnelor.magazine.MagazineManager;

/*****************
 * 侧滑菜单Fragment
 */
@SuppressLint("InflateParams")
public class MainInfoFragment extends Fragment implements View.OnClickListener, MainActivity.TabButtonClickListener, UmengUtil.YokaLoginListener {


    /**
     * Request code for opening MyMagazinesActivity while logged in; a RESULT_OK answer under this
     * code makes the main activity select button 2.
     */
    public static final int REQUEST_CODE_TO_MY_MAG = 12;

    /**
     * Request code for the login screen, also passed for several gated entries; onActivityResult
     * treats this code with result 1001 as a finished login.
     */
    public static final int REQUEST_CODE_TO_LOGIN = 1;
    private TextView homeMenuLogindes;
    private ImageView mLoginImageView;

    /*****
     * fragment 所在的父Activity
     */
    Activity context;

    private TextView mLoginTextView;

    /**
     * Container of the gold count; hidden while no user id is stored and shown once one exists.
     */
    View user_gold_info_layout;

    /*****
     * 我的Icon 事件View
     */
    View my_magazine_item, my_information_item, my_pic_item, my_comment_item, my_task_item, my_record_item;

    private ImageView setting_button;

    /**
     * Shows the member's gold as plain text, filled by initUserInfoView.
     */
    private TextView user_gold_count;
    @Override
    public void onAttach(Activity activity) {
        // Stored before anything else so the click handlers and request callbacks can launch
        // activities and read strings through the host.
        this.context = activity;
        super.onAttach(activity);
    }

    public interface SLMenuListOnItemClickListener {
        /**
         * 被选择的项目
         * @param position
         * @param str
         */
        public void selectItem(int position ,String str);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page started in onResume under the same simple class name, so each
        // visit is measured between these two calls.
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout_ attributes are not applied; the
        // class-level SuppressLint covers this.
        View rootView = inflater.inflate(R.layout.home_menu_layout, null);
        findView(rootView);
        return rootView;
    }

    private void findView(View rootView) {
        mLoginTextView = (TextView) rootView
                .findViewById(R.id.homeMenuLoginTextView);
        user_gold_info_layout=rootView.findViewById(R.id.user_gold_info_layout);
        setting_button=(ImageView)rootView.findViewById(R.id.setting_button);
        // Every entry below shares this fragment's onClick, which tells them apart by view id.
        setting_button.setOnClickListener(this);
        user_gold_count=(TextView)rootView.findViewById(R.id.user_gold_count);
        homeMenuLogindes = (TextView) rootView
                .findViewById(R.id.homeMenuLogindes);
        mLoginImageView = (ImageView) rootView
                .findViewById(R.id.homeMenuLoginImageView);
        rootView.findViewById(R.id.my_magazine_item).setOnClickListener(this);
        rootView.findViewById(R.id.my_information_item).setOnClickListener(this);
        rootView.findViewById(R.id.my_comment_item).setOnClickListener(this);
        rootView.findViewById(R.id.my_reccord_item).setOnClickListener(this);
        rootView.findViewById(R.id.my_selection_magazine).setOnClickListener(this);
        rootView.findViewById(R.id.my_crowdfunding_item).setOnClickListener(this);
        rootView.findViewById(R.id.buy_gold).setOnClickListener(this);
        rootView.findViewById(R.id.take_gold).setOnClickListener(this);
        rootView.findViewById(R.id.gold_des).setOnClickListener(this);

        mLoginTextView.setOnClickListener(this);
        homeMenuLogindes.setOnClickListener(this);

        mLoginImageView.setOnClickListener(this);

        // Registering an empty listener makes the header container clickable, so taps on its blank
        // area are consumed and do nothing.
        rootView.findViewById(R.id.homeMenuLoginLinearLayout)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                    }
                });

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(context);
        // Refreshing here updates the header after returning from login, editing or buying gold.
        initUserInfo();
    }

    /**
     * Screen the user asked for while logged out; set when login is opened, cleared when a screen
     * actually starts, and replayed by onActivityResult.
     */
    Class<?> requestClazz;
    /**
     * 启动新Activity
     *
     * @param clazz
     */
    private void startActivity(Class<?> clazz) {
       // A code of -1 fails the requestCode > 0 test in the overload below, so a logged-in user
       // gets a plain launch with no result.
       startActivity(clazz, -1);
    }

    private void startActivity(Class<?> clazz, int requestCode) {
        // A logged-in user is recognised only by a non-empty user id from LoginActivity.
        if (!TextUtils.isEmpty(LoginActivity.getUserid(context))) {
            Intent intent = new Intent();
            intent.setClass(context, clazz);
            // Launched from the host Activity, so any result is delivered to the host's
            // onActivityResult; for example MyCollectsActivity with code 1 starts for result,
            // BuyGoldActivity with -1 does not.
            if (requestCode > 0)
                context.startActivityForResult(intent, requestCode);
            else
                context.startActivity(intent);
            // Cleared so a stale target is not replayed after some later login.
            requestClazz = null;
        } else {
            Intent intent = new Intent();
            intent.setClass(context, LoginActivity.class);
            // The fragment's own startActivityForResult is used here, so the login result returns
            // to this fragment's onActivityResult.
            startActivityForResult(intent, REQUEST_CODE_TO_LOGIN);
            context.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
            //记录登录后要打开的Activity
            if(clazz != LoginActivity.class) {
                // LoginActivity itself is never recorded, so a finished login cannot reopen the
                // login screen.
                requestClazz = clazz;
            }
        }
    }

    public void setMainActivity(MainActivity mainActivity){
        // Must be called before a REQUEST_CODE_TO_MY_MAG result arrives, because onActivityResult
        // calls setSelectButton on this reference.
        this.mainActivity=mainActivity;
    }

    MainActivity mainActivity;

    /****
     * 初始化用户信息
     */
    private void initUserInfo() {
        String userName = LoginActivity.getUserid(context);
        if (TextUtils.isEmpty(userName)) {
            mLoginTextView.setText(getString(R.string.my_mag_not_login));
            homeMenuLogindes.setText(context.getString(R.string.logine_des_str));
            mLoginImageView
                    .setImageResource(R.drawable.icon_default_headimg);
            user_gold_info_layout.setVisibility(View.GONE);
        } else {
            user_gold_info_layout.setVisibility(View.VISIBLE);
            //获取会员的基本信息
            String[] params=new String[]{LoginActivity.getUserid(context),LoginActivity.getUserid(context)};
            HttpRequestEngine.getInstance(context).startMemberInfoRequest(new HttpRequestEngine.HttpListener<MemberInfoDto>() {
                @Override
                public void Success(MemberInfoDto results) {
                    if(results!=null&&"0".equals(results.statuscode)){
                        initUserInfoView(results);
                    }else if(results!=null){
                        ToastUtil.showToast(context,""+results.msg,false);
                    }

                }

                @Override
                public void Error(VolleyError error) {

                }

                @Override
                public void Cache(MemberInfoDto results) {
                    if(results!=null&&"0".equals(results.statuscode)){
                        initUserInfoView(results);
                    }else if(results!=null){
                        ToastUtil.showToast(context,""+results.msg,false);
                    }
                }
            },params[0],params[1],true);
        }
    }

    private void initUserInfoView(MemberInfoDto results) {
        if(context!=null){
            Glide.with(context.getApplicationContext()).load(results.userheadimg).asBitmap()
                    .placeholder(R.drawable.icon_default_headimg)
                    .fitCenter()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            // The loaded bitmap is passed through BitmapUtil.toRoundCorner before
                            // display; until then the default head image stays as placeholder.
                            mLoginImageView.setImageBitmap(BitmapUtil.toRoundCorner(resource));
                        }
                    });
            mLoginTextView.setText(results.nickname);
            user_gold_count.setText(""+results.gold);
            // Gold is also kept in the static LoginActivity.goldCount, so other screens can read
            // the last fetched value.
            LoginActivity.goldCount=results.gold;
            if(TextUtils.isEmpty(results.intro)){
                homeMenuLogindes.setText(context.getString(R.string.logine_des_nothing));
            }else {
                String des =results.intro;
                // Intros longer than 19 characters are cut: a 25-character intro shows its first
                // 19 characters plus "...", 22 in all.
                if(des.length()>19){
                    des = des.substring(0,19)+"...";
                }
                homeMenuLogindes.setText(des);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.homeMenuLoginTextView:
            case R.id.homeMenuLoginImageView:
            case R.id.homeMenuLogindes:
                Intent intent= new Intent();
                // Registered so LoginEvent can refresh the header once a login succeeds.
                UmengUtil.getInstance().setYokaLoginListener(this);
                if(TextUtils.isEmpty(LoginActivity.getUserid(context))){
                    intent.setClass(context, LoginActivity.class);
                }else {
                    intent.setClass(context, EditMainInfoActivity.class);
                }
                // This Intent overload is Fragment's own startActivity, not the private Class
                // helpers, so it runs without the login check or requestClazz.
                startActivity(intent);
                // Login state is read again after the launch; only the login screen gets the
                // slide-from-bottom animation.
                if(TextUtils.isEmpty(LoginActivity.getUserid(context))){
                    context.overridePendingTransition(R.anim.slide_in_from_bottom,R.anim.slide_out_to_bottom);
                }
            break;
            case R.id.my_magazine_item:
                /**我的杂志*/
                if(!TextUtils.isEmpty(LoginActivity.getUserid(context))){
                    startActivity(MyMagazinesActivity.class, REQUEST_CODE_TO_MY_MAG);
                }else{
                    // While logged out, the helper ignores this code and opens login; after login,
                    // onActivityResult reopens MyMagazinesActivity with REQUEST_CODE_TO_MY_MAG.
                    startActivity(MyMagazinesActivity.class, REQUEST_CODE_TO_LOGIN);
                }
                break;
            case R.id.my_information_item:
                startActivity(MyCollectsActivity.class,REQUEST_CODE_TO_LOGIN);
                break;
            case R.id.my_comment_item:
                startActivity(MyCommentActivityNew.class,REQUEST_CODE_TO_LOGIN);
                break;
            case R.id.my_reccord_item:
                startActivity(MyRewardRecordActivity.class,REQUEST_CODE_TO_LOGIN);
                break;
            case R.id.buy_gold:
                startActivity(BuyGoldActivity.class);
                break;
            case R.id.take_gold:
                startActivity(EveryDayTaskActivity.class);
                break;
            case R.id.my_crowdfunding_item:
               startActivity(MyCorwdFundingActivity.class,REQUEST_CODE_TO_LOGIN);
                break;
            case R.id.my_selection_magazine:
                if(!TextUtils.isEmpty(LoginActivity.getUserid(context))) {
                    // MagazineManager must be initialised with the user id before
                    // SelectionMagazineActivity is opened.
                    MagazineManager.init("hotandroid", LoginActivity.getUserid(context));
                    Intent inte = new Intent(context, SelectionMagazineActivity.class);
                    startActivity(inte);
                }else{
                    Intent intnt = new Intent();
                    intnt.setClass(context, LoginActivity.class);
                    // Started from the host Activity and without recording requestClazz, so no
                    // screen is replayed after this login.
                    context.startActivityForResult(intnt,REQUEST_CODE_TO_LOGIN);
                    context.overridePendingTransition(R.anim.slide_in_from_bottom,R.anim.slide_out_to_bottom);
                }
                break;
            case R.id.setting_button:
                Intent setinten= new Intent(context,NewSettingsActivity.class);
                startActivity(setinten);
                break;
            case R.id.gold_des:
                Intent desinten= new  Intent();
                desinten.setClass(context,YouBiDesActivity.class);
                startActivity(desinten);

            default:
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

       // Result code 1001 from the login screen counts as a successful login; for example, tapping
       // comments while logged out stores MyCommentActivityNew, which is then opened without a
       // request code.
       if(requestCode == REQUEST_CODE_TO_LOGIN && resultCode == 1001) {
           if (requestClazz != null){
               if(requestClazz == MyMagazinesActivity.class){
                   startActivity(MyMagazinesActivity.class, REQUEST_CODE_TO_MY_MAG);
               }else {
                   startActivity(requestClazz);
               }
           }
       }else if(requestCode == 1000 && resultCode == 1001){
           // Request code 1000 with result 1001 opens MyMessageActivity through the login-checked
           // helper.
           startActivity(MyMessageActivity.class);
       }else if(requestCode == REQUEST_CODE_TO_MY_MAG && resultCode == Activity.RESULT_OK){
           mainActivity.setSelectButton(2);
       }
        // Runs after every result, whatever its codes, so the header follows any change of login
        // or profile.
        initUserInfo();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only a change to visible triggers a refresh; hiding the fragment does nothing.
        if(isVisibleToUser){
            initUserInfo();
        }
    }

    @Override
    public void LoginEvent(boolean succ) {
       if(succ){
           initUserInfo();
           // The listener is removed only after a successful login; after a failure it stays
           // registered for the next attempt.
           UmengUtil.getInstance().setYokaLoginListener(null);
       }
    }

    @Override
    public void CurrTabClickEvent(int currpage) {

    }
}
