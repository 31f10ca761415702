/*
 * List adapter that shows one row per EditorInfo with its rank, name, reward count and data text.
 * setData only swaps the list reference, so the caller has to call notifyDataSetChanged before the
 * rows redraw; a null list shows no rows.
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

public class EditortFansTopAdapter extends BaseAdapter {

	ArrayList<EditorInfo> datas;
	LayoutInflater inflater;

	public void setData(ArrayList<EditorInfo> data) {
		this.datas = data;
	}

	Context context;

	public EditortFansTopAdapter(ArrayList<EditorInfo> data,
			Context cont) {
		this.context = cont;
		this.datas = data;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so getView is never asked for a position in it.
		return datas != null ? datas.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return datas != null ? datas.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// Views are inflated once and then recycled, with the holder kept in the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.layout_editor_fans_top_list_item, null);
			holder.rank = (TextView) convertView.findViewById(R.id.rank_text);
			holder.name = (TextView) convertView.findViewById(R.id.name_text);
			holder.gold = (TextView) convertView.findViewById(R.id.gold_text);
			holder.data = (TextView) convertView.findViewById(R.id.data_text);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		EditorInfo info = datas.get(position);
		// A null entry leaves a recycled view showing the previous row's texts.
		if (info != null) {
			holder.name.setText(info.getName());
			holder.rank.setText(info.getRank());
			holder.gold.setText(info.getRewardnum());
			// Each space becomes a line break, so a value like "a b" shows on two lines.
			String dataStr = info.getData().replace(" ", "\n");
			holder.data.setText(dataStr);
		}

		return convertView;
	}

	static class ViewHolder {

		TextView rank;
		TextView name;
		TextView gold;
		TextView data;
	}

}
