/*
 * Shows the comments for one item in a pinned-section list, with a section of hot comments
 * followed by a section of newest comments. Loading is chained: onCreate starts
 * AsyncGetHotCommentsList, getHotEvent fills the hot section and requests the first page of newest
 * comments, and getNewEvent appends each page. Scrolling to the bottom asks for the next page,
 * using the last row's id as the cursor. Two popups share the fields quoteid, click_position and
 * click_floor_position: a reply/report menu records which comment was tapped, and an input window
 * submits text against that context.
 */
package com.calnelor.hotman.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ArrowKeyMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.umeng.analytics.MobclickAgent;
import com.calnelor.floorview.view.OnFloorclickListener;
import com.calnelor.hotman.R;
import com.calnelor.hotman.entities.Comments;
import com.calnelor.hotman.network.http.request.HttpRequestEngine;
import com.calnelor.hotman.utils.AsynImageLoader;
import com.calnelor.hotman.utils.AsyncDoTask;
import com.calnelor.hotman.utils.AsyncGetHotCommentsList;
import com.calnelor.hotman.utils.AsyncGetNewCommentsList;
import com.calnelor.hotman.utils.AsyncInformCommentTask;
import com.calnelor.hotman.utils.AsyncLoveCommentTask;
import com.calnelor.hotman.utils.AsyncSumbitCommentTask;
import com.calnelor.hotman.utils.BitmapUtil;
import com.calnelor.hotman.utils.NetworkUtil;
import com.calnelor.hotman.utils.ToastUtil;
import com.calnelor.hotman.utils.Utils;
import com.calnelor.hotman.widget.DeleteDialog;
import com.calnelor.hotman.widget.PinnedSectionListView;
import com.calnelor.hotman.widget.swipebacklayout.app.SwipeBackActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The overridden callbacks further down receive the results of the async tasks this activity
 * starts, each constructed with this activity as its listener.
 */
public class CommentsActivity extends SwipeBackActivity implements View.OnClickListener, AsyncGetHotCommentsList.GetHotCommentsListener, AsyncGetNewCommentsList.GetNewCommentsListener, AbsListView.OnScrollListener, AsyncSumbitCommentTask.SubmitListener, AsyncLoveCommentTask.LoveListener, AsyncInformCommentTask.InformListener {

    Button back;
    PinnedSectionListView listView;
    LinearLayout edit_comment_button;
    String commentId;
    /**
     * Selects which intent extras supply commentId, commenttitle and topic; any value other than 0
     * or 1 leaves all three null.
     */
    int type = 0;//0编辑区域  1日报

    /**
     * Guards loadMoreData against overlapping page requests; it is set before a request and
     * cleared in getNewEvent or in the Error branch of getCommentList.
     */
    boolean loading = false;
    /**
     * Adapter index of the last visible row, refreshed by onScroll and compared against the final
     * index when scrolling stops.
     */
    int lastItem;
    MyAdapter adapter;
    /**
     * Reused argument array whose layout depends on which task it is passed to, so it is rebuilt
     * before every execute call.
     */
    String[] parmas;
    InputMethodManager inputMethodManager;
    PopupWindow inputWindow;
    TextView submit;
    EditText edit = null;
    /**
     * "0" means a new top-level comment; any other value is the id of the comment being replied to
     * or reported.
     */
    String quoteid = "0";
    /**
     * Adapter index of the row whose comment was tapped; addOneComment and getClickComments read
     * it.
     */
    int click_position;
    /**
     * -1 means the tapped comment was the row itself; otherwise it is the index of the tapped
     * entry inside that row's quote list.
     */
    int click_floor_position = -1;
    /**
     * Text of the input box after Utils.replaceBlank, updated on every edit and read when submit
     * is pressed.
     */
    String msg_content;
    Context context;
    private DeleteDialog informDialog;
    /**
     * 热门回复/最新回复数量  --- 如果热门回复数量和最新回复数量都为0，则显示暂无评论
     */
    private int hotCount = 0, newCount = 0;

    /**
     * 暂无评论布局
     */
    private View noDataView;

    /**
     * 关闭输入框
     */
    TextView close;

    /**
     * Topic sent with every request, as a string: the "topic" int extra for type 0, which becomes
     * "-1" when that extra is missing, or "0" for type 1.
     */
    String topic;
    /**
     * 插画or日报标题
     */
    String commenttitle;
    /**
     * Set when a newest-comments page returns fewer than 10 entries, which stops loadMoreData and
     * switches the footer to its no-more text.
     */
    boolean noData;

    /**
     * Reply/report menu, built once and repositioned over whichever comment is tapped.
     */
    PopupWindow selectWindow;
    /**
     * Reused buffer for getLocationOnScreen, so each tap needs no new array.
     */
    int[] location = new int[2];
    /**
     * Horizontal offset of the select menu, computed once when the menu is first built.
     */
    int x;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comments_layout);
        setPageTitle("评论");
        context = this;
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        initView();
        // With no network nothing is requested, so the list stays hidden and only the toast shows.
        if (!NetworkUtil.isAvailable(this)) {
            ToastUtil.showNetWorkErroToast(this, getResources().getString(R.string.network_is_unavailable), false);
        } else {
            type = getIntent().getIntExtra("type", 0);
            if (type == 0) {
                commentId = getIntent().getStringExtra("magId");
                commenttitle = getIntent().getStringExtra("magtitle");
                // Appending "" turns the int extra into a string; a missing extra becomes "-1".
                topic = getIntent().getIntExtra("topic", -1) + "";
            } else if (type == 1) {
                commentId = getIntent().getStringExtra("dailynewsID");
                commenttitle = getIntent().getStringExtra("dailynewsTitle");
                topic = "0";
            }
            // Order matters to the hot-comments task: item id first, topic second.
            parmas = new String[]{commentId, topic};
            Log.d("CommmentActivity", "start hot" + System.currentTimeMillis());
            // Only the hot list is started here; the newest list is requested from getHotEvent, so
            // the hot section always comes first in the adapter.
            new AsyncGetHotCommentsList(context, this).execute(parmas);
        }
    }

    private void initView() {

        noDataView = findViewById(R.id.no_data);
        back = (Button) findViewById(R.id.back_button);
        back.setOnClickListener(this);
        listView = (PinnedSectionListView) findViewById(R.id.listview);
        listView.setCacheColorHint(getResources().getColor(R.color.transparent));
        listView.setSelector(new ColorDrawable(0));
        edit_comment_button = (LinearLayout) findViewById(R.id.edit_comment_button);
        edit_comment_button.setOnClickListener(this);
        adapter = new MyAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
        // Stays hidden until getNewEvent finds comments, or until a first-page error happens while
        // hot comments exist.
        listView.setVisibility(View.GONE);
        // Returning false leaves every touch to the list's own scroll and click handling.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        // The root's bottom edge moves when the soft keyboard shows or hides, because the input
        // window resizes for the keyboard.
        RelativeLayout mRootView = (RelativeLayout) findViewById(R.id.root_layout);
        /**
         * 检测键盘弹出和收起
         */
        mRootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // 键盘收起时关闭输入框
                if (bottom - oldBottom > 100) {
                    // Growth of more than 100 px counts as the keyboard closing; for example, a
                    // bottom that goes from 700 to 1200 gives 500 and dismisses the input window.
                    if(inputWindow!=null&&inputWindow.isShowing()){
                        inputWindow.dismiss();
                    }
                }
            }
        });
    }

    /**
     * 弹出举报对话框
     */
    private void showInformDialog() {
        // The dialog object is created once, but DeleteDialogBuilder and the OK listener are
        // applied again each time it opens.
        if (null == informDialog) {
            informDialog = new DeleteDialog();
        }
        informDialog.DeleteDialogBuilder(this);
        informDialog.setContentText(getString(R.string.str_reform_tishi));
        informDialog.setOkButtonListener(new DeleteDialog.OkButtonListener() {
            @Override
            public void okOnClick() {
                // quoteid holds the id of the comment whose menu was opened, so that comment is
                // the one reported.
                parmas = new String[]{quoteid, LoginActivity.getUserid(context)};
                new AsyncInformCommentTask(context, CommentsActivity.this).execute(parmas);
                disSelectWindow();
            }
        });
    }

    /**
     * Builds the input window on first use and reopens it on later calls, with an empty text box
     * and the keyboard toggled on.
     */
    public void makePopupWindow() {
        int screenH = getWindow().getWindowManager().getDefaultDisplay().getHeight();
        int screenW = getWindow().getWindowManager().getDefaultDisplay().getWidth();

        // All views and listeners are set up only on the first call; later calls reuse them.
        if (inputWindow == null) {

            RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.pop_input_comments_layout, null);
            RelativeLayout content = (RelativeLayout) layout.findViewById(R.id.content);
            // Setting even a null listener makes the content clickable, so taps inside it are
            // consumed and do not reach the outer layout's close handler.
            content.setOnClickListener(null);

            inputWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            inputWindow.setFocusable(true);
            inputWindow.setOutsideTouchable(true);
            // A non-null background lets outside touches and the back key dismiss the popup.
            inputWindow.setBackgroundDrawable(new BitmapDrawable());
            // Resize mode keeps the input above the keyboard and moves the root layout, which the
            // layout-change listener uses to detect the keyboard.
            inputWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            edit = (EditText) layout.findViewById(R.id.edit_content);
            submit = (TextView) layout.findViewById(R.id.ok_button);
            close = (TextView) layout.findViewById(R.id.close_button);

            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closePop();
                }
            });

            edit.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Submit stays grey and unclickable until the processed text is non-empty.
                    msg_content = Utils.replaceBlank(edit.getText().toString());
                    if (msg_content != null && msg_content.length() > 0) {
                        submit.setTextColor(getResources().getColor(R.color.title_select));
                        submit.setClickable(true);
                    } else {
                        submit.setTextColor(getResources().getColor(R.color.personal_data_line));
                        submit.setClickable(false);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closePop();
                }
            });

            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!NetworkUtil.isConnected(context)) {
                        ToastUtil.showToast(context, context.getString(R.string.network_is_unavailable), false);
                    } else if (TextUtils.isEmpty(msg_content) || msg_content.length() < 4) {
                        ToastUtil.showToast(context, getString(R.string.subcomment_str), false);//最少4个字
                    } else {
                        // Argument order is user id, quoted id ("0" for top level), topic, item
                        // id, text, title.
                        parmas = new String[]{LoginActivity.getUserid(context), quoteid, topic, commentId, msg_content, commenttitle};
                        new AsyncSumbitCommentTask(CommentsActivity.this, CommentsActivity.this).execute(parmas);
                    }
                }
            });
        }

        // Clearing the text also fires the watcher, which resets msg_content and disables submit
        // before the window reopens.
        edit.setText("");
        edit.setFocusableInTouchMode(true);
        edit.setFocusable(true);
        edit.setClickable(true);
        edit.setLongClickable(true);
        edit.setMovementMethod(ArrowKeyMovementMethod.getInstance());
        // The window is placed a third of the screen height down, in the window that holds
        // edit_comment_button.
        inputWindow.showAtLocation(edit_comment_button, Gravity.NO_GRAVITY, 0, screenH / 3);

        // Toggles the soft keyboard so it opens along with the window; closePop toggles it again.
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    private void closePop() {
        if (inputWindow != null && inputWindow.isShowing()) {
            inputWindow.dismiss();
        }
        // Runs even when the window was already dismissed, so the keyboard is hidden either way.
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }


    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        JPushInterface.onResume(this);
        // Closes a reply/report menu left open, for example after returning from the login screen.
        disSelectWindow();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                finish();
                break;
            // A logged-in user gets the input window; otherwise the login screen opens.
            case R.id.edit_comment_button:
                //弹出编辑框
                if (!TextUtils.isEmpty(LoginActivity.getUserid(context))) {
                    // Resets the reply context so the bottom button always writes a top-level
                    // comment, never a reply to the last tapped one.
                    quoteid = "0";
                    makePopupWindow();
                } else {
                    toLogin();
                }
                break;
        }
    }

    /**
     * 热门评论完成回调 --- 开始加载最新评论并显示
     *
     * @param result
     */
    @Override
    public void getHotEvent(List<Comments> result) {
        Log.d("CommmentActivity", "end hot" + System.currentTimeMillis());
        if (result != null) {
            // Type 0 clears the adapter, so a reload after submitting rebuilds the list from
            // scratch.
            adapter.AddDatas(0, result, true);
            hotCount = result.size();
        }
        // Id "0" with type 0 asks for the first page of newest comments, and that page adds the
        // newest-comments header.
        getCommentList(commentId, topic, "0", 0);
    }

    /**
     * 最新评论完成回调
     *
     * @param result
     * @param type
     */
    @Override
    public void getNewEvent(List<Comments> result, int type) {
        Log.d("CommmentActivity", "end new" + System.currentTimeMillis());
        if (result != null) {
            newCount = result.size();
            // Only the first page can reveal the empty state, because later pages arrive with type
            // 1; when both counts are 0 the list stays hidden.
            if (type == 0 && hotCount == 0 && newCount == 0) {
                // 最新评论和热门评论数量均为 0 ，显示暂无评论
                noDataView.setVisibility(View.VISIBLE);
            } else {
                // 加载出评论数据，隐藏暂无评论视图
                noDataView.setVisibility(View.GONE);
                /** 加载完评论之后显示 */
                listView.setVisibility(View.VISIBLE);
            }
            // Passing type == 0 as isFirst adds the section header only for the first page.
            adapter.AddDatas(1, result, type == 0);

        }
        // Cleared on every reply, even an empty one, so another page can be requested.
        loading = false;
    }

    private void loadMoreData() {
        if (!noData) {
            if (!loading) {
                loading = true;
                // The id of the last adapter row is the paging cursor; noData is false only after
                // a page of at least 10 comments, so that row is a real comment.
                getCommentList(commentId, topic, adapter.getDatas().get(adapter.getCount() - 1).getId(), 1);
            }
        }
    }

    /**
     * @param magid
     * @param topic
     * @param id
     * @param type  type 0最新评论  1更多
     */
    private void getCommentList(String magid, String topic, String id, final int type) {
        // Fetches one page of newest comments and always hands getNewEvent a list, which is empty
        // when parsing fails or statuscode is not "0".
        HttpRequestEngine.getInstance(this).getCommentListNew(new HttpRequestEngine.HttpListener<String>() {
            @Override
            public void Success(String results) {
                List<Comments> list = new ArrayList<>();
                try {
                    JSONObject json = new JSONObject(results);
                    JSONObject Contents = (JSONObject) json.get("Contents");
                    String status = Contents.optString("statuscode");
                    // Any other status leaves the list empty, which getNewEvent and AddDatas read
                    // as the end of the data.
                    if ("0".equals(status)) {
                        JSONObject json2 = (JSONObject) Contents.get("list");
                        JSONArray array = json2.getJSONArray("Data");
                        if (array != null) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject com = (JSONObject) array.get(i);
                                Comments comment = new Comments(com);
                                list.add(comment);
                            }
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The final argument tells getNewEvent whether this was the first page (0) or a
                // later one (1).
                getNewEvent(list, type);


            }

            @Override
            public void Error(VolleyError error) {
                // Clearing the flag lets the next scroll try the same page again.
                loading = false;
                // Later-page errors stay silent; a first-page error still shows the list if hot
                // comments were loaded.
                if (type == 0) {
                    if (hotCount > 0) {
                        listView.setVisibility(View.VISIBLE);
                    }
                    ToastUtil.showToast(context, context.getString(R.string.network_is_unavailable), false);
                }
            }

            @Override
            public void Cache(String results) {

            }
        }, magid, topic, id, type + "");

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example, firstVisibleItem 20 with 6 visible rows gives lastItem 25.
        lastItem = firstVisibleItem + visibleItemCount - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        // More is loaded only when the list overflows the screen, the last row is visible, and
        // scrolling has stopped.
        if (isFillScreenItem() && lastItem == adapter.getCount() - 1 && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            loadMoreData();
        }
    }

    /**
     * True only when the last visible position, minus footer views, is at least 5 and not every
     * item is visible; for example, positions 3 to 9 give 7 visible rows out of 30, so the result
     * is true.
     */
    private boolean isFillScreenItem() {
        int firstVisiblePosition = listView.getFirstVisiblePosition();
        int lastVisiblePostion = listView.getLastVisiblePosition() - listView.getFooterViewsCount();
        if (lastVisiblePostion < 5) {
            return false;
        }
        int visibleItemCount = lastVisiblePostion - firstVisiblePosition + 1;
        int totalItemCount = listView.getCount() - listView.getFooterViewsCount();
        if (visibleItemCount < totalItemCount) {
            return true;
        }
        return false;
    }

    /**
     * Rows are Comments objects whose type picks the layout: 0 and 1 are the hot and newest
     * section headers, 2 and 3 are empty-section notices, and -1 is a comment with its quoted
     * replies.
     */
    class MyAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter, AsynImageLoader.ImageDownloadListener, OnFloorclickListener {
        List<Comments> datas = new ArrayList<>();
        CommentsActivity context;
        LayoutInflater inflater;
        private AsynImageLoader imageLoader;
        int w;
        /**
         * Last accepted like tap, shared by all rows and nested quotes, so likes anywhere are
         * throttled together.
         */
        private long lastLoveTime = 0;
        public MyAdapter(CommentsActivity con) {
            this.context = con;
            this.inflater = LayoutInflater.from(context);
            imageLoader = new AsynImageLoader();
            imageLoader.setBitmapNotCompress(true);
            w = (int) (context.getWindowManager().getDefaultDisplay().getWidth() * 0.09);
        }

        public List<Comments> getDatas() {
            return datas;
        }

        /**
         * Marks every row whose author id equals the argument as liked, adds one to its count and
         * refreshes after each match.
         */
        private void setCommentLove(String id) {
            for (Comments comm : datas) {
                if (comm != null && comm.getUserid() != null && comm.getUserid().equals(id)) {
                    comm.setLoved(true);
                    comm.setLikenum(comm.getLikenum() + 1);
                    notifyDataSetChanged();
                }
            }
        }

        /**
         * Type "0" inserts a new top-level comment under the newest-comments header; any other
         * type builds a reply whose quote chain comes from the clicked row.
         */
        public void addOneComment(Comments comm, String type) {
            if (type.equals("0")) {
                for (int i = 0; i < datas.size(); i++) {
                    Comments temp = datas.get(i);
                    if (temp != null && temp.getType()==1) {
                        // Inserted right after the type-1 header, so the newest comment comes
                        // first; if there is no such header, nothing is inserted.
                        datas.add(i + 1, comm);
                        break;
                    }
                }

                // 移除暂无最新评论的提示项
                Comments temp = datas.get(datas.size() - 1);
                if (temp != null && temp.getType() == 3) {
                    datas.remove(temp);
                }

            } else {
                Comments temp1 = datas.get(click_position);
                // The quote chain is assembled from temp2, taken with deepClone from the clicked
                // row.
                Comments temp2 = (Comments) temp1.deepClone();
                List<Comments> comments;
                if (!quoteid.equals("0")) {
                    if (click_floor_position == -1) {
                        // Replying to the row itself: the clicked comment becomes the last floor.
                        // With no earlier quotes it is floor 1; with 2 quotes it is cleared of its
                        // own list, given floor 3 and appended, so the reply quotes [q1, q2,
                        // clicked].
                        if (temp2.getQuotelist() == null) {
                            comments = new ArrayList<>();
                            temp2.setFloor(1);
                            comments.add(temp2);
                            comm.setQuotelist(comments);
                        } else {
                            comments = temp2.getQuotelist();
                            temp2.setQuotelist(null);
                            temp2.setFloor(comments.size() + 1);
                            comments.add(temp2);
                            comm.setQuotelist(comments);
                        }
                    }
                }
                // Replying to a floor inside a quote list keeps that list only up to the tapped
                // floor; for example, floor index 1 keeps entries 0 and 1.
                if (click_floor_position != -1 && !quoteid.equals("0")) {
                    comments = new ArrayList<>();
                    for (int i = 0; i <= click_floor_position; i++) {
                        Comments temp11 = temp2.getQuotelist().get(i);
                        comments.add(temp11);
                    }
                    comm.setQuotelist(comments);
                }

                for (int i = 0; i < datas.size(); i++) {
                    Comments temp = datas.get(i);
                    if (temp != null && temp.getType()==1) {
                        datas.add(i + 1, comm);
                        break;
                    }
                }

                // Resets the reply context so the next comment defaults to top level.
                quoteid = "0";
                click_position = -1;
            }
            notifyDataSetChanged();
        }

        public Comments getClickComments() {
            return datas.get(click_position);
        }

        /**
         * Type 0 replaces everything with the hot section, adding its header only when there is
         * data; any other type appends a newest page, adding the header and possibly the empty
         * notice only when isFirst.
         */
        public void AddDatas(int type, List<Comments> data, boolean isFirst) {
            if (type == 0) {
                datas.clear();
                if (data.size() > 0) {
                    datas.add(new Comments(0));
                    datas.addAll(data);
                }
            } else {
                // A short page marks the end; for example, 7 comments sets noData, while a full
                // first page of 10 clears it again.
                if (data.size() == 0 || data.size() < 10) {
                    noData = true;
                } else if (isFirst) {
                    noData = false;
                }


                if (isFirst) {// 增加一个最新评论的  HeadView
                    datas.add(new Comments(1));

                    if (data.size() == 0) {// 增加一个暂无评论的 HeadView
                        datas.add(new Comments(3));

                    }
                }
                datas.addAll(data);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return datas != null ? datas.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns null for out-of-range positions instead of throwing.
            return (position >= datas.size() || datas.size() <= 0) ? null : datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.layout_comments_adapter_item, null);
                // ViewHolder stores itself as the view's tag, which the next line reads back for
                // new and recycled views.
                new ViewHolder(convertView);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            // The load-more footer shows only under the final row, and only when the list is
            // taller than the screen.
            if (position == getCount() - 1 && isFillScreenItem()) {
                holder.footView.setVisibility(View.VISIBLE);
                if (noData) {
                    holder.footView.findViewById(R.id.pb_load_progress).setVisibility(View.GONE);
                    ((TextView) holder.footView.findViewById(R.id.tv_load_more)).setText(getString(R.string.str_no_more));
                }
            } else {
                holder.footView.setVisibility(View.GONE);
            }

            final Comments comment = datas.get(position);
            if (comment != null) {
                // Every row type other than -1 is a header or an empty notice and hides the
                // comment body.
                if (comment.getType() != -1) {
                    // 设置标题可见
                    holder.title.setVisibility(View.VISIBLE);
                    if (comment.getType() == 0)// 热门评论
                    {
                        holder.title.setText(R.string.str_remenpinglun);
                        holder.content_layout.setVisibility(View.GONE);
                        holder.no_data_layout.setVisibility(View.GONE);
                    } else if (comment.getType() == 1)// 最新评论
                    {
                        holder.title.setText(R.string.str_zuixinpinglun);
                        holder.content_layout.setVisibility(View.GONE);
                        holder.no_data_layout.setVisibility(View.GONE);
                    } else if (comment.getType() == 2)// 热门评论没有数据
                    {
                        holder.title.setVisibility(View.GONE);
                        holder.content_layout.setVisibility(View.GONE);
                        holder.no_data_layout.setVisibility(View.VISIBLE);
                        holder.no_data_layout.setText("暂无热门评论");
                    } else if (comment.getType() == 3)// 最新评论没有数据
                    {
                        holder.title.setVisibility(View.GONE);
                        holder.content_layout.setVisibility(View.GONE);
                        holder.no_data_layout.setVisibility(View.VISIBLE);
                        holder.no_data_layout.setText("暂无最新评论");
                    }
                } else {
                    holder.content_layout.setVisibility(View.VISIBLE);


                    // 隐藏标题
                    holder.title.setVisibility(View.GONE);
                    holder.no_data_layout.setVisibility(View.GONE);
                    holder.name.setText(comment.getNickname());
                    holder.data.setText(comment.getComputingtime());
                    holder.love_count.setText(comment.getLikenum() + "");
                    // 判断评论是不是已经点过赞 ，如果点过则已赞和变色
                    if (comment.isLoved()) {
                        Drawable nav_up = context.getResources().getDrawable(R.drawable.liked);
                        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                        holder.love_count.setCompoundDrawables(null, null, nav_up, null);
                        holder.love_count.setTextColor(getResources().getColor(R.color.personal_comment_liked));
                    } else {
                        Drawable nav_up = context.getResources().getDrawable(R.drawable.unlike);
                        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                        holder.love_count.setCompoundDrawables(null, null, nav_up, null);
                        holder.love_count.setTextColor(getResources().getColor(R.color.personal_comment_unlike));
                    }

                    // loveEvent later finds this like view by that position tag.
                    holder.love_count.setTag(position);
                    holder.love_count.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (comment.getType() == -1) {

                                if (TextUtils.isEmpty(LoginActivity.getUserid(context))) {

                                    toLogin();

                                } else {
                                    if (comment.getUserid().equals(LoginActivity.getUserid(context))) {
                                        ToastUtil.showTextToast(context, getString(R.string.cant_like_yourself));
                                    } else if (!comment.isLoved()) {// 没有点过赞的
                                        long currentTime = System.currentTimeMillis();
                                        // Taps within 2 s of the last accepted one are dropped;
                                        // for example, taps at 1000 ms and 2500 ms differ by 1500,
                                        // so the second is ignored.
                                        if (currentTime - lastLoveTime > 2000L) {
                                            lastLoveTime = currentTime;
                                            likeComment(holder.love_count, comment.getId());
                                        }

                                    }

                                }

                            }
                        }
                    });
                    holder.desText.setText(comment.getContents());
                    holder.desText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //弹出回复框
                            if (TextUtils.isEmpty(LoginActivity.getUserid(context))) {
                                toLogin();
                            }
                            // checkInfo also blocks logged-out users and the user's own comments,
                            // so the menu opens only for other people's comments.
                            if (!checkInfo(comment)) {
                                click_position = position;
                                quoteid = comment.getId();
                                makeSelectPopupWindow(v);
                            }
                        }
                    });

                    String url = comment.getHeadUrl();
                    // Loads the avatar as a bitmap with a placeholder and sets it with rounded
                    // corners once it is ready.
                    Glide.with(context).load(url).asBitmap().fitCenter().placeholder(R.drawable.icon_default_headimg).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap arg0, GlideAnimation<? super Bitmap> arg1) {
                            holder.headimage.setImageBitmap(BitmapUtil.toRoundCorner(arg0));
                        }
                    });
                    // Recycled rows may still hold another comment's quotes, so they are cleared
                    // before rebuilding.
                    holder.ll_second_level_comment.removeAllViews();
                    if (comment.getQuotelist() != null && comment.getQuotelist().size() > 0) {
                        int len = comment.getQuotelist().size();
                        for (int i = 0; i < len; i++) {
                            Comments comm = comment.getQuotelist().get(i);
                            // Every quote except the last gets a bottom divider line.
                            holder.ll_second_level_comment.addView(createSecondCommentView(comm, (i != len - 1)));
                        }
                    }
                }
            }

            return convertView;
        }

        /**
         * 点赞
         *
         * @param view
         * @param commentId
         */
        private void likeComment(final TextView view, final String commentId) {

            HttpRequestEngine.getInstance(context).requestCommentLike(new HttpRequestEngine.HttpListener<String>() {
                @Override
                public void Success(String results) {

                    // The body is read as an integer status: 0 success, 1 invalid comment id, -1
                    // failure; other values do nothing.
                    int type = Integer.parseInt(results);
                    switch (type) {
                        case 0:
                            // 成功，更新评论列表中的评论
                            changeTextState(datas, commentId);
                            // 通知列表更新
                            notifyDataSetChanged();
                            ToastUtil.showTextToast(context, getString(R.string.like_success));
                            new AsyncDoTask(context, LoginActivity.getUserName(context), 7).execute();
                            break;
                        case 1:
                            // 评论ID非法
                            ToastUtil.showTextToast(context, "评论ID非法");
                            break;
                        case -1:
                            // 失败
                            ToastUtil.showTextToast(context, "失败");
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void Error(VolleyError error) {

                }

                @Override
                public void Cache(String results) {

                }
            }, commentId);
        }

        /**
         * 改变评论列表中的内容
         *
         * @param list      评论列表
         * @param commentID 点赞的评论ID
         */
        private void changeTextState(List<Comments> list, String commentID) {

            // Walks top-level rows and, recursively, their quote lists, skipping the two section
            // headers, and marks each entry with the matching id as liked with one more like.
            for (Comments comm : list) {
                if (comm != null && (comm.getType() != 0 && comm.getType() != 1)) {

                    if (commentID.equals(comm.getId())) {
                        comm.setLoved(true);
                        // 对应的列表项赞数加 1
                        comm.setLikenum(comm.getLikenum() + 1);
                    }

                    List<Comments> secondCommList = comm.getQuotelist();

                    if (secondCommList != null && secondCommList.size() > 0) {
                        changeTextState(secondCommList, commentID);
                    }
                }
            }
        }

        /**
         * Builds one quoted-reply view with the same like and reply behaviour as a top-level row,
         * but without a row position tag.
         */
        private View createSecondCommentView(final Comments comment, boolean isShowBottomLine) {

            View view = LayoutInflater.from(context).inflate(R.layout.layout_second_commend, null);
            final ImageView headimage = (ImageView) view.findViewById(R.id.head_image);
            final TextView love_count = (TextView) view.findViewById(R.id.love_count);
            TextView name = (TextView) view.findViewById(R.id.name);
            TextView data = (TextView) view.findViewById(R.id.data);
            TextView desText = (TextView) view.findViewById(R.id.content);

            // 判断是否显示回复框底部线
            if (!isShowBottomLine) {
                view.findViewById(R.id.bottom_line).setVisibility(View.GONE);
            }

            name.setText(comment.getNickname());
            data.setText(comment.getComputingtime());
            love_count.setText(comment.getLikenum() + "");
            // 判断评论是不是已经点过赞 ，如果点过则已赞和变色
            if (comment.isLoved()) {
                Drawable nav_up = context.getResources().getDrawable(R.drawable.liked);
                nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                love_count.setCompoundDrawables(null, null, nav_up, null);
                love_count.setTextColor(getResources().getColor(R.color.personal_comment_liked));
            } else {
                Drawable nav_up = context.getResources().getDrawable(R.drawable.unlike);
                nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                love_count.setCompoundDrawables(null, null, nav_up, null);
                love_count.setTextColor(getResources().getColor(R.color.personal_comment_unlike));
            }

            love_count.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (comment.getType() == -1) {
                        if (TextUtils.isEmpty(LoginActivity.getUserid(context))) {

                            toLogin();

                        } else {
                            if (comment.getUserid().equals(LoginActivity.getUserid(context))) {
                                ToastUtil.showTextToast(context, getString(R.string.cant_like_yourself));
                            } else if (!comment.isLoved()) {// 没有点过赞的
                                long currentTime = System.currentTimeMillis();
                                if (currentTime - lastLoveTime > 2000L) {
                                    lastLoveTime = currentTime;
                                    likeComment(love_count, comment.getId());
                                }
                            }

                        }

                    }
                }
            });
            // Prefixes the text with the nickname of the comment being answered.
            desText.setText("@" + comment.getCitedNickName() + ": " + comment.getContents());
            desText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //弹出回复框
                    if (TextUtils.isEmpty(LoginActivity.getUserid(context))) {
                        toLogin();
                    }
                    if (!checkInfo(comment)) {
                        click_position = 0;
                        quoteid = comment.getId();
                        makeSelectPopupWindow(v);
                    }
                }
            });

            String url = comment.getHeadUrl();
            Glide.with(context).load(url).asBitmap().fitCenter().placeholder(R.drawable.icon_default_headimg).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap arg0, GlideAnimation<? super Bitmap> arg1) {
                    headimage.setImageBitmap(BitmapUtil.toRoundCorner(arg0));
                }
            });
            return view;
        }

        @Override
        public int getViewTypeCount() {
            // The adapter reports four view types to the list.
            return 4;
        }

        @Override
        public int getItemViewType(int position) {
            // The row's own type doubles as its view type; a null item gives -1.
            return getItem(position) != null ? ((Comments) getItem(position)).getType() : -1;
        }

        /**
         * True means the comment may not be replied to or reported from this menu: either nobody
         * is logged in or the comment is the user's own.
         */
        public boolean checkInfo(Comments comm) {
            String userid = LoginActivity.getUserid(context);
            if (TextUtils.isEmpty(userid)) {
                return true;
            } else if (userid.equals(comm.getUserid())) {
                return true;
            }

            return false;
        }


        @Override
        public boolean isItemViewTypePinned(int viewType) {
            // Pins the two section headers so they stay at the top while their section scrolls.
            return viewType == 0 || viewType == 1;
        }

        @Override
        public void downloadSuccess(String url) {
            notifyDataSetChanged();
        }

        @Override
        public void downloadFailed(String url) {

        }

        /**
         * Handles a tap on a floor inside a row's quote list, recording both the row and the floor
         * index for addOneComment.
         */
        @Override
        public void onClickEvent(View view, int position, int parentPosition) {
            click_position = parentPosition;
            Comments com = datas.get(parentPosition);
            Comments com1 = com.getQuotelist().get(position);
            if (!checkInfo(com1)) {

                quoteid = com1.getId();
                makeSelectPopupWindow(view);
                // Stored only when the menu opens, so a blocked tap leaves the previous floor
                // index untouched.
                click_floor_position = position;
            }
        }

        class ViewHolder {
            TextView title;
            ImageView headimage;
            TextView name, data, love_count, desText, no_data_layout;
            RelativeLayout content_layout, footView;
            LinearLayout ll_second_level_comment;

            /**
             * Caches the row's views once and attaches itself as the view tag, so getView can skip
             * repeated lookups.
             */
            public ViewHolder(View convertView) {
                this.title = (TextView) convertView.findViewById(R.id.title);
                this.headimage = (ImageView) convertView.findViewById(R.id.head_image);
                this.ll_second_level_comment = (LinearLayout) convertView.findViewById(R.id.ll_second_level_comment);
                this.name = (TextView) convertView.findViewById(R.id.name);
                this.data = (TextView) convertView.findViewById(R.id.data);
                this.love_count = (TextView) convertView.findViewById(R.id.love_count);
                this.desText = (TextView) convertView.findViewById(R.id.content);
                this.no_data_layout = (TextView) convertView.findViewById(R.id.no_data_layout);
                this.content_layout = (RelativeLayout) convertView.findViewById(R.id.content_layout);
                this.footView = (RelativeLayout) convertView.findViewById(R.id.foot_view);
                convertView.setTag(this);
            }
        }

    }

    @Override
    public void doTaskEvent(JSONObject result, String type) {
        try {
            // Reads the status code from Contents and the fallback message from State.Msg; a
            // missing key jumps to the JSONException handler.
            int code = result.getJSONObject("Contents").getInt("statuscode");
            String str = result.getJSONObject("State").getString("Msg");
            switch (code) {
                case 0:
                    ToastUtil.showToast(this, "评论成功", false);
                    new AsyncDoTask(this, LoginActivity.getUserName(this), 7).execute();
                    // Reloading the hot list restarts the whole chain, and AddDatas type 0 clears
                    // the old rows first, so the new comment appears without adding it to the list
                    // by hand.
                    new AsyncGetHotCommentsList(context, this).execute(new String[]{commentId, topic});
                    // Cleared before closing so a second tap on submit cannot send the same text
                    // again.
                    msg_content = "";
                    closePop();
                    break;
                case 500:
                    ToastUtil.showToast(this, "服务器异常", false);
                    break;
                case 8:
                    ToastUtil.showToast(this, "不能对本人的评论作引用评论", false);
                    break;
                default:
                    ToastUtil.showToast(this, str, false);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loveEvent(int result, int position) {

        if (result == 0) {

            // Finds the like view by the position tag set in getView; when the row is off screen
            // nothing is updated.
            TextView text = (TextView) listView.findViewWithTag(position);
            if (text != null) {

                // Uses the comment at click_position rather than the tapped position argument.
                Comments comm = adapter.getClickComments();
                comm.setLoved(true);
                Drawable nav_up = getResources().getDrawable(
                        R.drawable.liked);
                nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
                        nav_up.getMinimumHeight());
                text.setCompoundDrawables(null, null, nav_up, null);
                text.setCompoundDrawablePadding(15);
                text.setText(comm.getLikenum() + "");
                text.setTextColor(getResources().getColor(R.color.personal_comment_liked));
                adapter.setCommentLove(comm.getUserid());

            }
        } else if (result == 500) {
            ToastUtil.showToast(this, "服务器异常", false);
        } else {
            ToastUtil.showToast(this, "操作失败", false);
        }

    }


    /**
     * Safe to call at any time: it does nothing before the menu exists or while it is hidden.
     */
    public void disSelectWindow() {
        if (selectWindow != null && selectWindow.isShowing()) {
            selectWindow.dismiss();
        }
    }


    /**
     * Shows the reply/report menu just above the tapped view and highlights that view until the
     * menu closes.
     */
    public void makeSelectPopupWindow(final View view) {

        if (selectWindow == null) {
            // The x offset is half the screen width minus 90, computed only on first build.
            int w = getWindowManager().getDefaultDisplay().getWidth() / 2;
            x = w - 90;
            LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.pop_select_comment_love_inform, null);
            selectWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);


            TextView edit = (TextView) layout.findViewById(R.id.edit);
            TextView reform = (TextView) layout.findViewById(R.id.reform);
            edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(LoginActivity.getUserid(context))) {
                        disSelectWindow();
                        // The input window reuses quoteid and click_position, which were set
                        // before this menu opened, so the text is sent as a reply.
                        makePopupWindow();
                    } else {
                        toLogin();
                    }
                }
            });

            reform.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String userid = LoginActivity.getUserid(context);
                    if (!TextUtils.isEmpty(userid)) {
                        showInformDialog();
                        disSelectWindow();
                    } else {
                        toLogin();
                    }
                }
            });

            selectWindow.setFocusable(true);
            selectWindow.setOutsideTouchable(true);
            selectWindow.setBackgroundDrawable(new BitmapDrawable());
            selectWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        }
        // Replaced on every call so that dismissing restores the background of the view tapped
        // most recently.
        selectWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                view.setBackgroundColor(getResources().getColor(R.color.white));
            }
        });
        view.getLocationOnScreen(location);
        // Placed 108 px above the anchor's top edge on screen.
        selectWindow.showAtLocation(view, Gravity.NO_GRAVITY, x, location[1] - 108);
        view.setBackgroundColor(getResources().getColor(R.color.text_selected_bg));
    }

    /**
     * Opens the login screen with a slide-up animation; this screen stays on the back stack.
     */
    private void toLogin() {
        Intent inten = new Intent();
        inten.setClass(context,
                LoginActivity.class);
        startActivity(inten);
        overridePendingTransition(R.anim.slide_in_from_bottom,
                R.anim.slide_out_to_bottom);
    }

    @Override
    public void InformEvent(int result) {
        // Status 0 is success, 500 a server error and 3 an earlier report of the same comment;
        // anything else is a generic failure.
        if (result == 0) {
            ToastUtil.showToast(this, "举报成功", false);

        } else if (result == 500) {
            ToastUtil.showToast(this, "服务器异常", false);
        } else if (result == 3) {
            ToastUtil.showToast(this, "已举报过此评论", false);
        } else {
            ToastUtil.showToast(this, "操作失败", false);
        }
    }

}
