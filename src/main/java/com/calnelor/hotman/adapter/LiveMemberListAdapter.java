/*
 * RecyclerView adapter that shows a row of circular member avatars from a list of MemberInfo.
 * Glide loads each avatar from headimagepath, and a default icon is used when that path is empty.
 * An optional listener reports which position was tapped.
 */
package com.calnelor.hotman.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.tencent.avsdk.CircularImageButton;
import com.tencent.avsdk.MemberInfo;
import com.calnelor.hotman.R;
import com.calnelor.hotman.application.MagazineApplication;

import java.util.List;

public class LiveMemberListAdapter extends RecyclerView.Adapter<LiveMemberListAdapter.ViewHolder> {

    public static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Set in onCreateViewHolder by findViewById, not in the constructor.
         */
        CircularImageButton mImg;

        public ViewHolder(View itemView) {

            super(itemView);

        }

    }


    private List<MemberInfo> mDatas;
    private LayoutInflater mInflater;
    private OnItemOnclickListener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemOnclickListener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public interface OnItemOnclickListener {
        void onItemClick(View v, int pos);
    }

    /**
     * The list is stored as given; a null list is allowed and counts as empty.
     */
    public LiveMemberListAdapter(Context context, List<MemberInfo> datats) {
        mInflater = LayoutInflater.from(context);
        mDatas = datats;

    }

    /**
     * Replaces the list and redraws every row.
     */
    public void setData(List<MemberInfo> datats) {
        mDatas = datats;
        this.notifyDataSetChanged();
    }

    /**
     * Returns null when no list is set; otherwise the index must be within the list.
     */
    public MemberInfo getItem(int position) {
        return null != mDatas ? mDatas.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return null != mDatas ? mDatas.size() : 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.item_live_adapter_layout, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.mImg = (CircularImageButton) view.findViewById(R.id.member_head);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        // Needs no null check, because getItemCount returns 0 for a null list and no rows are
        // bound.
        MemberInfo info = mDatas.get(position);
        if (!TextUtils.isEmpty(info.headimagepath)) {
            Glide.with(MagazineApplication.context).load(info.headimagepath).crossFade().into(viewHolder.mImg);
        } else {
            // Clearing cancels any Glide load still pending on a recycled view, so a previous
            // member's picture cannot arrive after the default icon is set.
            Glide.clear(viewHolder.mImg);
            viewHolder.mImg.setImageResource(R.drawable.live_user_icon);
        }

        // A click handler is only attached if the listener was set before binding, and the
        // position is captured at bind time.
        if (mOnItemClickLitener != null) {

            viewHolder.mImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the whole row view rather than the avatar button that received the
                    // click.
                    mOnItemClickLitener.onItemClick(viewHolder.itemView, position);
                }
            });

        }
    }

}
