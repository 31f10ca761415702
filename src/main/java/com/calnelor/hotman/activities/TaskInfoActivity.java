package com.calnelor.hotman.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calnelor.hotman.R;
import com.calnelor.hotman.common.Constant;
import com.calnelor.hotman.utils.TaskUtil;
import com.calnelor.hotman.widget.swipebacklayout.app.SwipeBackActivity;

/**
 * One daily task (id 1 once done, ids 4-7): its name and whether it is finished. Only the id and
 * state come in the intent, so the name is looked up by id.
 */
public class TaskInfoActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_page);
        setPageTitle("任务说明");
        int taskId = getIntent().getIntExtra(Constant.Task_ID, 0);
        // 1 means finished, as in the task list.
        int state = getIntent().getIntExtra(Constant.Task_State, 0);
        String name;
        switch (taskId) {
            case 1:
                name = "填写邀请码";
                break;
            case TaskUtil.START_APP:
                name = "桌面启动";
                break;
            case TaskUtil.DOWN_TASK:
                name = "订阅杂志";
                break;
            case TaskUtil.SHARE_TASK:
                name = "今日分享";
                break;
            case TaskUtil.LOVE_TASK:
                name = "赞过杂志";
                break;
            default:
                name = "";
                break;
        }
        ((TextView) findViewById(R.id.text_page_content)).setText(name + "\n"
                + getString(state == 1 ? R.string.task_info_finished : R.string.task_info_unfinished));
        findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
