/*
 * Reports a finished task to the server and, when the server accepts it, shows a centered toast
 * with the task's description and the gold it earned. The background step skips the request when
 * the task name is empty or the device is offline, sends it through TaskUtil.do_task, and parses
 * the reply into Task objects while storing the reward in addgold. onPostExecute then builds the
 * toast from that list and addgold, so addgold has to be set in the background step before the UI
 * step reads it. A null result shows nothing.
 */
package com.calnelor.hotman.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.calnelor.hotman.R;
import com.calnelor.hotman.entities.Task;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncDoTask extends
		AsyncTask<String, Object, ArrayList<Task>> {

	Context cont;
	String name;
	/**
	 * addgold is written in doInBackground from the reply's "addgold" and read by
	 * showDoTaskResult; it stays 0 when the reply is not parsed that far.
	 */
	int taskId,addgold=0;
	LayoutInflater inflater;
	View view;
	
	public AsyncDoTask(Context context,String task_name,int id) {
		cont = context;
		name = task_name;
		taskId = id;
	}

	@Override
	protected ArrayList<Task> doInBackground(String... params) {

		ArrayList<Task> result;

		// Returning null here, or after the connectivity check, makes onPostExecute skip the toast
		// entirely.
		if (TextUtils.isEmpty(name)) {
			return null;
		}
		if (!NetworkUtil.isConnected(cont)) {
			return null;
		}
		TaskUtil taskUtil = new TaskUtil(cont);
		String resu = taskUtil.do_task(name,taskId);

		if(!TextUtils.isEmpty(resu)){
			try {
				JSONObject jobj = new JSONObject(resu);
				JSONObject stateobj = jobj.getJSONObject("State");
				int code = stateobj.getInt("Code");
				// Only State.Code 0 together with Contents.status 0 produces a list; any other
				// code or status, or a JSONException from a missing key, falls through to the
				// final null.
				if(code == 0){
					JSONObject contents = jobj.getJSONObject("Contents");
					int status = contents.getInt("status");
					JSONArray tasklistobj = contents.getJSONArray("tasklist");
					if(status == 0){
						addgold = contents.getInt("addgold");
						result = new  ArrayList<Task>();
						for (int i = 0; i < tasklistobj.length(); i++) {
							JSONObject taskobj = tasklistobj.getJSONObject(i);
							Task task = new Task();
							task.setTaskId(taskobj.getInt("taskId"));
							task.setTaskDesc(taskobj.getString("taskDesc"));
							result.add(task);
						}
						return result;
					}
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return null;
	}

	@Override
	protected void onPostExecute(ArrayList<Task> result) {
		if (result != null) {
			showDoTaskResult(result);
		}
	}
	
	private void showDoTaskResult(ArrayList<Task> result){
		Toast toast = Toast.makeText(cont, "", Toast.LENGTH_LONG);
		// The inflater and view are cached in fields, so a second call on the same task reuses the
		// view built by the first.
		if(inflater==null){
			inflater = LayoutInflater.from(cont);
		}
		if(view ==null){
			view = inflater.inflate(R.layout.layout_show_do_task_result_view, null);
		}
		TextView tv = (TextView) view.findViewById(R.id.message_str);
		// Default label used when no task in the returned list has the id this task was
		// constructed with.
		String taskName = "任务完成\t\t";
		for (Task task : result) {
			if(task!=null && task.getTaskId()==taskId){
				taskName = task.getTaskDesc();
				break;
			}
		}
			// For example, a matching description "Sign in" and addgold 5 give the text "Sign
			// in\t\t+5"; with addgold 0 or less the text view is hidden instead.
			tv.setText(taskName+"\t\t+"+addgold);
			if(addgold<=0){
				tv.setVisibility(View.INVISIBLE);
			}
		toast.setView(view);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	

}
