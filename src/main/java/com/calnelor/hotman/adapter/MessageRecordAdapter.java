/*
 * Lists a user's messages for MyMessageActivity: getView fills a recycled row with a rounded
 * avatar, sender, date and text, marks unread messages, and shows delete buttons in edit mode.
 * Binding rows also keeps the global Constant.IsNewMessage flag up to date: construction and every
 * notifyDataSetChanged reset it to false, and binding an unread row while allRead is false sets it
 * to true again. A delete tap checks the connection, then hands the message's user id and row
 * position to the activity's delMessage. Avatars come from AsynImageLoader, whose success callback
 * refreshes the whole list.
 */
package com.calnelor.hotman.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnelor.ad.AdPicCutter;
import com.calnelor.hotman.R;
import com.calnelor.hotman.activities.MyMessageActivity;
import com.calnelor.hotman.common.Constant;
import com.calnelor.hotman.constants.Directory;
import com.calnelor.hotman.entities.Message;
import com.calnelor.hotman.utils.AsynImageLoader;
import com.calnelor.hotman.utils.FileUtil;
import com.calnelor.hotman.utils.NetworkUtil;
import com.calnelor.hotman.utils.ToastUtil;

import java.util.ArrayList;

public class MessageRecordAdapter extends BaseAdapter implements AsynImageLoader.ImageDownloadListener {
    ArrayList<Message> datas;

    MyMessageActivity context;
    LayoutInflater inflater;
    private AsynImageLoader imageLoader;
    RelativeLayout.LayoutParams params_;
    LinearLayout.LayoutParams params_layout;
    int w;
    public boolean isEditMode = false;
    RelativeLayout.LayoutParams del_button_params;

    public boolean allRead = false;

    public MessageRecordAdapter(ArrayList<Message> data, Activity cont) {
        // The activity must be a MyMessageActivity, or the cast throws; delete taps depend on its
        // delMessage.
        this.context = (MyMessageActivity) cont;
        datas = data;
        this.inflater = LayoutInflater.from(context);
        imageLoader = new AsynImageLoader();
        imageLoader.setBitmapNotCompress(true);
        // The avatar edge is 15% of the display width: 1080 px gives 162, so the avatar is 162
        // square with a 5 px top margin and its container is 167 by 172.
        w = (int) (context.getWindowManager().getDefaultDisplay().getWidth() * 0.15);
        params_ = new RelativeLayout.LayoutParams(w, w);
        params_.topMargin = 5;
        params_layout = new LinearLayout.LayoutParams(w + 5, w + 10);
        Constant.IsNewMessage = false;
    }

    public void setData(ArrayList<Message> data) {
        this.datas = data;
    }

    public ArrayList<Message> getData() {
        return this.datas;
    }

    @Override
    public int getCount() {
        return datas != null ? datas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // A negative position or a null or empty list gives null instead of an element.
        return position >= 0 && datas != null && datas.size() > 0 ? datas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void notifyDataSetChanged() {
        // Clears the flag before refreshing, so only rows bound afterwards in getView can set it
        // again; the flag then reflects the unread rows drawn since the last refresh.
        Constant.IsNewMessage = false;
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // 界面加载
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = this.inflater.inflate(
                    R.layout.layout_message_record_list_item, null);

            holder.headlayout = (RelativeLayout) convertView.findViewById(R.id.headlayout);
            holder.headlayout.setLayoutParams(params_layout);

            // 头像
            holder.headView = (ImageView) convertView.findViewById(R.id.head_image);
            holder.headView.setLayoutParams(params_);

            // 选中状态图标
            holder.new_m = (ImageView) convertView.findViewById(R.id.select);

            // 消息来源
            holder.name = (TextView) convertView.findViewById(R.id.name);

            // 帖子内容
            holder.desText = (TextView) convertView.findViewById(R.id.des_text);

            // 消息的日期
            holder.data = (TextView) convertView.findViewById(R.id.data);

            // 删除按扭
            holder.del_button = (ImageView) convertView.findViewById(R.id.del_button);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Message info = datas.get(position);
        if (info != null) {

            String url = info.getHeadUrl();

            // The cached avatar path is EDITOR_HEAD_IMAGE plus the url's file name, so two urls
            // with the same file name share one cached file.
            String fileName = FileUtil.getFileName(url);
            String path = Directory.EDITOR_HEAD_IMAGE + fileName;

            Bitmap bitmap = imageLoader
                    .imageDownload(path, info.getHeadUrl(), this);

            if (bitmap != null) {
                // Both the loaded avatar and the default head are scaled to w by w and given
                // 5-pixel rounded corners.
                bitmap = AdPicCutter.getRoundedCornerBitmap(AdPicCutter.getAdPic4bm(bitmap, w, w), 5f);
                holder.headView.setImageBitmap(bitmap);
            } else {

                Bitmap ma = BitmapFactory.decodeResource(context.getResources(), R.drawable.girl_info_default_head);
                Bitmap bitmap1 = AdPicCutter.getRoundedCornerBitmap(AdPicCutter.getAdPic4bm(ma, w, w), 5f);
                holder.headView.setImageBitmap(bitmap1);
            }
            // 处理New
            if (allRead) {
                holder.new_m.setVisibility(View.GONE);
                del_button_params = (RelativeLayout.LayoutParams) holder.desText.getLayoutParams();
                del_button_params.rightMargin = 25;
                holder.desText.setLayoutParams(del_button_params);
            } else if (info.getState() == 1) {
                holder.new_m.setVisibility(View.GONE);
                del_button_params = (RelativeLayout.LayoutParams) holder.desText.getLayoutParams();
                del_button_params.rightMargin = 25;
                holder.desText.setLayoutParams(del_button_params);
            } else {
                if (!Constant.IsNewMessage) {
                    Constant.IsNewMessage = true;
                }

                holder.new_m.setVisibility(View.VISIBLE);
                del_button_params = (RelativeLayout.LayoutParams) holder.desText.getLayoutParams();
                del_button_params.rightMargin = 10;
                holder.desText.setLayoutParams(del_button_params);
            }
            holder.name.setText(info.getNickname());
            holder.data.setText(info.getCreattime());
            holder.desText.setText(info.getContents());

            // Visibility is set in both branches for the same recycling reason.
            if (isEditMode) {
                holder.del_button.setVisibility(View.VISIBLE);
            } else {
                holder.del_button.setVisibility(View.GONE);
            }

            // A new listener is attached on each bind, so it captures this row's message and
            // position rather than those from the row view's earlier use.
            holder.del_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!NetworkUtil.isConnected(context)) {
                        ToastUtil.showNetWorkErroToast(context, context.getString(R.string.network_is_unavailable), false);
                        return;
                    }

                    // Nothing here removes the row from datas or refreshes the list.
                    context.delMessage(info.getUserid(), position);

                }
            });
        }
        return convertView;
    }

    static class ViewHolder {
        RelativeLayout headlayout;
        ImageView headView;
        ImageView new_m;
        TextView name;
        TextView data;
        TextView desText;
        ImageView del_button;
    }

    @Override
    public void downloadSuccess(String imageUrl) {
        // Any finished avatar download refreshes every row; through the override above, this also
        // resets IsNewMessage, which is then recomputed as rows are bound again.
        notifyDataSetChanged();
    }

    @Override
    public void downloadFailed(String imageUrl) {

    }

}
