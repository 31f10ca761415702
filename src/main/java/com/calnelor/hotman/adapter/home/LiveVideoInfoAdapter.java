/*
 * Shows live rooms as list rows and takes the viewer from a tapped row into that room. getView
 * binds each LiveGroup's cover, avatar, nickname, title and viewer count into recycled rows. A tap
 * checks the network and refuses the user's own room. On mobile data it asks for confirmation
 * first, then has QavsdkControl enter the room by number. While registerReceiver is in effect, the
 * room-create-complete broadcast starts AvActivity with the tapped room's details and reports the
 * entry to the server. currInfo, roomNum and groupId are set on each tap and read later by the
 * dialog and the receiver, so they always act on the last tapped row.
 */
package com.calnelor.hotman.adapter.home;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.tencent.avsdk.CircularImageButton;
import com.tencent.avsdk.UserInfo;
import com.tencent.avsdk.control.QavsdkControl;
import com.calnelor.hotman.R;
import com.calnelor.hotman.activities.AvActivity;
import com.calnelor.hotman.activities.LoginActivity;
import com.calnelor.hotman.application.MagazineApplication;
import com.calnelor.hotman.entities.LiveGroup;
import com.calnelor.hotman.network.http.request.HttpRequestEngine;
import com.calnelor.hotman.utils.DeviceInfoUtil;
import com.calnelor.hotman.utils.NetworkUtil;
import com.calnelor.hotman.utils.ToastUtil;
import com.calnelor.hotman.widget.DeleteDialog;

import java.util.List;

public class LiveVideoInfoAdapter extends ArrayAdapter<LiveGroup> {

	/**
	 * Layout inflated for each new row; also passed to ArrayAdapter.
	 */
	private int resourceId;
	private Activity context = null;
	/**
	 * Shared by every cover image: width fills the parent and height equals the screen width from
	 * DeviceInfoUtil, so covers show as squares on full-width rows.
	 */
	private RelativeLayout.LayoutParams params;

	private UserInfo mSelfUserInfo; // 自己的用户信息
	private QavsdkControl mQavsdkControl; // Sdk控制

	/**
	 * Item captured when a row is tapped; the receiver reads it later for the AvActivity extras.
	 */
	private LiveGroup currInfo;
	/**
	 * Overwritten on every getView call and only used while binding that row.
	 */
	private LiveGroup liveVideoInfo;

	/**
	 * Kept as strings and parsed with Integer.parseInt only when entering a room or starting
	 * AvActivity.
	 */
	private String roomNum;
	private String groupId;

	public LiveVideoInfoAdapter(Activity context, int textViewResourceId,
			List<LiveGroup> objects) {
		super(context, textViewResourceId, objects);
		this.resourceId = textViewResourceId;
		this.context = context;
		params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
                DeviceInfoUtil.getDeviceInfo(context).getScreenWidth());

		/* 获取房间控制对象 */
		mQavsdkControl = ((MagazineApplication) context.getApplicationContext())
				.getQavsdkControl();
		// Both cast the application context to MagazineApplication, so the adapter only works in
		// an app using that Application class.
		mSelfUserInfo = ((MagazineApplication) context.getApplicationContext())
				.getmSelfUserInfo();

	}

	@Override
	public LiveGroup getItem(int position) {
		return super.getItem(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means a new row: inflate it and cache its views in a ViewHolder tag;
		// otherwise reuse the cached views.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					resourceId, null);

			holder = new ViewHolder();
			holder.imageViewCoverImage = (ImageView) convertView
					.findViewById(R.id.image_view_live_cover_image);
			// FIT_XY stretches the cover to the square params whatever the image's aspect ratio.
			holder.imageViewCoverImage.setScaleType(ImageView.ScaleType.FIT_XY);
			holder.imageViewCoverImage.setLayoutParams(params);
			holder.imageButtonUserLogo = (CircularImageButton) convertView
					.findViewById(R.id.image_btn_user_logo);
			holder.textViewUserName = (TextView) convertView
					.findViewById(R.id.text_view_user_name);
			holder.textViewLiveTitle = (TextView) convertView
					.findViewById(R.id.text_view_live_title);
			holder.textViewLiveViewer = (TextView) convertView
					.findViewById(R.id.text_view_live_viewer);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		/** 填充数据 **/

		liveVideoInfo = getItem(position);
        String coverUrl = liveVideoInfo.CoverimagePath;

        Glide.with(context).load(coverUrl).crossFade().into(holder.imageViewCoverImage);

		// TextUtils.isEmpty is true for both null and "". The default icon is also needed so a
		// recycled row does not keep the previous row's avatar.
		if (!TextUtils.isEmpty(liveVideoInfo.Userheadimg)) {
            Glide.with(context).load(liveVideoInfo.Userheadimg).crossFade().into(holder.imageButtonUserLogo);
		} else {
			holder.imageButtonUserLogo
					.setImageResource(R.drawable.live_user_icon);
		}
		holder.textViewUserName.setText(liveVideoInfo.nickname);
		// For example, UserCount 25 shows as "观众25人".
		holder.textViewLiveViewer.setText("观众" + liveVideoInfo.UserCount + "人");
		holder.textViewLiveTitle.setText(liveVideoInfo.ChatTitle);

		// A new listener is set on every bind, so a recycled row always acts on its current
		// position.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (NetworkUtil.isAvailable(context)) {
					currInfo = getItem(position);
					roomNum = currInfo.RoomNum;
					groupId = currInfo.GroupID;
					// Entering one's own room is refused with a toast.
					if (currInfo.Username.equals(LoginActivity
							.getUserName(context))) {
						ToastUtil.showToast(context, "无法进入", false);
					} else {
						// Mobile data needs confirmation through the dialog; any other connection
						// enters at once.
						if (NetworkUtil.isMobileNetwork(context)) {
							showDialog();
						} else {
							// Marking the user as a viewer lets the receiver react to the coming
							// broadcast.
							mSelfUserInfo.isCreater = false;
							createRoom(roomNum);
						}
					}
				} else {
					ToastUtil.showNetWorkErroToast(context,
							context.getString(R.string.network_is_unavailable),
							false);
				}

			}
		});
		return convertView;
	}

	/**
	 * Built once and reused; its OK handler reads roomNum when pressed, so it enters the latest
	 * tapped room.
	 */
	DeleteDialog liveDialog;

	/**
	 * 弹出的显示对话框
	 */
	private void showDialog() {
		if (liveDialog == null) {
			liveDialog = new DeleteDialog();
			liveDialog.DeleteDialogBuilder(context);
			liveDialog.setContentText("是否确定在移动网络下进入直播间");
			liveDialog.setOkText("是");
			liveDialog.setCancelButtonText("否");

			liveDialog.setOkButtonListener(new DeleteDialog.OkButtonListener() {

				@Override
				public void okOnClick() {
					mSelfUserInfo.isCreater = false;
					createRoom(roomNum);
					liveDialog.cancel();
				}
			});
			liveDialog.setCancelButtonListener(new DeleteDialog.CancelButtonListener() {
				@Override
				public void cancelOnClick() {
					liveDialog.cancel();
				}
			});
		}
		liveDialog.show();
	}

	/**
	 * Row views cached in the row's tag so findViewById runs once per inflated row.
	 */
	static class ViewHolder {
		public ImageView imageViewCoverImage;
		public CircularImageButton imageButtonUserLogo;
		public TextView textViewUserName;
		public TextView textViewLiveTitle;
		public TextView textViewLiveViewer;

	}

	/**
	 * 注册广播
	 */
	public void registerReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.tencent.avsdk.ACTION_ROOM_CREATE_COMPLETE");
		intentFilter.addAction("com.tencent.avsdk.ACTION_CLOSE_ROOM_COMPLETE");
		// Must be paired with unregisterReceiver; until then the receiver can fire for either
		// action.
		context.registerReceiver(mBroadcastReceiver, intentFilter);
	}

	/**
	 * 反注册广播
	 */
	public void unregisterReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.tencent.avsdk.ACTION_ROOM_CREATE_COMPLETE");
		intentFilter.addAction("com.tencent.avsdk.ACTION_CLOSE_ROOM_COMPLETE");
		// Unregistering a receiver that is not registered throws IllegalArgumentException, so call
		// this only after registerReceiver.
		context.unregisterReceiver(mBroadcastReceiver);
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			int mCreateRoomErrorCode;

			// Broadcasts are ignored while the user is the room's creator.
			if (!mSelfUserInfo.isCreater) {
				if (action
						.equals("com.tencent.avsdk.ACTION_ROOM_CREATE_COMPLETE")) {
					// A missing extra defaults to 0, which counts as success.
					mCreateRoomErrorCode = intent.getIntExtra(
							"av_error_result", 0);
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					// Needs both a success code and a tapped item; otherwise nothing is started.
					if (mCreateRoomErrorCode == 0 && currInfo != null) {
						/** 进入直播界面，进入直播间 **/
						// Started from the list screen: the receiver's context need not be an Activity.
						LiveVideoInfoAdapter.this.context.startActivity(new Intent(context,
								AvActivity.class)
								.putExtra("roomnum",
										Integer.parseInt(roomNum))
								.putExtra("selfIdentifier",
										currInfo.UserId)
								.putExtra("groupid", groupId)
								.putExtra("roomimage",
										currInfo.CoverimagePath)
								.putExtra("praisenum",
										Integer.parseInt(currInfo.PraiseNum)));

						// Reports the entry after AvActivity is started.
						enterRoom();

					}
				} else if (action.equals("com.tencent.avsdk.ACTION_CLOSE_ROOM_COMPLETE")) {
				}
			}

		}
	};

	/**
	 * 网络请求加入房间
	 */
	private void enterRoom() {
		// Sends the room number and the logged-in user id; all three callbacks ignore the outcome.
		HttpRequestEngine.getInstance(context).EnterRoom(new HttpRequestEngine.HttpListener<String>() {

			@Override
			public void Success(String results) {

			}

			@Override
			public void Error(VolleyError error) {

			}

			@Override
			public void Cache(String results) {

			}

		}, roomNum, LoginActivity.getUserid(context));
	}

	/**
	 * 创建房间
	 */
	private void createRoom(String roomNum) {
		/* 如果网络不可用 */
		if (!NetworkUtil.isNetworkAvailable(context)) {
			// Without a network only a toast is shown and no room is entered.
			Toast.makeText(context,
					context.getString(R.string.network_error_content),
					Toast.LENGTH_SHORT).show();
			return;
		}

		// An empty or null room number does nothing; a non-numeric one makes parseInt throw
		// NumberFormatException.
		if (!TextUtils.isEmpty(roomNum)) {
			Toast.makeText(context, "正在进入直播中...", Toast.LENGTH_LONG).show();
			// Only asks the SDK to enter; the receiver starts AvActivity.
			mQavsdkControl.enterRoom(Integer.parseInt(roomNum));
		}
	}
}
