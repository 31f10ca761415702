/*
 * Binds a chat session to a list, one row per SessionMessage. A message whose sender id equals the
 * logged-in user id shows the right-hand bubble and the current user's avatar; every other message
 * shows the left-hand bubble and the avatar from the Message given to the constructor. Avatars are
 * fetched through AsynImageLoader into the editor head-image directory. When a download finishes,
 * downloadSuccess calls notifyDataSetChanged, so getView runs again and can show the fetched
 * bitmap. Tapping the right avatar opens MainSpaceActivity, but only when the network is
 * connected.
 */
package com.calnelor.hotman.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnelor.ad.AdPicCutter;
import com.calnelor.hotman.R;
import com.calnelor.hotman.activities.LoginActivity;
import com.calnelor.hotman.activities.MainSpaceActivity;
import com.calnelor.hotman.constants.Directory;
import com.calnelor.hotman.entities.Message;
import com.calnelor.hotman.entities.SessionMessage;
import com.calnelor.hotman.utils.AsynImageLoader;
import com.calnelor.hotman.utils.FileUtil;
import com.calnelor.hotman.utils.NetworkUtil;
import com.calnelor.hotman.utils.ToastUtil;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class MessageSessionRecorderAdapter extends BaseAdapter implements
		AsynImageLoader.ImageDownloadListener {

	Activity context;
	List<SessionMessage> datas;
	LayoutInflater inflater;
	/**
	 * Avatar side length in pixels, set once to 12% of the display width; a 1080-px-wide display
	 * gives (int)(1080*0.12) = 129.
	 */
	int w;
	String myId;
	/**
	 * Avatar URLs for the other party (left) and the logged-in user (right); an empty value makes
	 * getView decode and round the bundled default head instead of downloading.
	 */
	String leftUrl, rightUrl;

	/**
	 * Replaces the backing list without refreshing; rows show the new list only after
	 * notifyDataSetChanged.
	 */
	public void setData(List<SessionMessage> data) {
		this.datas = data;
	}

	private AsynImageLoader imageLoader;
	RelativeLayout.LayoutParams cont_params;
	/**
	 * Scratch params used while sizing both avatars of a newly inflated row; nothing in it is read
	 * across calls.
	 */
	RelativeLayout.LayoutParams params_;

	public List<SessionMessage> getData() {
		return this.datas;
	}

	public MessageSessionRecorderAdapter(List<SessionMessage> result,
			Activity cont, Message message) {
		context = cont;
		datas = result;
		inflater = LayoutInflater.from(context);
		imageLoader = new AsynImageLoader();
		imageLoader.setBitmapNotCompress(true);

		// This local holds the raw display width; the field w keeps the scaled avatar size.
		int w = context.getWindowManager().getDefaultDisplay().getWidth();
		this.w = (int) (w * 0.12);
		myId = LoginActivity.getUserid(context);
		rightUrl = LoginActivity.getHeadImag(cont);
		leftUrl = message.getHeadUrl();
	}

	@Override
	public int getCount() {
		return datas != null ? datas.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// An empty or null list yields null, while a position past the end of a non-empty list
		// still throws from get.
		return datas != null && datas.size() > 0 ? datas.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.layout_message_session_record_list_item, null);

			holder.left = (RelativeLayout) convertView
					.findViewById(R.id.left_send);
			holder.right = (RelativeLayout) convertView
					.findViewById(R.id.right_receiver);

			holder.left_headView = (ImageView) convertView
					.findViewById(R.id.left_head_image);
			holder.right_headView = (ImageView) convertView
					.findViewById(R.id.right_head_image);
			// Avatars are sized to w×w only when a row is first inflated; recycled rows keep that
			// size through the tag holder.
			params_ = (RelativeLayout.LayoutParams) holder.left_headView.getLayoutParams();
			params_.width = w;
			params_.height = w;
			holder.left_headView.setLayoutParams(params_);
			params_ = (RelativeLayout.LayoutParams) holder.right_headView.getLayoutParams();
			params_.width = w;
			params_.height = w;
			holder.right_headView.setLayoutParams(params_);

			holder.left_con = (TextView) convertView
					.findViewById(R.id.left_message_contents);
			holder.right_con = (TextView) convertView
					.findViewById(R.id.right_message_contents);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		SessionMessage info = datas.get(position);
		// A null entry skips all binding, so a recycled row keeps whatever it showed last.
		if (info != null) {

			// Both branches hide the unused side with GONE, so a recycled row never shows two
			// bubbles.
			if (info.getSenderid().equals(myId)) {
				holder.left.setVisibility(View.GONE);
				holder.right.setVisibility(View.VISIBLE);

				holder.right_con.setText(info.getContents());

				if (!StringUtils.isEmpty(rightUrl)) {
					String fileName = FileUtil.getFileName(rightUrl);
					// The cache path is the head-image directory plus the file name from the URL;
					// a null bitmap means the avatar isn't there yet, and downloadSuccess later
					// redraws the row.
					String path = Directory.EDITOR_HEAD_IMAGE + fileName;
					Bitmap bitmap = imageLoader.imageDownload(path, rightUrl,
							this);
					if (bitmap != null) {
						// A fetched avatar is cut to w×w and given corners of radius 5 before
						// display.
						bitmap = AdPicCutter.getAdPic4bm(bitmap, w, w);
						bitmap = AdPicCutter.getRoundedCornerBitmap(bitmap,
								(float) 5);
						holder.right_headView.setImageBitmap(bitmap);
					} else {
						// While the download is pending, the default head is set as is, without
						// the cutting and rounding used in the empty-URL branch.
						holder.right_headView
								.setImageResource(R.drawable.girl_info_default_head);
					}
				} else {
					Bitmap ma = BitmapFactory.decodeResource(
							context.getResources(),
							R.drawable.girl_info_default_head);
					ma = AdPicCutter.getAdPic4bm(ma, w, w);
					ma = AdPicCutter.getRoundedCornerBitmap(ma, (float) 5);
					holder.right_headView.setImageBitmap(ma);
				}
			} else {
				holder.right.setVisibility(View.GONE);
				holder.left.setVisibility(View.VISIBLE);

				holder.left_con.setText(info.getContents());

				if (!StringUtils.isEmpty(leftUrl)) {
					String fileName = FileUtil.getFileName(leftUrl);
					String path = Directory.EDITOR_HEAD_IMAGE + fileName;
					Bitmap bitmap = imageLoader.imageDownload(path, leftUrl,
							this);
					if (bitmap != null) {
						bitmap = AdPicCutter.getAdPic4bm(bitmap, w, w);
						bitmap = AdPicCutter.getRoundedCornerBitmap(bitmap,
								(float) (5));
						holder.left_headView.setImageBitmap(bitmap);
					} else {
						holder.left_headView
								.setImageResource(R.drawable.girl_info_default_head);
					}
				} else {
					Bitmap ma = BitmapFactory.decodeResource(
							context.getResources(),
							R.drawable.girl_info_default_head);
					ma = AdPicCutter.getAdPic4bm(ma, w, w);
					ma = AdPicCutter.getRoundedCornerBitmap(ma, (float) (5));
					holder.left_headView.setImageBitmap(ma);
				}

			}

			// A new listener is attached on every bind. Only the right-hand (own) avatar gets one;
			// when offline it shows a toast and returns without starting an activity.
			holder.right_headView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (!NetworkUtil.isConnected(context)) {
						ToastUtil
								.showNetWorkErroToast(
										context,
										context.getString(R.string.network_is_unavailable),
										false);
						return;
					}
					Intent intent = new Intent();
					intent.setClass(context, MainSpaceActivity.class);
					context.startActivity(intent);
				}
			});

		}

		return convertView;
	}

	@Override
	public void downloadSuccess(String imageUrl) {
		// Rebinding the visible rows makes getView ask the loader again, which now finds the
		// downloaded avatar.
		this.notifyDataSetChanged();
	}

	@Override
	public void downloadFailed(String imageUrl) {

	}

	/**
	 * Holds a row's looked-up child views; it is stored as the row's tag so recycled rows skip
	 * findViewById.
	 */
	static class ViewHolder {
		RelativeLayout left, right;
		ImageView left_headView, right_headView;
		TextView left_con, right_con;

	}
}
