/*
 * List adapter for a ranked list of editors: each row shows a rounded avatar, the name and a badge
 * for ranks 1 to 3, and tapping the row opens EditorFansTopActivity for that editor when the
 * network is up. Avatars come from AsynImageLoader with this adapter as the listener. When a
 * download succeeds, downloadSuccess calls notifyDataSetChanged, so getView runs again and asks
 * the loader once more. setData only swaps the list reference, so the caller must notify the
 * adapter itself.
 */
package com.calnelor.hotman.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnelor.hotman.R;
import com.calnelor.hotman.activities.EditorFansTopActivity;
import com.calnelor.hotman.constants.Directory;
import com.calnelor.hotman.entities.EditorInfo;
import com.calnelor.hotman.utils.AsynImageLoader;
import com.calnelor.hotman.utils.BitmapUtil;
import com.calnelor.hotman.utils.FileUtil;
import com.calnelor.hotman.utils.NetworkUtil;
import com.calnelor.hotman.utils.ToastUtil;

import java.util.ArrayList;

public class EditortopAdapter extends BaseAdapter implements AsynImageLoader.ImageDownloadListener {

	ArrayList<EditorInfo> datas;
	LayoutInflater inflater;
	/**
	 * One loader is shared by all rows and reports finished downloads back through
	 * downloadSuccess.
	 */
	private AsynImageLoader imageLoader;
	LinearLayout.LayoutParams params_image;
	
	public void setData(ArrayList<EditorInfo> data) {
		this.datas = data;
	}

	Context context;

	public EditortopAdapter(ArrayList<EditorInfo> data, Context cont) {
		this.context = cont;
		this.datas = data;
		inflater = LayoutInflater.from(context);
		imageLoader = new AsynImageLoader();
		imageLoader.setBitmapNotCompress(true);
	}

	@Override
	public int getCount() {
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

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.layout_editor_top_list_item,
					null);
			holder.headView = (ImageView) convertView
					.findViewById(R.id.head_image);
			holder.topView = (ImageView) convertView.findViewById(R.id.top_image);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final EditorInfo info = datas.get(position);
		
		if (info != null) {
			
			String url = info.getHeadurl();
	        // The local file path is the avatar directory plus the file name taken from the URL;
	        // the loader gets both the path and the URL.
	        String fileName = FileUtil.getFileName(url);
	        String path = Directory.EDITOR_HEAD_IMAGE+fileName;
	       
			Bitmap bitmap = imageLoader.imageDownload(path,info.getHeadurl(), this);
			// A null bitmap means the avatar is not ready yet, so the default avatar shows until a
			// later redraw.
			if (bitmap != null) {
				holder.headView.setImageBitmap(BitmapUtil.toRoundCorner(bitmap));
			} else {
				holder.headView.setImageResource(R.drawable.default_editor_headimage);
			}
			
			holder.name.setText(info.getName());
			// Rank must be an integer string or parseInt throws.
			int rank = Integer.parseInt(info.getRank());
			// Ranks below 4 show the badge; other ranks hide it with INVISIBLE, which keeps its
			// layout space.
			if(rank < 4){
				holder.topView.setVisibility(View.VISIBLE);
				if(rank == 1){
					holder.topView.setBackgroundResource(R.drawable.ph_top1);
				}else if(rank == 2){
					holder.topView.setBackgroundResource(R.drawable.ph_top2);
				}
				else if(rank == 3){
					holder.topView.setBackgroundResource(R.drawable.ph_top3);
				}
			}else{
				holder.topView.setVisibility(View.INVISIBLE);
			}
			
			// The listener is set on every bind so that a recycled row opens the editor it now
			// shows, not the one it was first built for.
			holder.layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// An offline tap only shows the network toast; an online tap passes the
					// EditorInfo under the "EDITOR" extra.
					if(!NetworkUtil.isConnected(context)){
						ToastUtil.showNetWorkErroToast(context, context.getString(R.string.network_is_unavailable),false);
					}else{
						Intent inten = new Intent();
						inten.setClass(context, EditorFansTopActivity.class);
						inten.putExtra("EDITOR", info);
						context.startActivity(inten);
					}
				}
			});
		}

		return convertView;
	}

	static class ViewHolder {
		ImageView headView;
		TextView name;
		LinearLayout layout;
		ImageView topView;
	}
	
    @Override
	public void downloadSuccess(String imageUrl) {
		this.notifyDataSetChanged();
	}

	@Override
	public void downloadFailed(String imageUrl) {
	}

}
