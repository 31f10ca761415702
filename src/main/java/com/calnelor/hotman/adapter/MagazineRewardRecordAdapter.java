/*
 * Shows reward records as list rows: getView fills each row with the name, date and reward amount
 * from one EditorInfo. Recycled rows keep a ViewHolder in their tag, so the view lookups run only
 * when a row is first inflated. The image download callback only refreshes the list.
 */
package com.calnelor.hotman.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnelor.hotman.R;
import com.calnelor.hotman.entities.EditorInfo;
import com.calnelor.hotman.utils.AsynImageLoader;

import java.util.ArrayList;

public class MagazineRewardRecordAdapter extends BaseAdapter implements
		AsynImageLoader.ImageDownloadListener {

	ArrayList<EditorInfo> datas = new ArrayList<EditorInfo>();

	Context context;
	LayoutInflater inflater;

	LinearLayout.LayoutParams params_image;

	public MagazineRewardRecordAdapter(ArrayList<EditorInfo> data, Context cont) {
		this.context = cont;
		datas = data;
		this.inflater = LayoutInflater.from(context);
		// Computes a square image size of 11% of the display width, so 1080 px gives 118 px. The
		// context must be an Activity, or the cast throws.
		int w = (int) (((Activity) cont).getWindowManager()
				.getDefaultDisplay().getWidth() * 0.11);
		params_image = new LinearLayout.LayoutParams(w, w);
	}

	public void setData(ArrayList<EditorInfo> data) {
		this.datas = data;
	}

	public ArrayList<EditorInfo> getData() {
		return datas;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows.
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
		// 界面加载
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = this.inflater.inflate(
					R.layout.layout_magazine_reward_record_list_item, null);

			// 时间
			holder.date = (TextView) convertView.findViewById(R.id.data_text);

			// 金额
			holder.reware_gold = (TextView) convertView
					.findViewById(R.id.reword_gold);
			// 昵称
			holder.name = (TextView) convertView
					.findViewById(R.id.reworder_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 数据加载
		EditorInfo info = datas.get(position);
		// A null entry skips filling, so a recycled row keeps the text it showed before.
		if (info != null) {
			holder.name.setText(info.getName());
			holder.date.setText(info.getData());
			// Appending "" turns the reward number into a String, so setText shows it as text.
			holder.reware_gold.setText(info.getRewardnum() + "");
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView headimage;

		TextView name;

		TextView date;

		TextView desText;

		TextView reware_gold;
	}

	@Override
	public void downloadSuccess(String imageUrl) {
		// Any finished download redraws every row.
		notifyDataSetChanged();
	}

	@Override
	public void downloadFailed(String imageUrl) {
	}
}
