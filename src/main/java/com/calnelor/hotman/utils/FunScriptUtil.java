/*
 * Fetches pages of items from a network interface on a background task, parses the JSON reply into
 * FunScriptStruc objects and hands them to callers through one shared list that is filled only
 * when the task finishes. getNewDate and getMoreDate clear that list, set the request parameters
 * and start a RequestTask only if none is running. The task parses into fetchedList off the UI
 * thread, then moves the items into dateList and calls the listener on the UI thread. Parsed items
 * also go into a bounded queue that makeLocalDate serializes to a file and getLocalDate reads
 * back. CleanCache saves that queue, prunes the image folder past a size cap and can end the
 * process.
 */
package com.calnelor.hotman.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.calnelor.hotman.constants.Directory;
import com.calnelor.hotman.constants.InterfaceType;
import com.calnelor.hotman.entities.FunScriptStruc;
import com.calnelor.hotman.network.Network;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton. dateList is handed to callers by reference and filled later by
 * RequestTask when its request completes.
 */
public class FunScriptUtil {

	public	static final String FIRST_REQUEST = "first_request";
	public	static final int MESSAGE_FUN_SCR_REQUEST_SUCCESS = 5001;
	public	static final int MESSAGE_FUN_SCR_REQUEST_ERROR = 5002;

	/**
	 * Created once by getInstance; the Handler argument is passed to the constructor but not
	 * stored.
	 */
	private static FunScriptUtil instance = null;

	private final String INTERFACE_TYPE = "type";
	private final String INTERFACE_ID = "id";
	private final String INTERFACE_PAGESIZE = "pagesize";
	private final String INTERFACE_PLAT = "plat";
	private final String INTERFACE_PLAT_VALUE = "android";
	private final String INTERFACE_SORT = "sort";

	public static String LIKE = "1";
	public static String FORWARD = "2";
	public static String UNLIKE = "3";

	/**
	 * Parameter slots in the order type, id, page size, sort; each execute gets a clone, so a
	 * later call can overwrite them without changing a running task.
	 */
	private String[] mparams = new String[4];

	private Context mContext;

	private ArrayList<FunScriptStruc> dateList;

	/**
	 * Filled on the background thread by getDateFromJson and drained into dateList in
	 * onPostExecute.
	 */
	private ArrayList<FunScriptStruc> fetchedList = new ArrayList<FunScriptStruc>();

	private final int localDateSize = 2000;
	private BlockingQueue<FunScriptStruc> localDateQueue;
	
	SharePreferencesUtil preferencesUtil;

	/**
	 * The time passed to getNewDate, used to stop parsing at an already shown item and to detect
	 * FIRST_REQUEST.
	 */
	private String lastTime = null;

	private boolean pullToRefresh = false;

	/**
	 * 100 * 1024 * 1024 = 104,857,600 bytes.
	 */
	private final long localImgSizeMax = 100 * 1024 * 1024;

	private OnLoadJokesListener listener;

	public interface OnLoadJokesListener{
		public void OnLoadFail();
		public void OnLoadSuccess();
		
	}
	
	/**
	 * Set before execute and cleared in onPostExecute; while true, further requests only clear
	 * dateList and return it without fetching.
	 */
	private static boolean taskRunning;

	public static synchronized FunScriptUtil getInstance(Context context,Handler handler) {
		if (instance == null)
			instance = new FunScriptUtil(context,handler);
		return instance;
	}

	private FunScriptUtil(Context context,Handler handler) {
		mContext = context;
		dateList = new ArrayList<FunScriptStruc>();
		localDateQueue = new ArrayBlockingQueue<FunScriptStruc>(localDateSize);
		taskRunning = false;

	}

	public void setOnLoadJokesListener(OnLoadJokesListener listener) {
		this.listener = listener;
	}

	/**
	 * Requests type "0" with an empty id and a page of 30; the returned list is empty now and
	 * filled when the task completes.
	 */
	public synchronized ArrayList<FunScriptStruc> getNewDate(String joke_time,
			String sort) {
		dateList.clear();
		lastTime = joke_time;
		pullToRefresh = true;
		mparams[0] = "0";
		mparams[1] = "";
		mparams[2] = "30";
		mparams[3] = sort;
		if (!taskRunning) {
			taskRunning = true;
			new RequestTask().execute(mparams.clone());
		}

		return dateList;
	}

	/**
	 * Requests type "1" with joke_time as the id, so no early stop on a known time applies here.
	 */
	public synchronized ArrayList<FunScriptStruc> getMoreDate(String joke_time,
			String size, String sort) {
		dateList.clear();
		pullToRefresh = false;
		mparams[0] = "1";
		mparams[1] = joke_time;
		mparams[2] = size;
		mparams[3] = sort;
		if (!taskRunning) {
			taskRunning = true;
			new RequestTask().execute(mparams.clone());
		}

		return dateList;
	}

	public synchronized ArrayList<FunScriptStruc> getLocalDate() {
		return readDateFromFile(Directory.JOKES_LOCAL_DATE);
	}

	/**
	 * An empty queue writes nothing, leaving any earlier file in place.
	 */
	public void makeLocalDate() {
		if (localDateQueue.size() != 0)
			writeDateToFile((ArrayBlockingQueue<FunScriptStruc>) localDateQueue, Directory.JOKES_LOCAL_DATE);
	}

	public void cleanLocalImg(boolean exitApp) {

		new CleanCache().execute(exitApp);

	}

	/**
	 * Returns "0" at once whatever the request does; type is one of LIKE, FORWARD or UNLIKE.
	 */
	public String jokeLike(String type, String joke_id) {

		new likeOrUnlikeTask()
				.execute(new String[] { type, joke_id });

		return "0";
	}

	/**
	 * Items are built only when State.Code is 0; a missing key throws JSONException, which stops
	 * parsing but keeps the items already added to fetchedList and the queue.
	 */
	private void getDateFromJson(String json) {
		if (json == null)
			return;
		try {
			JSONObject jsonObject = new JSONObject(json);

			JSONObject stateJson = jsonObject.getJSONObject("State");
			if (stateJson.getInt("Code") == 0) {
				JSONObject contentsJson = jsonObject.getJSONObject("Contents");
				JSONArray dataJsonArray = contentsJson.getJSONArray("Data");

				for (int i = 0; i < dataJsonArray.length(); i++) {
					JSONObject dataJson = dataJsonArray.getJSONObject(i);
					FunScriptStruc mFunScriptStruc = new FunScriptStruc(
							dataJson.getString("forward"),
							dataJson.getString("id"), dataJson.getString("img"),
							dataJson.getString("like"),
							dataJson.getString("size"),
							dataJson.getString("link"),
							dataJson.getString("height"),
							dataJson.getString("width"),
							dataJson.getString("comment"),
							dataJson.getString("time"),
							dataJson.getString("step"), dataJson.getString("publishtime"));
					// && binds tighter than ||, so both cases need the first item; its publishtime
					// is saved on a refresh or on the first request.
					if (((i == 0) && pullToRefresh)
							|| (i == 0) && (lastTime.equals(FunScriptUtil.FIRST_REQUEST))) {
						if(preferencesUtil == null)
							preferencesUtil = new SharePreferencesUtil(mContext, false);
						preferencesUtil.putString(
								preferencesUtil.key_joke_last_time, mFunScriptStruc.getPublishtime());
					}
					fetchedList.add(mFunScriptStruc);

					// On refresh, meeting the item whose time equals lastTime means the rest are
					// already shown: with times t5, t4, t3 and lastTime t4, fetchedList keeps only
					// t5 and t4 is never queued.
					if(pullToRefresh && (dataJson.getString("time").equals(lastTime))){
						fetchedList.remove(fetchedList.size()-1);
						return;
					}

					// Keep only the newest localDateSize items, dropping the oldest
					if (localDateQueue.size() < localDateSize)
						localDateQueue.add(mFunScriptStruc);
					else {
						// ArrayBlockingQueue.add throws when full, so the oldest is polled first
						// to make room.
						localDateQueue.poll();
						localDateQueue.add(mFunScriptStruc);
					}

				}

			}

		} catch (JSONException e) {

			e.printStackTrace();
		}

	}

	/**
	 * Writes every item into one ObjectOutputStream buffered in memory, then replaces the file
	 * with the whole byte array; any exception is printed and swallowed.
	 */
	public void writeDateToFile(ArrayBlockingQueue<FunScriptStruc> rsls,
			String Path) {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos;

			oos = new ObjectOutputStream(baos);
			FunScriptStruc item;
			Iterator<FunScriptStruc> iter = rsls.iterator();
			while (iter.hasNext()) {
				item = iter.next();

				oos.writeObject(item);
			}

			byte[] data = baos.toByteArray();
			OutputStream os = new FileOutputStream(new File(Path));
			try {
				os.write(data);
				os.flush();
			} finally {
				os.close();
			}

		} catch (Exception e) {

			e.printStackTrace();

		}

	}

	/**
	 * Reads objects while the file stream reports bytes available; a missing file or any failure
	 * returns what was read so far, possibly empty.
	 */
	public ArrayList<FunScriptStruc> readDateFromFile(String Path) {

		ArrayList<FunScriptStruc> rsls = new ArrayList<FunScriptStruc>();
		try {

			FileInputStream fis = new FileInputStream(Path);
			try {
				ObjectInputStream ois = new ObjectInputStream(fis);

				while (fis.available() > 0) {
					FunScriptStruc item = (FunScriptStruc) ois.readObject();
					rsls.add(item);
				}
				ois.close();
			} finally {
				fis.close();
			}

		} catch (Exception e) {

			e.printStackTrace();
		}

		return rsls;
	}

	/**
	 * Posts the type and id; any error is ignored and nothing is reported back.
	 */
	private class likeOrUnlikeTask extends AsyncTask<String, Integer, Void> {

		@Override
		protected Void doInBackground(String... params) {
			HashMap<String, String> mRequestParams = new HashMap<String, String>();

			mRequestParams.put(INTERFACE_TYPE, params[0]);
			mRequestParams.put(INTERFACE_ID, params[1]);

			try {

				Network.getInstance().requestByPostMethod(
						mContext, mRequestParams, null,
						InterfaceType.FUN_LIKE_INTERFACE);

			} catch (Exception e) {

			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

		}

	}

	private class RequestTask extends AsyncTask<String, Integer, Void> {

		/**
		 * Set only when the network call throws; a null reply or a non-zero code still reports
		 * success with whatever fetchedList holds.
		 */
		private boolean failed;

		@Override
		protected Void doInBackground(String... params) {
			taskRunning = true;
			HashMap<String, String> mRequestParams = new HashMap<String, String>();

			mRequestParams.put(INTERFACE_TYPE, params[0]);
			mRequestParams.put(INTERFACE_ID, params[1]);
			mRequestParams.put(INTERFACE_PAGESIZE, params[2]);
			mRequestParams.put(INTERFACE_PLAT, INTERFACE_PLAT_VALUE);
			mRequestParams.put(INTERFACE_SORT, params[3]);
			String json = null;
			try {

				 json = Network.getInstance().requestByPostMethod(
						mContext, mRequestParams, null,
						InterfaceType.FUN_SCR_INTERFACE);

			} catch (Exception e) {

				failed = true;
			}

			// Runs on the background thread; a null json returns at once.
			getDateFromJson(json);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			taskRunning = false;
			// Clearing after the copy gives the next task an empty fetchedList.
			dateList.addAll(fetchedList);
			fetchedList.clear();
			if (failed)
				listener.OnLoadFail();
			else
				listener.OnLoadSuccess();

		}

	}

	private class CleanCache extends AsyncTask<Boolean, Void, Void> {

		boolean exitApp;

		@Override
		protected void onPreExecute() {
			exitApp = false;
		}

		@Override
		protected Void doInBackground(Boolean... params) {
			exitApp = params[0];
			makeLocalDate();
			// When the folder exceeds the cap, its files are removed.
			if (GetFileSize.getFileSize(Directory.JOKES_LOCAL_IMG_FILE) > localImgSizeMax)
				deleteExpiredFolder(Directory.JOKES_LOCAL_IMG_FILE);

			return null;

		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs after doInBackground, so the queue file is written before the process is
			// killed.
			if (exitApp) {
				int id = android.os.Process.myPid();
				android.os.Process.killProcess(id);
			}
		}

	}

	/**
	 * Deletes files through deleteNode and recurses into subdirectories, which are emptied of
	 * files but not removed themselves.
	 */
	private void deleteExpiredFolder(String path) {

		File dir = new File(path);
		File[] files = dir.listFiles();

		if (files != null) {
			for (int i = 0; i < files.length; i++) {

				if (!files[i].isDirectory())
					deleteNode(files[i]);
				else {

					deleteExpiredFolder(files[i].getAbsolutePath());

				}

			}
		}

	}

	// Deletes recursively, keeping any file named jokes.out
	private void deleteNode(File node) {

		if (node.isDirectory()) {

			if (node.list().length != 0) {

				String[] files = node.list();

				for (String temp : files) {

					if (temp != "jokes.out") {

						File fileDelete = new File(node, temp);
						deleteNode(fileDelete);
					}

				}

				// A directory is removed only if nothing is left, so a kept jokes.out also keeps
				// its parent.
				if (node.list().length == 0)
					node.delete();
			} else
				node.delete();

		} else {
			if (!node.getName().equals("jokes.out"))
				node.delete();
		}

	}

}
