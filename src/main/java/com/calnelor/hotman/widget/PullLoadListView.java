/*
 * A ListView that asks for more data when the user drags downward at the top of the list. initView
 * adds a header with a progress bar, measures its natural height and collapses it to 0.
 * onTouchEvent expands the header to that height and calls LoadCallBack. isLoading then blocks
 * further triggers until loadOver collapses the header again. noMore collapses it and stops any
 * further triggering.
 */
package com.calnelor.hotman.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.calnelor.hotman.R;

public class PullLoadListView extends ListView {

    private RelativeLayout headView;
    private LayoutInflater inflater;// 视图容器
    /**
     * Static, so every instance shares it, and each initView overwrites it with the newest
     * measured header height.
     */
    private static int hight;
    private ViewGroup.LayoutParams params;
    private boolean isLoading = false;// 判断是否现在加载数据
    /**
     * Once noMore sets this, nothing in the class clears it.
     */
    private boolean noData;
    ProgressBar pro;// 屏幕跳片滑动提示
    int firstItemIndex;
    public PullLoadListView(Context context) {
        super(context);
        initView(context);
    }

    public PullLoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void initView(Context context) {
        inflater = LayoutInflater.from(context);
        headView = (RelativeLayout) inflater.inflate(R.layout.my_listview_pulldown_header, null);
        addHeaderView(headView);
        // An UNSPECIFIED spec lets the header measure its full content height, which is saved
        // before the height is forced to 0.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        headView.measure(spec, spec);
        hight = headView.getMeasuredHeight();// 获取这个布局的高度。目的就是隐藏。
        params = headView.getLayoutParams();

        // When the header has no layout params yet, a full-width fallback is created.
        if (params == null) {
            params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 0);
        }
        // 设定header加载部分布局的高度
        params.height = 0;
        headView.setLayoutParams(params);
        pro = (ProgressBar) headView.findViewById(R.id.pulldown_footer_loading);
    }

    float lastY = 0;// 上次按下时触点的Y值

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result = false;
        int action = ev.getAction();// 获取当前的屏幕上的触点
        // Runs on every touch event, so a drag is not also treated as a long press.
        cancelLongPress();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();// 获取点击屏幕时候锁定的：Y的值
                break;
            case MotionEvent.ACTION_UP:
                lastY = 0;// 当屏幕松开时，触点的当前值又重新回到0
                break;
            case MotionEvent.ACTION_MOVE:
                int tempY = (int) ev.getY();// 当屏幕滑动时候的Y得值
                // Distance is measured from the DOWN point, because MOVE never updates lastY. For
                // example, DOWN at y=100 and MOVE at y=106 triggers, but y=105 does not.
                if (tempY - lastY >= 6) {// 如果移动距离小于6，就过滤掉。防止抖动
                    if (noData)
                        break;
                    if (isLoading) {// 判断是否真在加载数据
                        break;
                    }

                    // Position 0 is the header itself, so loading starts only when the list is
                    // scrolled to its top.
                    if (getFirstVisiblePosition() == 0) {// 如果列表已在顶部
                        pro.setVisibility(VISIBLE);// 显示
                        params.height = hight;// 与headview的高度 相等
                        headView.setLayoutParams(params); // 设置 headview 的参数
                        isLoading = true;// 设置实在加载数据中。

                        if (listener != null) {// 如果监听已设置。就回调监听动作
                            listener.loadMoveEvent();
                        }
                        // Returns false without calling super, so this move does not scroll the
                        // list.
                        return result;
                    }

                }
                break;

            default:
                break;
        }
        // Every event that did not start a load gets the ListView's normal handling.
        result = super.onTouchEvent(ev); // 回调框架的默认事件
        return result;
    }

    /**
     * 数据加载完成后执行动作
     */
    public void loadOver() {
        // Clearing isLoading last re-arms the pull gesture for the next load.
        params.height = 0; // 重新固定headview 高度
        pro.setVisibility(View.GONE); // 隐藏进度条
        headView.setLayoutParams(params); // 设置headview 参数
        isLoading = false;// 本次加载数据已完成
    }

    /**
     * Same as loadOver, but also sets noData, so later pulls are ignored.
     */
    public void noMore() {
        noData = true;// 已没有更多
        params.height = 0; // 重新固定headview 高度
        pro.setVisibility(View.GONE); // 隐藏进度条
        headView.setLayoutParams(params); // 设置headview 参数
        isLoading = false;// 本次加载数据已完成
    }

    /**
     * 箭头向下到动作监听接口
     */
    public interface LoadCallBack {
        public void loadMoveEvent(); // 向下拉动的动作回调事件
    }

    /**
     * 向下滑动事件监听
     */
    LoadCallBack listener;

    /**
     * 向下滑动事件监听设置
     */
    public void setListener(LoadCallBack l) {
        listener = l;
    }

}
