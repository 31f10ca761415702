/*
 * Binds magazine cards into a RecyclerView. Each card has a cover image 74% of the screen wide and
 * that width divided by 0.69 high, with a text panel of the same width beneath it. The panel shows
 * the tag and title on a background colour cycled from five values. With exactly one item the card
 * is centred in a full-width frame; with more, padding spaces the cards along the row. Taps go to
 * a listener that must be registered before cards are bound.
 */
package com.calnelor.hotman.adapter.home;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calnelor.hotman.R;
import com.calnelor.hotman.entities.home.HomeMagazine;
import com.calnelor.hotman.utils.DeviceInfoUtil;

import java.util.List;

public class HomeMagazineGalleryAdapter extends RecyclerView.Adapter<HomeMagazineGalleryAdapter.ViewHolder>
{
    // 颜色，背景色自动填充
    private String[] colorBg = {"#ea402f", "#2b00f7", "#22b393", "#ba9949", "#5a9cca"};
    private LayoutInflater mInflater;// 布局管理者
    private List<HomeMagazine> mDatas;// 列表数据
    private Context mContext;// 上下文对象
    // 屏幕宽度
    private int width;
    /**
     * Filled from the first bound holder's image view and then set on every later holder, so all
     * cards share one params object.
     */
    private FrameLayout.LayoutParams homeListMagazineLinearLayoutParams;
    /**
     * Cached and shared across holders in the same way as the image params.
     */
    private FrameLayout.LayoutParams homeListMagazineTextLinearLayoutParams;

    public HomeMagazineGalleryAdapter(Context context, List<HomeMagazine> datas)
    {
        mInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mDatas = datas;
        width = DeviceInfoUtil.getScreenWidth(mContext);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        public ViewHolder(View arg0)
        {
            super(arg0);
        }

        LinearLayout homeListMagazineItemLinearLayout;//主体对象
        FrameLayout homeListMagazineLinearLayout;//主体对象
        TextView homeListMagazineItemTagTextView;//Tag对象
        TextView homeListMagazineItemTitleTextView;//标题对象
        ImageView mImg;//图片对象
        LinearLayout homelistMagzineItemTagLinearLyout;

    }

    //监听接口
    public interface OnItemClickLitener
    {
        void onItemClick(View view, int position);
    }


    private OnItemClickLitener mOnItemClickLitener;

    //设置监听方法
    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener)
    {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public int getItemCount()
    {
        return mDatas.size();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
    {
        //获取Item View
        View view = mInflater.inflate(R.layout.home_list_magazine_item, viewGroup, false);
        //创建ViewHolder对象
        ViewHolder viewHolder = new ViewHolder(view);
        //获取Item中定义的所有View对象
        viewHolder.homeListMagazineItemTagTextView = (TextView) view.findViewById(R.id.homeListMagazineItemTagTextView);
        viewHolder.homeListMagazineItemTitleTextView = (TextView) view.findViewById(R.id.homeListMagazineItemTitleTextView);
        viewHolder.homeListMagazineItemLinearLayout = (LinearLayout) view.findViewById(R.id.homeListMagazineItemLinearLayout);
        viewHolder.homeListMagazineLinearLayout = (FrameLayout) view.findViewById(R.id.homeListMagazineLinearLayout);
        viewHolder.homelistMagzineItemTagLinearLyout = (LinearLayout)view.findViewById(R.id.homelistMagzineItemTagLinearLyout);
        viewHolder.mImg = (ImageView) view.findViewById(R.id.homeListMagazineItemImageView);
        // Child views are looked up once here, so binding only sets content and sizes.
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int i)
    {
        // A single card is centred on the screen rather than laid out for a scrolling row.
        if (getItemCount() == 1) {
            if (homeListMagazineLinearLayoutParams == null) {
                //设置图片尺寸并居中
                homeListMagazineLinearLayoutParams = (FrameLayout.LayoutParams) viewHolder.mImg.getLayoutParams();
                // For a 1080-pixel screen: lin = (int)(1080 × 0.74) = 799 and height = (int)(799 /
                // 0.69) = 1157.
                int lin  = (int)(width * 0.74);
                homeListMagazineLinearLayoutParams.gravity = Gravity.CENTER;
                homeListMagazineLinearLayoutParams.width = lin;
                homeListMagazineLinearLayoutParams.height = (int)(lin / 0.69);
            }
            viewHolder.mImg.setLayoutParams(homeListMagazineLinearLayoutParams);
            int lin  = (int)(width * 0.74);
            // The frame takes the full screen width and the card height, 1080 by 1157 in the
            // example above, so the centred card sits mid-screen.
            LinearLayout.LayoutParams homeListMagazineLayoutParams = new LinearLayout
                    .LayoutParams(width, (int) (lin / 0.69));
            viewHolder.homeListMagazineLinearLayout.setLayoutParams(homeListMagazineLayoutParams);

            if (homeListMagazineTextLinearLayoutParams == null) {

                //设置文字区域宽度并底部居中
                homeListMagazineTextLinearLayoutParams = (FrameLayout.LayoutParams) viewHolder.homeListMagazineItemLinearLayout.getLayoutParams();
                int linear  = (int)(width * 0.74);
                // Keeps the text panel as wide as the image and pins it to the bottom centre of
                // the frame.
                homeListMagazineTextLinearLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
                homeListMagazineTextLinearLayoutParams.width = linear;
            }
            viewHolder.homeListMagazineItemLinearLayout.setLayoutParams(homeListMagazineTextLinearLayoutParams);
        } else {
            if (homeListMagazineLinearLayoutParams == null) {
                //设置图片尺寸
                homeListMagazineLinearLayoutParams = (FrameLayout.LayoutParams) viewHolder.mImg.getLayoutParams();
                int lin  = (int)(width * 0.74);
                homeListMagazineLinearLayoutParams.width = lin;
                homeListMagazineLinearLayoutParams.height = (int)(lin / 0.69);
            }
            viewHolder.mImg.setLayoutParams(homeListMagazineLinearLayoutParams);

            if (homeListMagazineTextLinearLayoutParams == null) {

                //设置文字区域宽度
                homeListMagazineTextLinearLayoutParams = (FrameLayout.LayoutParams) viewHolder.homeListMagazineItemLinearLayout.getLayoutParams();
                int linear  = (int)(width * 0.74);
                homeListMagazineTextLinearLayoutParams.width = linear;
            }
            viewHolder.homeListMagazineItemLinearLayout.setLayoutParams(homeListMagazineTextLinearLayoutParams);

            //设置左右边距
            if (i == 0) {
                viewHolder.homeListMagazineLinearLayout.setPadding(60, 0, 30, 0);
            }else if ((i+1) == mDatas.size()) {
                viewHolder.homeListMagazineLinearLayout.setPadding(0, 0, 60, 0);
            }else {
                viewHolder.homeListMagazineLinearLayout.setPadding(0, 0, 30, 0);
            }
        }

        // INVISIBLE keeps the tag strip's space so the layout does not shift. The explicit VISIBLE
        // restores it on a holder recycled from an untagged card.
        if (TextUtils.isEmpty(mDatas.get(i).Tag)) {
            viewHolder.homelistMagzineItemTagLinearLyout.setVisibility(View.INVISIBLE);
        }else {
            viewHolder.homelistMagzineItemTagLinearLyout.setVisibility(View.VISIBLE);
        }

        // 显示Item图片
        Glide.with(mContext).load(mDatas.get(i).CoverImage)
                .crossFade().placeholder(mContext.getResources().getDrawable(R.drawable.bg_home_list_infor_default))
                .into(viewHolder.mImg);
        viewHolder.homeListMagazineItemTagTextView.setText(mDatas.get(i).Tag);//Tag
        // Colours cycle by index modulo 5; index 7 gives 7 % 5 = 2, which is "#22b393".
        viewHolder.homeListMagazineItemLinearLayout.setBackgroundColor(Color.parseColor(colorBg[i % colorBg.length]));//背景颜色（循环添加）
        viewHolder.homeListMagazineItemTitleTextView.setText(mDatas.get(i).Title);//内容

        //设置Item点击监听事件
        if (mOnItemClickLitener != null)
        {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    mOnItemClickLitener.onItemClick(viewHolder.itemView, i);
                }

            });
        }
    }
}
