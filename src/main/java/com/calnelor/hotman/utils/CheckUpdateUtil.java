/*
 * Checks the server for a newer app version and passes the answer on to the user. A caller builds
 * the utility with an automatic or manual flag, then calls automaticCheckUpdate, which starts
 * CheckUpdateTask only while the network is connected. The task posts the check on a background
 * thread, writes the parsed reply into the instance fields and returns one of the status codes.
 * onPostExecute copies those fields into an UpdateEntity and opens UpdateVersionActivity, or shows
 * a toast for manual checks. showDialog reads the same fields, so it only shows real values after
 * a check has filled them.
 */
package com.calnelor.hotman.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import com.calnelor.hotman.R;
import com.calnelor.hotman.activities.UpdateVersionActivity;
import com.calnelor.hotman.constants.InterfaceType;
import com.calnelor.hotman.entities.UpdateEntity;
import com.calnelor.hotman.network.Network;

import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查软件更新的工具类
 */
public class CheckUpdateUtil
{
	private static final String TAG = "CheckUpdateUtil";
	UpdateEntity updateEntity;
	public SharePreferencesUtil sharedUtil;
	private HashMap<String, String> parameters;
	private Context context;
	private String expiredDays;
	private String version;
	private String url;
	private String pSize;
	private String description;
	private int update;
	/**
	 * The constructor overwrites this; true means a silent background check, false a
	 * user-requested one that shows a progress dialog and result toasts.
	 */
	private boolean isAuto = true;
	private SharedPreferences sp;
	// 上次提醒更新时间（ 单位：毫秒 ）
	private static final String NOTICE_TIME = "notice_day";
	// 更新状态为：无更新
	private static final int NO_UPDATE = 0;
	// 更新状态为：可选择更新
	private static final int UNFORCE_UPDATE = 1;
	// 更新状态为：强制更新
	private static final int FORCE_UPDATE = 2;
	// 更新状态为：升级失败
	private static final int FAILED = -1;
	// 升级模式为：自动升级（程序进入时自动检查版本更新） 1
	private static final int AUTOMATIC = 1;
	private static final String UPGRADE_MODE = "upgrademode";
	/**
	 * Sent to UpdateVersionActivity under "mode": 1 for automatic checks and 2 for manual ones.
	 */
	int mode;

	public CheckUpdateUtil(Context context, boolean type)
	{
		this.context = context;
		sharedUtil = new SharePreferencesUtil(context, false);
		parameters = new HashMap<String, String>();
		isAuto = type;
		if (isAuto)
		{
			mode = AUTOMATIC;
		}
		else
		{
			mode = FORCE_UPDATE;

		}
		// A separate preference file that holds the time of the last optional-update reminder
		// under NOTICE_TIME.
		sp = context.getSharedPreferences("YOKA_SP", Context.MODE_PRIVATE);
	}

	/**
	 * 自动检测更新
	 * 
	 */
	public void automaticCheckUpdate()
	{
		if (NetworkUtil.isConnected(this.context))
		{
			// doInBackground handles only AUTOMATIC, so any other argument ends as FAILED.
			new CheckUpdateTask().execute(AUTOMATIC);
		}
	}

	/**
	 * 检测更新任务
	 */
	private class CheckUpdateTask extends AsyncTask<Integer, Void, Integer>
	{
		ProgressDialog progressDialog;

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			if (!isAuto)
			{
				// Manual checks show a spinner that the user cannot cancel; it stays until
				// onPostExecute closes it.
				progressDialog = ProgressDialog.show(context, null, context.getString(R.string.jiancezhong), true, false);
				progressDialog.setCancelable(false);
			}
		}

		@Override
		protected Integer doInBackground(Integer... params)
		{
			YokaLog.d(TAG, "检测更新操作开始......");
			int type = params[0];
			switch (type)
			{
			case AUTOMATIC:
				parameters.put(UPGRADE_MODE, "1");
				String responseStr = Network.getInstance().requestByPostMethod(context,
						parameters, null, InterfaceType.CHECK_UPDATE);
				YokaLog.d(TAG, "检测更新返回------>" + responseStr);
				// A null response means the request failed; in automatic mode this ends without
				// any message.
				if (responseStr == null){
					YokaLog.d(TAG, "检测软件更新操作请求失败");
					return FAILED;
				}else{
					try
					{
						JSONObject jsonobject = new JSONObject(responseStr);
						// 数据内容属性
						JSONObject contentJson = jsonobject.getJSONObject(CONTENTS);
						// Stored in a field because onPostExecute copies it into the UpdateEntity.
						update = contentJson.getInt(UPDATE);
						switch (update)
						{
						case NO_UPDATE:
							if (!isAuto)
								return NO_UPDATE;
							return NO_UPDATE;

						case UNFORCE_UPDATE:
							url = contentJson.getString(URL);
							version = contentJson.getString(VERSION);
							pSize = contentJson.getString(PSIZE);
							description = contentJson.getString(DESCRIPTION);
							expiredDays = contentJson.getString(EXPIREDDAYS);

							// Automatic checks show an optional update at most once per
							// ExpiredDays window, while manual checks show it every time.
							if (isAuto)
							{
								// 检测上一次提醒时间
								if (sp.contains(NOTICE_TIME))
								{
									YokaLog.d(TAG, "有过期时间");
									long currentTime = System.currentTimeMillis();
									long oldTime = sp.getLong(NOTICE_TIME, 0);
									// The day count is multiplied by a long, so the limit is
									// computed in milliseconds as a long: with ExpiredDays "3" the
									// limit is 259200000 ms, and a reminder stored two days
									// earlier (172800000 ms) is not repeated yet.
									if (currentTime - oldTime > Integer.valueOf(expiredDays) * MILLISECONDS_PER_DAY)
									{
										SharedPreferences.Editor mEditor = sp
												.edit();
										mEditor.putLong(NOTICE_TIME,
												System.currentTimeMillis());
										mEditor.commit();
										return UNFORCE_UPDATE;
									}
								}
								else
								{
									YokaLog.d(TAG, "无过期时间");
									// 保存这次提示时间
									YokaLog.d(TAG, "弹出非强制更新Dialog");
									// This is the first reminder, so store its time; later
									// automatic checks then wait for the window to pass.
									SharedPreferences.Editor mEditor = sp
											.edit();
									mEditor.putLong(NOTICE_TIME,
											System.currentTimeMillis());
									mEditor.commit();
									return UNFORCE_UPDATE;
								}
							}
							else
							{
								return UNFORCE_UPDATE;
							}
							// Reached when the window has not passed: the break leaves the inner
							// switch, control falls through the outer default and the method
							// returns FAILED, for which automatic mode shows nothing.
							break;
						case FORCE_UPDATE:
							url = contentJson.getString(URL);
							version = contentJson.getString(VERSION);
							pSize = contentJson.getString(PSIZE);
							description = contentJson.getString(DESCRIPTION);
							// Forced updates ignore the reminder window and do not read
							// ExpiredDays.
							return FORCE_UPDATE;
						default:
							break;
						}
					}
					catch (JSONException e)
					{
						return FAILED;
					}
				}
			default:
				break;
			}
			// Reached for an unknown argument type, an unknown Update value or a reminder window
			// that has not expired.
			return FAILED;
		}

		@Override
		protected void onPostExecute(Integer result)
		{
			super.onPostExecute(result);
			if (progressDialog != null && progressDialog.isShowing())
			{
				progressDialog.cancel();
			}
			// Built from the fields that doInBackground wrote; for NO_UPDATE and FAILED it is
			// created but never used.
			updateEntity = new UpdateEntity();
			updateEntity.setUpdate(update);
			updateEntity.setUrl(url);
			updateEntity.setVersion(version);
			updateEntity.setpSize(pSize);
			updateEntity.setDescription(description);
			updateEntity.setExpireDays(expiredDays);
			switch (result)
			{
			case NO_UPDATE:
				// Records whether an update is pending; both update cases set it to true.
				sharedUtil.putVersionCheck(false);
				if (!isAuto)
				{
					ToastUtil.showToast(context,
							context.getString(R.string.chekck_str), false);
				}
				break;
			case UNFORCE_UPDATE:
				sharedUtil.putVersionCheck(true);
				Intent ient = new Intent();
				ient.setClass(context, UpdateVersionActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("updateEntity", updateEntity);
				bundle.putInt("mode", mode);
				ient.putExtras(bundle);
				// Starting an activity from a context that may not be an Activity needs a new
				// task.
				ient.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(ient);

				break;
			case FORCE_UPDATE:
				sharedUtil.putVersionCheck(true);
				Intent itent = new Intent();
				itent.setClass(context, UpdateVersionActivity.class);
				Bundle bundl = new Bundle();
				bundl.putSerializable("updateEntity", updateEntity);
				bundl.putInt("mode", mode);
				itent.putExtras(bundl);
				itent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(itent);
				break;
			case FAILED:
				if (!isAuto)
				{
					ToastUtil.showToast(context,
							context.getString(R.string.chekck_str_fail), false);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 显示更新提示对话框，强制更新时取消也会打开下载地址
	 */
	public void showDialog(final int mode)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("软件更新提示");
		StringBuffer info = new StringBuffer();

		// These fields stay null until a check has parsed an update, and StringBuffer appends a
		// null as the text "null".
		info.append(description).append("\r\n");
		info.append("软件版本：").append(version).append("\r\n");
		info.append("软件大小：").append(pSize);

		builder.setMessage(info.toString());

		// The dialog cannot be cancelled, so the user must press one of the two buttons.
		builder.setCancelable(false);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(StringUtils.trim(url)));
				context.startActivity(intent);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Only a forced update opens the download address on cancel; in any other mode
				// cancel just closes the dialog.
				switch (mode)
				{
				case FORCE_UPDATE:
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(StringUtils.trim(url)));
					context.startActivity(intent);
					break;

				default:
					break;
				}
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * JSON keys: the object under Contents holds Update and, when there is an update, Url,
	 * Version, PSize, Description, plus ExpiredDays for optional updates.
	 */
	private static final String CONTENTS = "Contents";
	private static final String URL = "Url";
	private static final String VERSION = "Version";
	private static final String PSIZE = "PSize";
	private static final String DESCRIPTION = "Description";
	private static final String UPDATE = "Update";
	// 提示更新时间
	private static final String EXPIREDDAYS = "ExpiredDays";
	// 一天的毫秒数
	private static final long MILLISECONDS_PER_DAY = 86400000L;

}
