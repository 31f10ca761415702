/*
 * Shows task rows and, while drawing them, accumulates three summary figures into TextViews owned
 * by the caller: completed-task count, gold already taken and gold still claimable. A position
 * adds to these figures only the first time its row is drawn, which the counted set tracks, so
 * rows never scrolled into view do not contribute. setData swaps the list and resets all figures
 * and the set; the caller must then trigger a redraw. The per-row amounts depend on whether the
 * task is done and on whether its id is 2, which has a progress count.
 */
package com.calnelor.hotman.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnelor.hotman.R;
import com.calnelor.hotman.entities.Task;

import java.util.ArrayList;
import java.util.HashSet;

public class TaskItemAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private ArrayList<Task> taskList = null;
    private Context context;
    private TextView count_text;
    private TextView sum_text;
    private TextView total_text;
    /**
     * Scratch values for the row currently being drawn, kept as fields but read only within the
     * same getView call.
     */
    private int total;
    private int sum;
    private int sumSum;
    private int totalSum;
    private int count;
    /**
     * Positions already added to count, totalSum and sumSum; cleared only by setData.
     */
    private HashSet<Integer> counted = new HashSet<Integer>();

    public TaskItemAdapter(Context context, TextView count_text,
                           TextView sum_text, TextView total_text) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
        this.count_text = count_text;
        this.sum_text = sum_text;
        this.total_text = total_text;
    }

    public ArrayList<Task> getData() {
        return taskList;
    }

    /**
     * Resets the running figures but does not notify the view; the summary TextViews keep their
     * old text until rows are redrawn.
     */
    public void setData(ArrayList<Task> temp_taskList) {
        this.taskList = temp_taskList;
        totalSum = 0;
        sumSum = 0;
        count = 0;
        counted.clear();
    }

    /**
     * The position is ignored; this only forwards to the plain refresh.
     */
    public void notifyDataSetChanged(int position) {
        super.notifyDataSetChanged();
    }

    public int getCount() {
        return taskList != null ? taskList.size() : 0;
    }

    public Task getItem(int position) {
        return taskList != null ? taskList.get(position) : null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.listview_item_task, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.task_name);
            holder.gold = (TextView) convertView.findViewById(R.id.task_gold);
            holder.state = (TextView) convertView.findViewById(R.id.task_state);
            holder.tag = (ImageView) convertView
                    .findViewById(R.id.task_tag_state);
            holder.gold_state = (ImageView) convertView
                    .findViewById(R.id.task_gold_state);
            // Saves the original gold icon background so an unfinished task drawn into a view last
            // used for a finished one can restore it.
            holder.goldBackground = holder.gold_state.getBackground();
            holder.layout = (RelativeLayout) convertView
                    .findViewById(R.id.layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        {
            Task task = getItem(position);
            if (task != null) {
                // HashSet.add returns true only when the position was absent, so redraws while
                // scrolling do not add a row twice.
                boolean first = counted.add(position);

                // Task ids not listed leave whatever badge the recycled view had; a finished
                // task's badge is overwritten with mrrw_2 below anyway.
                switch (task.getTaskId()) {
                    case 2:
                        holder.tag.setBackgroundResource(R.drawable.mrrw_1);
                        break;
                    case 1:
                        holder.tag.setBackgroundResource(R.drawable.mrrw_0);
                        break;
                    case 4:
                        holder.tag.setBackgroundResource(R.drawable.mrrw_2);
                        break;
                    case 5:
                        holder.tag.setBackgroundResource(R.drawable.mrrw_3);
                        break;
                    case 6:
                        holder.tag.setBackgroundResource(R.drawable.mrrw_4);
                        break;
                    case 7:
                        holder.tag.setBackgroundResource(R.drawable.mrrw_5);
                        break;
                }
                holder.name.setText(task.getTaskDesc());
                holder.gold.setText("+" + task.getGoldNumber());
                // For a finished task with id 2, userDoNum 3, totalNum 5 and gold 10, sum is
                // 3*10=30 and total is (5-3)*10=20; any other finished task takes its whole gold
                // as sum and adds 0 to total.
                if (task.getState() == 1) {
                    holder.state.setText(Html
                            .fromHtml("<font color=\"#d0d0d0\">已完成</font>"));
                    if (first) {
                        count++;
                    }
                    // The text is refreshed on every draw, but the count rises only on a
                    // position's first draw.
                    count_text.setText("" + count);
                    holder.tag.setBackgroundResource(R.drawable.mrrw_2); //已完成任务标识
                    holder.gold_state.setBackgroundResource(R.drawable.youbi_gray);
                    if (task.getTaskId() == 2) {
                        sum = task.getUserDoNum() * task.getGoldNumber();
                        total = (task.getTotalNum() - task.getUserDoNum())
                                * task.getGoldNumber();
                        String str = task.getUserDoNum() + "/"
                                + task.getTotalNum();
                        holder.state
                                .setText(Html
                                        .fromHtml("<font color=\"#d0d0d0\">"
                                                + str + "</font>"));

                    } else {
                        total = 0;
                        sum = task.getGoldNumber();
                    }

                } else {
                    holder.gold_state.setBackgroundDrawable(holder.goldBackground);

                    // Unfinished id-2 tasks show progress with the done count in red and use the
                    // same sum and total arithmetic as finished ones.
                    if (task.getTaskId() == 2) {

                        holder.state.setText(Html
                                .fromHtml("<font color=\"#ca3a3a\">"
                                        + task.getUserDoNum() + "</font>"
                                        + "/" + task.getTotalNum()));

                        sum = task.getUserDoNum() * task.getGoldNumber();
                        total = (task.getTotalNum() - task.getUserDoNum())
                                * task.getGoldNumber();

                    } else {
                        // Any other unfinished task has taken nothing yet, so its whole gold goes
                        // to total, the claimable figure.
                        sum = 0;
                        total = task.getGoldNumber();
                        holder.state.setText(Html
                                .fromHtml("<font color=\"#ca3a3a\">未完成</font>"));
                    }

                }
                // Each task adds to the totals once, the first time its row is drawn; only setData
                // resets them.
                if (first) {
                    totalSum = totalSum + total;
                    sumSum = sumSum + sum;
                }
                total_text.setText("可领 " + totalSum);
                sum_text.setText("今日已领 " + sumSum);
            }
        }

        return convertView;
    }

    static class ViewHolder {
        TextView name;
        RelativeLayout layout;
        TextView gold;
        TextView state;
        TextView total;
        ImageView tag;
        ImageView gold_state;
        Drawable goldBackground;
    }
}
