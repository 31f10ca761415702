/*
 * Buffers tracking events as JSON records in files under the cache Logs folder and uploads
 * finished files in the background. Each trace call appends one record, ending in ##, to the
 * current file named in shared preferences. A row counter stored there decides when a new file
 * starts, and each new file is registered through LogDBUtil. Starting a new file launches
 * UploadTask, which posts every registered file except the current one as a single JSON object
 * with a tracks list and device info, then deletes the file and its record on success. initTracer
 * sets the static URL and limits; the constructor sets the static folder path.
 */
package com.calnelor.tracer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.calnelor.hotman.database.LogDBUtil;
import com.calnelor.hotman.entities.LogEntity;
import com.calnelor.hotman.utils.UUIDUtil;
import com.calnelor.util.DeviceInfo;
import com.calnelor.util.DeviceInfoUtil;
import com.calnelor.util.Network;
import com.calnelor.hotman.utils.NetworkUtil;
import com.calnelor.hotman.utils.SdCardUtil;
import com.calnelor.util.TracerLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.RandomAccessFile;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 日志统计sdk 的客户端实现类
 * 
 * 
 */
public class Tracer {
	/**
	 * Static, so it holds the path set by the most recently constructed instance; a constructor
	 * must run before trace.
	 */
	private static String LOG_FOLDER;// 存放日志文件的文件夹
	/**
	 * Rows per file: when the row counter reaches a multiple of ROWS, a new file is started.
	 */
	private static int ROWS = 10; // 每个文件最大的行数
	/**
	 * Once the row counter exceeds this and no network is available, trace drops events.
	 */
	private static int MAX_ROWS = 800; // 上传失败保存日志文件夹最大的行数
	private static final String FILE_SUFFIX = ".txt";// 日志文件后缀
	private static final String ACCESS_FILE_PERMISSION = "rw";// RandomAccess文件读写权限
	private static final String SHAREDPREFERENCES = "TRACER_SP";
	private static final String FILE_PATH = "tracer_file_path";
	private static final String FILE_ROWS = "tracer_file_rows";
	/**
	 * Joins lines when a file is read back; records are split by the ## marker, not by this
	 * separator.
	 */
	private static final String VERTICAL_LINE = " ";
	private static String TRACERURL = "";// 默认上传url
	private static final String TRACER_FILTER = "##";
	private static final String TRACER_LOG = "tracerlog";

	private Context context;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;

	// 基本字段
	private final String track_apps = "app";
	private final String track_system = "system";
	private final String track_track = "track";
	private final String track_tracks = "tracks";

	public Tracer(Context context) {
		this.context = context;
		LOG_FOLDER = context.getCacheDir().toString() + File.separator + "Logs";
		sp = this.context.getSharedPreferences(SHAREDPREFERENCES,
				Context.MODE_PRIVATE);
		editor = sp.edit();
	}

	/**
	 * 统计SDK 初始化设定
	 * 
	 * @param maxFileRows
	 *            存储每个日志文件的行数
	 * @param maxSubmitFailedFileRows
	 *            文件上传失败存储列表如果超过一定行数将不在保存
	 * @param uploadURL
	 *            统计日志上传服务器的url
	 */
	public static void initTracer(String uploadURL, int maxFileRows,
			int maxSubmitFailedFileRows) {
		// Non-positive limits keep the current values, while the URL is stored as given.
		TRACERURL = uploadURL;
		if (maxFileRows > 0)
			ROWS = maxFileRows;
		if (maxSubmitFailedFileRows > 0)
			MAX_ROWS = maxSubmitFailedFileRows;
	}

	/**
	 * 开启sdk 的debug模式
	 * 
	 * 测试环境使用,开启后在log 中可以打印相关信息
	 * 
	 */
	public void setDebug() {
		TracerLog.DEBUG = true;
	}

	/**
	 * 用于存储日志信息到本地文件
	 * 
	 * @param actionID
	 *            可以唯一标识动作的id,建议与行为一致
	 * @param parameters
	 *            存储用户行为相关的数据
	 */
	public synchronized void trace(String actionID,
			Map<String, String> parameters) {
		// Goes on when either the SD card check passes or a cache directory exists, and LOG_FOLDER
		// lies under the cache directory.
		boolean exists = SdCardUtil.exists() || context.getCacheDir() != null;
		if (!exists) {
			return;
		}
		File file = new File(LOG_FOLDER);
		if (!file.exists()) {
			file.mkdirs();
		}
		int fileRows = 0;
		fileRows = sp.getInt(FILE_ROWS, 0);
		// Example with MAX_ROWS 800: at a counter of 801 with no network the event is dropped,
		// while with a network it is still recorded.
		if (fileRows > MAX_ROWS && !NetworkUtil.isAvailable(context)) {
			return;
		} else {
			recordLog(parameters);
		}
	}

	/**
	 * 统计日志文件存储
	 * 
	 * @param parameters
	 */
	private synchronized void recordLog(Map<String, String> parameters) {
		// For the first event ever there is no stored path, so a new file is created with the
		// counter at 1 and registered in the database; no upload starts here.
		if (!sp.contains(FILE_PATH)) {
			String content = constructLog(parameters);
			String filePath = constructLogFilePath();
			TracerLog.d("tracer", "first   " + content);
			writeFile(filePath, content);
			editor.putString(FILE_PATH, filePath).commit();
			editor.putInt(FILE_ROWS, 1).commit();
			LogEntity logEntity = new LogEntity(filePath, 0);
			LogDBUtil.getInstance(context).insert(logEntity);
		} else {
			String content = constructLog(parameters);
			TracerLog.d("tracer", "second    " + content);
			String filePath = sp.getString(FILE_PATH, null);
			int fileRows = sp.getInt(FILE_ROWS, 0);
			// With ROWS 10, events 1 to 10 fill the first file. The 11th arrives at count 10,
			// opens a new file, becomes row 11 and starts an upload, and the 21st opens the next
			// one. A successful upload resets the counter to 1.
			if (fileRows % ROWS == 0) {
				String newFilePath = constructLogFilePath();
				writeFile(newFilePath, content);
				editor.putString(FILE_PATH, newFilePath).commit();
				editor.putInt(FILE_ROWS, fileRows + 1).commit();
				LogEntity logEntity = new LogEntity(newFilePath, 0);
				LogDBUtil.getInstance(context).insert(logEntity);
				// Runs after the new path is stored, so UploadTask skips the file now being
				// written and sends the older ones.
				new UploadTask().execute();
			} else {
				writeFile(filePath, content);
				editor.putInt(FILE_ROWS, fileRows + 1).commit();
			}
		}
	}

	private synchronized void writeFile(String filePath, String content) {
		RandomAccessFile raf = null;
		try {
			// The rw mode creates the file if it is missing; seeking to its length appends the
			// record followed by CRLF, and errors are only logged.
			raf = new RandomAccessFile(filePath, ACCESS_FILE_PERMISSION);
			long fileLength = raf.length();
			raf.seek(fileLength);
			raf.write(content.getBytes());
			raf.writeBytes("\r\n");
			raf.close();
		} catch (Exception e) {
			TracerLog.d("tracer", e.toString());
		} finally {
			if (raf != null) {
				try {
					raf.close();
				} catch (Exception e) {
					TracerLog.d("tracer", e.toString());
				}
			}
		}
	}

	private synchronized String readFile(String filePath) {
		FileReader fr;
		StringBuffer temp = new StringBuffer();
		try {
			fr = new FileReader(filePath);
			BufferedReader br = new BufferedReader(fr);

			String content = null;
			// readLine drops the CRLF and lines are rejoined with a space, so the ## markers still
			// separate records; any read error returns null, which UploadTask treats as empty.
			while ((content = br.readLine()) != null) {
				temp.append(content);
				temp.append(VERTICAL_LINE);
			}
			br.close();
			fr.close();
		} catch (Exception e) {
			TracerLog.d("tracer", e.toString());
			return null;
		}
		return temp.toString();
	}

	/**
	 * Builds the device fields for the upload's system entry, with most string values URL-encoded
	 * as UTF-8; on an exception it returns the object with only the fields put so far.
	 */
	private String getSystemObj() {
		JSONObject json = new JSONObject();
		try {
			Context context = this.context;
			DeviceInfo deviceInfo = DeviceInfoUtil.getDeviceInfo(context);
			String uuid = deviceInfo.getUserId();

			json.put("screenwidth",
					deviceInfo.getScreenWidth());
			json.put("screenheight",
					deviceInfo.getScreenHeight());
			String deviceId = deviceInfo.getModel();
			if (!TextUtils.isEmpty(deviceId)) {
				json.put("device_model", URLEncoder.encode(deviceId, "UTF-8"));
			}

			json.put("app_version",
					URLEncoder.encode(deviceInfo.getVersion(), "UTF-8"));
			json.put("app_name",
					URLEncoder.encode(deviceInfo.getAppName(), "UTF-8"));

			json.put(
					"os_version",
					URLEncoder.encode(deviceInfo.getSystemVersion(),
							"UTF-8"));
			json.put("os", URLEncoder.encode("Android", "UTF-8"));

			json.put("imei",
					URLEncoder.encode(DeviceInfoUtil.getIMEI(context), "UTF-8"));

			json.put("uid", URLEncoder.encode(uuid, "UTF-8"));
			json.put("timezone", Utils.getCurrTimeZone());
			json.put("mac", DeviceInfoUtil.getWLANMACAddress(context));
			return json.toString();
		} catch (Exception e) {
			TracerLog.d("tracer", "system info error   " + e.toString());
		}
		return json.toString();
	}

	private synchronized String constructSystemLog(
			Map<String, String> parameters) {
		JSONObject json = new JSONObject();
		JSONObject track = new JSONObject();
		String temp = "";
		try {
			Context context = this.context;
			DeviceInfo deviceInfo = DeviceInfoUtil.getDeviceInfo(context);
			String uuid = deviceInfo.getUserId();
			JSONObject systemObj = new JSONObject();
			systemObj.put("screenwidth",
					deviceInfo.getScreenWidth());
			systemObj.put("screenheight",
					deviceInfo.getScreenHeight());
			String deviceId = deviceInfo.getModel();
			if (!TextUtils.isEmpty(deviceId)) {
				systemObj.put("device_model",
						URLEncoder.encode(deviceId, "UTF-8"));
			}

			systemObj.put("app_version",
					URLEncoder.encode(deviceInfo.getVersion(), "UTF-8"));
			systemObj.put("app_name",
					URLEncoder.encode(deviceInfo.getAppName(), "UTF-8"));

			systemObj.put("os_version",
					URLEncoder.encode(deviceInfo.getSystemVersion(), "UTF-8"));
			systemObj.put("os", URLEncoder.encode("Android", "UTF-8"));

			systemObj.put("imei",
					URLEncoder.encode(DeviceInfoUtil.getIMEI(context), "UTF-8"));
			
			systemObj.put("uid", URLEncoder.encode(uuid, "UTF-8"));
			systemObj.put("timezone", Utils.getCurrTimeZone());
			systemObj.put("mac", DeviceInfoUtil.getWLANMACAddress(context));
			for (Map.Entry<String, String> entry : parameters.entrySet()) {
				track.put(entry.getKey(), entry.getValue());
			}
			track.put("time", System.currentTimeMillis());
			track.put("system", systemObj);
			json.put("track", track);
			temp = json.toString() + TRACER_FILTER;
		} catch (Exception e) {
			temp = json.toString() + TRACER_FILTER;
		}
		return temp;
	}

	/**
	 * Builds one record, {"track":{parameters..., time}} followed by ##. A parameter named time is
	 * replaced by the current milliseconds, and if a put throws before the track is attached, the
	 * record is {}##.
	 */
	private synchronized String constructLog(Map<String, String> parameters) {
		JSONObject json = new JSONObject();
		JSONObject track = new JSONObject();
		String temp = "";
		try {
			for (Map.Entry<String, String> entry : parameters.entrySet()) {
				track.put(entry.getKey(), entry.getValue());
			}
			track.put("time", System.currentTimeMillis());
			json.put("track", track);
			temp = json.toString() + TRACER_FILTER;
		} catch (Exception e) {
			temp = json.toString() + TRACER_FILTER;
		}
		return temp;
	}

	/**
	 * Each call returns a new file under LOG_FOLDER with a fresh UUIDUtil name and the .txt
	 * suffix.
	 */
	private synchronized String constructLogFilePath() {
		StringBuffer temp = new StringBuffer();
		temp.append(LOG_FOLDER).append(File.separator)
				.append(UUIDUtil.generateUUID()).append(FILE_SUFFIX);
		return temp.toString();
	}

	private class UploadTask extends
			AsyncTask<Void, Void, ArrayList<LogEntity>> {
		@Override
		protected ArrayList<LogEntity> doInBackground(Void... params) {
			// Runs off the main thread; every registered file is a candidate except the one the
			// preferences currently name as being written.
			ArrayList<LogEntity> failedLogList = LogDBUtil.getInstance(context)
					.selectAllFailedLogs();
			if (failedLogList == null || failedLogList.size() == 0) {
				return null;
			}
			String temp;
			String tempFilePath = sp.getString(FILE_PATH, null);
			int size = failedLogList.size();
			JSONObject postdata;
			JSONArray tracks;

			for (int i = 0; i < size; i++) {
				LogEntity logEntity = failedLogList.get(i);
				String filePath = logEntity.getFilePath();
				// 当前正在写入的文件不上传
				if (filePath.equalsIgnoreCase(tempFilePath)) {
					continue;
				}

				temp = readFile(filePath);
				if (TextUtils.isEmpty(temp))
					continue;
				// Splits on ## into raw JSON records; blank pieces, such as the space left after
				// the last ##, are skipped below.
				String[] contents = temp.split(TRACER_FILTER);
				if (contents == null) {
					continue;
				}

				postdata = new JSONObject();
				tracks = new JSONArray();
				int contentssize = contents.length;
				String content;
				for (int j = 0; j < contentssize; j++) {
					content = contents[j];
					if (TextUtils.isEmpty(content.trim()))
						continue;
					try {
						JSONObject ntrack = new JSONObject(content);
						if (ntrack == null)
							continue;
						JSONObject track = ntrack
								.getJSONObject(track_track);
						if (track == null)
							continue;
						// An app value moves from its track to the top-level object; when several
						// records carry one, the last one wins.
						if (track.has(track_apps)) {
							String apps = track
									.getString(track_apps);
							postdata.put(track_apps, apps);
							track.remove(track_apps);
						}
						tracks.put(track);
					} catch (Exception e) {
						TracerLog.d("track", "track  put track erro   "
								+ e.toString());
						e.printStackTrace();
					}
				}
				try {
					// Both tracks and system are stored as JSON strings, not as nested JSON
					// values.
					postdata.put(track_tracks, tracks.toString());
					postdata.put(track_system, getSystemObj());
				} catch (Exception e) {
					e.printStackTrace();
					TracerLog.d("track", "track  put tracks erro   "
							+ e.toString());
				}
				String record = postdata.toString();
				if (record.length() == 0)
				{
					this.cancel(true);
					return null;
				}
				List<NameValuePair> parameters = new ArrayList<NameValuePair>();
				try {
					// The whole object is URL-encoded and sent as the single form field tracerlog.
					parameters.add(new BasicNameValuePair(TRACER_LOG, URLEncoder
							.encode(record, "UTF-8")));
				} catch (Exception e) {
					return null;
				}
				TracerLog.d("tracer", "update:   " + record);
				// On success the file and its database record are removed, and the counter resets
				// to 1 under the Tracer lock, since the synchronized trace methods update the same
				// preferences. A failed post keeps both, so the file is tried again on the next
				// upload.
				if (NetworkUtil.isAvailable(context)
						&& Network.getInstance().doPost(TRACERURL, parameters)) {
					if (!filePath.equalsIgnoreCase(tempFilePath)) {
						File file = new File(filePath);
						if (file.exists()) {
							file.delete();
							LogDBUtil.getInstance(context).delete(filePath);
						}
					}
					synchronized (Tracer.this) {
						editor.putInt(FILE_ROWS, 1).commit();
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(ArrayList<LogEntity> result) {
			super.onPostExecute(result);
		}
	}
}
