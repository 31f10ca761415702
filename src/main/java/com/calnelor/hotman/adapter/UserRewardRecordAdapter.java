/*
 * Shows EditorInfo records as rows of name, reward number and a text field whose spaces are turned
 * into line breaks. setData replaces the list without notifying the view, so the caller must
 * request a refresh afterwards.
 */
package com.calnelor.hotman.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnelor.hotman.R;
import com.calnelor.hotman.entities.EditorInfo;

import java.util.ArrayList;

public class UserRewardRecordAdapter extends BaseAdapter {

    Context context;
    // Data
    ArrayList<EditorInfo> datas;
    // LayoutInflater
    LayoutInflater inflater;

    public void setData(ArrayList<EditorInfo> datas) {
        this.datas = datas;
    }

    public ArrayList<EditorInfo> getData() {
        return datas;
    }

    public UserRewardRecordAdapter(ArrayList<EditorInfo> datas, Context c) {
        this.context = c;
        this.datas = datas;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return datas != null ? datas.size() : 0;
    }

    public Object getItem(int position) {
        // Returns null for a missing list or a negative position; positions past the end still
        // throw from ArrayList.get.
        return datas != null && position >= 0 ? datas.get(position) : null;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(
                    R.layout.layout_user_reward_record_list_item, null);
            holder.name = (TextView) convertView.findViewById(R.id.name_text);
            holder.gold = (TextView) convertView.findViewById(R.id.gold_text);
            holder.data = (TextView) convertView.findViewById(R.id.data_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        {
            // Unlike getCount and getItem this reads datas directly, relying on getCount having
            // returned 0 when the list is null so that no row is requested.
            EditorInfo item = datas.get(position);
            if (item != null) {
                holder.name.setText(item.getName());
                holder.gold.setText(item.getRewardnum());
                // Every space becomes a line break, so "x y z" shows on three lines.
                holder.data.setText(item.getData().replace(" ", "\n"));
            }
        }
        return convertView;
    }

    static class ViewHolder {
        TextView name;
        TextView gold;
        TextView data;
    }
}
