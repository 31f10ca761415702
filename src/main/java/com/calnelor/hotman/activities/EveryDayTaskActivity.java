/*
 * Shows the current user's daily task list and sends each tapped task to the screen that handles
 * it. When the device is online, onCreate starts a LoadTask that fetches the tasks in the
 * background. LoadTask then hands them to the shared TaskItemAdapter and writes the task total
 * into the header. Tapping a row picks a target activity from the task id and state. The
 * invite-code screen is opened for a result, and when it returns result code 11 the list is
 * fetched again. Lifecycle callbacks also report pause and resume to the analytics and push SDKs.
 */
package com.calnelor.hotman.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;
import com.calnelor.hotman.R;
import com.calnelor.hotman.adapter.TaskItemAdapter;
import com.calnelor.hotman.common.Constant;
import com.calnelor.hotman.entities.Task;
import com.calnelor.hotman.utils.NetworkUtil;
import com.calnelor.hotman.utils.TaskUtil;
import com.calnelor.hotman.widget.swipebacklayout.app.SwipeBackActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class EveryDayTaskActivity extends SwipeBackActivity implements View.OnClickListener {
    private Context context;
    private TaskItemAdapter taskAdapter;
    /**
     * Used twice: as the request code when opening the invite-code screen, and as the result code
     * that onActivityResult checks before reloading the list.
     */
    public static int Invite_result = 11;
    private Button back;
    private ListView listView;
    private TextView count_text;
    private TextView total_text;
    private TextView sum_text;
    private TextView task_count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_every_day_task_layout);
        context = this;
        listView = (ListView) findViewById(R.id.list_view);

        count_text = (TextView) findViewById(R.id.activity_erery_day_task_count);
        task_count = (TextView) findViewById(R.id.tv_task_count);
        sum_text = (TextView) findViewById(R.id.activity_erery_day_task_sum);
        total_text = (TextView) findViewById(R.id.activity_erery_day_task_total);
        // The adapter is given the three summary TextViews along with the context; the activity
        // itself only writes the "/N" total into task_count.
        taskAdapter = new TaskItemAdapter(context, count_text, sum_text, total_text);
        listView.setAdapter(taskAdapter);
        back = (Button) findViewById(R.id.back);
        back.setOnClickListener(this);
        // Offline, no request is made, so the list stays empty and no message is shown.
        if (NetworkUtil.isConnected(context)) {
            new LoadTask(context).execute(new HashMap[]{});
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Task task = taskAdapter.getItem(position);
                if (task != null) {
                    Intent inten = null;
                    // Routing by id: 1 goes to the invite-code editor when its state is 0 and to
                    // TaskInfoActivity otherwise, 2 goes to InviteFriendActivity, and 4 to 7 go to
                    // TaskInfoActivity; every target receives the id and state as extras.
                    switch (task.getTaskId()) {
                        case 1://邀请注册
                            if (task.getState() == 0) {
                                Intent inten1 = new Intent(context, EditInviteCodeActivity.class);
                                inten1.putExtra(Constant.Task_ID, task.getTaskId());
                                inten1.putExtra(Constant.Task_State, task.getState());
                                // This return skips the startActivity call below, because this
                                // screen must be started for a result so the list can refresh
                                // afterwards.
                                startActivityForResult(inten1, Invite_result);
                                return;
                            }
                            inten = new Intent(context, TaskInfoActivity.class);
                            inten.putExtra(Constant.Task_ID, task.getTaskId());
                            inten.putExtra(Constant.Task_State, task.getState());
                            break;
                        case 2://邀请好友
                            inten = new Intent(context, InviteFriendActivity.class);
                            inten.putExtra(Constant.Task_ID, task.getTaskId());
                            inten.putExtra(Constant.Task_State, task.getState());
                            break;
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                            inten = new Intent(context, TaskInfoActivity.class);
                            inten.putExtra(Constant.Task_ID, task.getTaskId());
                            inten.putExtra(Constant.Task_State, task.getState());
                            break;
                    }
                    // Any id not listed in the switch, for example 3, leaves inten null, so
                    // tapping that row does nothing.
                    if (inten != null) {
                        context.startActivity(inten);
                    }
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The check is on resultCode, not requestCode, so a reload happens only when the finished
        // screen calls setResult with 11.
        if (resultCode == Invite_result) {
            if (NetworkUtil.isConnected(context)) {
                new LoadTask(context).execute(new HashMap[]{});
            }
        }
    }

    /**
     * Runs the task fetch off the UI thread; the result is typed Object and is cast back to
     * ArrayList<Task> in onPostExecute.
     */
    class LoadTask extends AsyncTask<HashMap<String, String>, Object, Object> {
        Context context;
        public ProgressDialog progressDialog;

        public LoadTask(Context con) {
            this.context = con;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            // The dialog is indeterminate and not cancelable, so it blocks the screen until
            // onPostExecute cancels it.
            progressDialog = ProgressDialog.show(context, null, getString(R.string.get_task_str), true, false);
            progressDialog.show();
        }

        @SuppressWarnings("unchecked")
        @Override
        protected ArrayList<Task> doInBackground(HashMap<String, String>... params) {
            TaskUtil util = new TaskUtil(context);
            // Fetches the list for the logged-in user name, with both filter arguments set to
            // null.
            ArrayList<Task> tasks = util.getTaskList(LoginActivity.getUserName(context), null, null);
            return tasks;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void onPostExecute(Object result) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.cancel();
            }
            if (result != null) {
                ArrayList<Task> tasks = (ArrayList<Task>) result;
                // The header shows the count after a slash; a list of 6 tasks gives "/6".
                task_count.setText("/" + tasks.size());
                if (taskAdapter != null) {
                    taskAdapter.setData(tasks);
                    taskAdapter.notifyDataSetChanged();
                }
            } else {
                // A null result only makes the list visible; the adapter keeps whatever data it
                // already had.
                listView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        JPushInterface.onResume(this);
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            default:
                break;
        }

    }

}
