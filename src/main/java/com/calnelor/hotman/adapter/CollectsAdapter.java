/*
 * Shows the user's collected items, each row with an image, title, tag, view count, like count and
 * a badge chosen by dataType. In edit state each row shows a checkbox whose checked look depends
 * on whether its position is in the delete list of the hosting MyCollectsActivity, so the context
 * must be that activity whenever editState is true. Callers set data, type and edit state and then
 * refresh the list themselves; only removeItemWithPosition notifies on its own.
 */
package com.calnelor.hotman.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calnelor.hotman.R;
import com.calnelor.hotman.activities.MyCollectsActivity;
import com.calnelor.hotman.entities.CollectInformation;

import java.util.List;

public class CollectsAdapter extends BaseAdapter {

    List<CollectInformation> data;
    Context context;
    /**
     * 0 hides both badges, 1 shows the image-count label and 2 shows the video badge; any other
     * value leaves both badges as the recycled row last had them.
     */
    private int dataType;
    private boolean editState = false;

    public CollectsAdapter(Context mContext) {
        this.context = mContext;
    }

    public void setData(List<CollectInformation> datas) {
        this.data = datas;
    }

    /**
     * A position at or beyond the end of the list is ignored and nothing is refreshed.
     */
    public void removeItemWithPosition(int position) {
        if (data.size() > position) {
            data.remove(position);
            notifyDataSetChanged();
        }
    }

    public void setDataType(int type) {
        this.dataType = type;
    }

    @Override
    public int getCount() {
        return data != null ? data.size() : 0;
    }

    @Override
    public CollectInformation getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_collect_layout, null);
            // The ViewHolder constructor sets itself as the row's tag, which the getTag below
            // depends on for new and recycled rows alike.
            ViewHolder holder = new ViewHolder(convertView);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        CollectInformation item;
        item = getItem(position);
        if (item != null) {
            holder.title.setText(item.title);
            Glide.with(context).load(item.focusurl).crossFade().into(holder.left_image);
            if (editState) {
                holder.deleteButton.setVisibility(View.VISIBLE);
                if (((MyCollectsActivity) context).getDeleteList().contains(position)) {
                    holder.deleteButton.setImageResource(R.drawable.icon_checkbox_active);
                    // The button's tag mirrors the checked image as a Boolean, true when the
                    // position is selected for deletion.
                    holder.deleteButton.setTag(true);
                } else {
                    holder.deleteButton.setImageResource(R.drawable.icon_checkbox_normal_collect);
                    holder.deleteButton.setTag(false);
                }
            } else {
                // Outside edit mode the checkbox is hidden and reset to its unchecked image and a
                // false tag, so rows recycled from edit mode show no leftover selection.
                holder.deleteButton.setVisibility(View.GONE);
                holder.deleteButton.setImageResource(R.drawable.icon_checkbox_normal);
                holder.deleteButton.setTag(false);
            }

            holder.tag.setText(item.tag);
            holder.viewCount.setText(item.readingNumber);
            // Any like count longer than three characters is capped, e.g. "1000" shows as "999+"
            // while "999" stays as it is.
            holder.likeCount.setText(item.likenum.length() > 3 ? "999+" : item.likenum);

            // 在不同的类型下进行分开显示
            if (dataType == 0) {
                holder.videoTag.setVisibility(View.GONE);
                holder.tvImageTag.setVisibility(View.GONE);
            } else if (dataType == 1) {
                    holder.videoTag.setVisibility(View.GONE);
                    holder.tvImageTag.setVisibility(View.VISIBLE);
                // E.g. an imgcount of 8 is shown as "8张图片".
                holder.tvImageTag.setText(item.imgcount + "张图片");
            } else if (dataType == 2) {
                // 视频
                holder.videoTag.setVisibility(View.VISIBLE);
                holder.tvImageTag.setVisibility(View.GONE);
            }

        }
        return convertView;
    }

    class ViewHolder {
    
    ImageView left_image;
    TextView title;
    ImageView deleteButton;
    TextView tag;
    TextView viewCount;
    TextView likeCount;
    View videoTag;
    TextView tvImageTag;
    
    public ViewHolder(View view) {
        left_image = (ImageView) view.findViewById(R.id._image);
        title = (TextView) view.findViewById(R.id.title);
        deleteButton = (ImageView) view.findViewById(R.id.delete_select_button);
        tag = (TextView) view.findViewById(R.id.homeListInforTypeTextView);
        viewCount = (TextView) view.findViewById(R.id.view_count);
        likeCount = (TextView) view.findViewById(R.id.like_count);
        tvImageTag = (TextView) view.findViewById(R.id.tv_image_tag);
        videoTag = view.findViewById(R.id.video_tag);
        view.setTag(this);
    }
    }

    public void setEditState(boolean b) {
        editState = b;
    }
    
    private OnItemSelectedForDeleteListener mDelectListener;
    public interface OnItemSelectedForDeleteListener {
        void onItemSelectedForDelete(int position);
        void onItemCancelSelected(int position);
    }
    public void setmDelectListener(OnItemSelectedForDeleteListener mDelectListener) {
        this.mDelectListener = mDelectListener;
    }
}
