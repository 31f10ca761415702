/*
 * Binds joke entries (FunScriptStruc) to list rows that show text, an optional still or GIF image,
 * like and unlike counts, and a share button. getView fills a ViewHolder, sizes the image from the
 * screen width, and fetches it through AsynImageLoader, whose callbacks refresh the list once a
 * file arrives. Like and unlike taps go through clickLike and clickUnLike, which record the vote
 * in per-position maps, bump the count on the entity and report it through FunScriptUtil. The
 * share button toggles the share panel held by the static JokesActivity.mContext, and taps on the
 * image open a details activity chosen by the image's extension.
 */
package com.calnelor.hotman.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnelor.hotman.R;
import com.calnelor.hotman.activities.GifJokeDetailsActivity;
import com.calnelor.hotman.activities.JokesActivity;
import com.calnelor.hotman.activities.JokesDetailsActivity;
import com.calnelor.hotman.activities.LoginActivity;
import com.calnelor.hotman.constants.Directory;
import com.calnelor.hotman.entities.FunScriptStruc;
import com.calnelor.hotman.utils.AsynImageLoader;
import com.calnelor.hotman.utils.AsyncDoTask;
import com.calnelor.hotman.utils.CdnUtil;
import com.calnelor.hotman.utils.FileUtil;
import com.calnelor.hotman.utils.FunScriptUtil;
import com.calnelor.hotman.utils.HttpDownLoader;
import com.calnelor.hotman.utils.NetworkUtil;
import com.calnelor.hotman.utils.ToastUtil;
import com.calnelor.hotman.utils.Tracer;

import java.util.HashMap;
import java.util.List;

@SuppressLint({ "UseSparseArrays", "HandlerLeak" })
public class JokesAdapter extends BaseAdapter implements HttpDownLoader.DownloadListener,AsynImageLoader.ImageDownloadListener {

	private List<FunScriptStruc> list;
	// Keyed by row position as a string; clearCache removes the entries for a range of positions.
	private HashMap<String, Bitmap> hashMap;// 强引用Map
	// Keyed by row position, not joke id, so a mark stays with its position across changeData
	// until clearLikeRecord empties the map.
	private HashMap<Integer, Boolean> likemap;// 记录点赞过
	// Keyed the same way as likemap; a position can be in only one of the two maps, because each
	// click method refuses a position found in either.
	private HashMap<Integer, Boolean> unlikemap;// 记录点不赞过
	private Context mContext;
	private LayoutInflater mInflater;
	private float screenWidth;// 屏幕宽度
	FrameLayout.LayoutParams gifparams;
	FrameLayout.LayoutParams imageparams;
	// Usable image width: the screen width minus 20dp, computed in the constructor.
	private float imageWidth;

	// Holds the holder of the row most recently bound by getView; clickLike and clickUnLike write
	// their updated counts through it.
	private ViewHolder holder = null;
	private Tracer tracer;
	
	private AsynImageLoader imageLoader;//下载图片loader
	
	// 五个 ImageView对应的id
	public static class ViewHolder {
		public ImageView imageView;
		public ImageView image_like;
		public ImageView image_unlike;
		public ImageView iamge_transmit;
		public ImageView player_icon;
		public TextView text_content;
		public TextView like;
		public TextView unlike;
		public FrameLayout linear_image;
	}

	public JokesAdapter(Context context, List<FunScriptStruc> list) {
		mContext = context;
		// The context must be an Activity, or this cast throws ClassCastException.
		screenWidth = ((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth();
		// Example: a 1080-pixel screen at density 3.0 gives dip2px = 20 × 3 + 0.5 = 60.5, so
		// imageWidth = (int) 1019.5 = 1019.
		imageWidth = (int) (screenWidth - dip2px(context,20));
		imageLoader = new AsynImageLoader();
		imageLoader.setBitmapNotCompress(true);
		mInflater=LayoutInflater.from(mContext);
		this.list = list;
		hashMap = new HashMap<String, Bitmap>();
		hashMap = new HashMap<String, Bitmap>();
		likemap = new HashMap<Integer, Boolean>();
		unlikemap = new HashMap<Integer, Boolean>();
		tracer = new Tracer(mContext);
	}

	@Override
	public int getCount() {
		// The list must not be null, since size() is called on it directly.
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// With an empty list, a blank placeholder layout is returned without a ViewHolder tag.
		if(list.size()==0){
			convertView=mInflater.inflate(R.layout.layout_jokes_list_blank_item, null);
			return convertView;
		}
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.layout_jokes_list_item, null);
			holder.text_content = (TextView) convertView.findViewById(R.id.text_content);
			holder.like = (TextView) convertView.findViewById(R.id.text_like);
			holder.unlike = (TextView) convertView.findViewById(R.id.text_unlike);
			holder.imageView = (ImageView) convertView.findViewById(R.id.image);
			holder.linear_image = (FrameLayout) convertView.findViewById(R.id.linear_image);
			holder.image_like = (ImageView) convertView
					.findViewById(R.id.image_like);
			holder.image_unlike = (ImageView) convertView
					.findViewById(R.id.image_unlike);
			holder.iamge_transmit = (ImageView) convertView
					.findViewById(R.id.iamge_transmit);
			holder.player_icon = (ImageView) convertView
					.findViewById(R.id.player_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final FunScriptStruc info = list.get(position);
		// Visibility is set before the content so that a recycled row hides an image or text area
		// the previous joke had.
		setVisble(info, holder);

		holder.text_content.setText(info.getComment());
		holder.like.setText("  " + info.getLike());
		holder.unlike.setText("  " + info.getUnlike());
		// Icons come from the per-position vote maps, so a recycled row shows the vote state of
		// its new position.
		if (likemap.containsKey(position)) {
			holder.image_like.setImageResource(R.drawable.xiaolianhong);
		} else {
			holder.image_like.setImageResource(R.drawable.xiaolian);
		}
		if (unlikemap.containsKey(position)) {
			holder.image_unlike.setImageResource(R.drawable.kulianlv);
		} else {
			holder.image_unlike.setImageResource(R.drawable.kulian);
		}
		String oldurl = info.getImgUrl();
		if (!TextUtils.isEmpty(oldurl) ) {
			// The CDN URL is built for the full screen width, and its file name is the local cache
			// key; startJoeksDetails derives the same name for still images.
			String newurl = CdnUtil.createCdnUrl(oldurl, (int) screenWidth);
			// The suffix after the last dot is compared to ".gif" exactly, so ".GIF" takes the
			// still-image branch.
			if(oldurl.substring(oldurl.lastIndexOf(".")).equals(".gif")){
				gifparams= (android.widget.FrameLayout.LayoutParams) holder.imageView.getLayoutParams();	
				String fileName=FileUtil.getFileName(newurl);
				String filePath=Directory.JOKES_LOCAL_IMG_FILE+fileName;
				Bitmap bitmap=imageLoader.imageDownload(filePath,newurl,this);
				if(bitmap!=null){
					holder.player_icon.setVisibility(View.VISIBLE);
					int w=bitmap.getWidth();
					int h=bitmap.getHeight();
					gifparams.width=(int)imageWidth;
					// Height keeps the bitmap's aspect ratio because imageWidth is a float: a
					// 400×300 frame gives 1019 / 400 × 300 = 764.25, truncated to 764.
					gifparams.height=(int) (imageWidth/w*h);
					holder.imageView.setLayoutParams(gifparams);
					holder.imageView.setImageBitmap(bitmap);
				}else{
					// While the GIF frame is not yet available, the play icon is hidden and a
					// placeholder drawable is shown; downloadSuccess triggers a rebind that asks
					// again.
					holder.player_icon.setVisibility(View.GONE);
					holder.imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.jokeimage));
				}
			}else{
				String fileName=FileUtil.getFileName(newurl);
				String filePath=Directory.JOKES_LOCAL_IMG_FILE+fileName;
				Bitmap bitmap=imageLoader.imageDownload(filePath,newurl,this);
				if(bitmap!=null){
					imageparams = (android.widget.FrameLayout.LayoutParams) holder.imageView
							.getLayoutParams();
					// Still images fill a square of imageWidth on each side, cropped from the
					// center.
					imageparams.height = (int) imageWidth;// imageView的高
					imageparams.width = (int) imageWidth;
					holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					holder.imageView.setLayoutParams(imageparams);
					holder.imageView.setImageBitmap(bitmap);
				}else{
					holder.imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.jokeimage));
				}
			}
		}
		
		// Each vote listener checks connectivity first and shows a toast when offline; otherwise
		// it records a trace event, casts the vote, and starts an AsyncDoTask with the logged-in
		// user name.
		holder.image_like.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!NetworkUtil.isConnected(mContext)) {
					ToastUtil.showToast(mContext,
							mContext.getString(R.string.network_is_unavailable),
							false);
				} else {
					tracer.trace("897");
					clickLike(position, info);
					new AsyncDoTask(mContext,LoginActivity.getUserName(mContext), 7).execute();
				}
			}
		});
		// The count text is a second tap target and behaves the same as the icon.
		holder.like.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!NetworkUtil.isConnected(mContext)) {
					ToastUtil.showToast(mContext,
							mContext.getString(R.string.network_is_unavailable),
							false);
				} else {
					tracer.trace("897");
					clickLike(position, info);
					new AsyncDoTask(mContext, LoginActivity.getUserName(mContext), 7).execute();
				}
			}
		});

		holder.iamge_transmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!NetworkUtil.isConnected(mContext)) {
					ToastUtil.showToast(mContext,
							mContext.getString(R.string.network_is_unavailable),
							false);
				} else {
					// Works as a toggle: if the share panel is visible or JokesActivity's isStart
					// flag is set, the panel is hidden; otherwise it opens for this joke and
					// position.
					if (JokesActivity.mContext.weiboShareLayout.getVisibility() == View.VISIBLE
							|| JokesActivity.mContext.isStart) {
						JokesActivity.mContext.sharePlatformPopDownAnimation();
					} else {
						JokesActivity.mContext.sharePlatformPopUpAnimation(info, position);

					}
				}
			}
		});

		holder.image_unlike.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!NetworkUtil.isConnected(mContext)) {
					ToastUtil.showToast(mContext,
							mContext.getString(R.string.network_is_unavailable),
							false);
				} else {
					tracer.trace("897");
					clickUnLike(position, info);
					new AsyncDoTask(mContext, LoginActivity.getUserName(mContext), 7).execute();
				}
			}
		});

		holder.unlike.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!NetworkUtil.isConnected(mContext)) {
					ToastUtil.showToast(mContext,
							mContext.getString(R.string.network_is_unavailable),
							false);
				} else {
					tracer.trace("897");
					clickUnLike(position, info);
					new AsyncDoTask(mContext, LoginActivity.getUserName(mContext), 7).execute();
				}
			}
		});

		holder.imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				JokesActivity.flag = true;
				startJoeksDetails(info);
			}
		});
		holder.player_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				JokesActivity.flag = true;
				startJoeksDetails(info);
			}
		});
		return convertView;
	}

	// GIFs open GifJokeDetailsActivity with the remote URL; other images open JokesDetailsActivity
	// with the local file path, built from the same CDN width and file name that getView uses.
	private void startJoeksDetails(FunScriptStruc info){
		Intent intent=null;
		String url=info.getImgUrl();
		if(!TextUtils.isEmpty(url)){
			if(url.substring(url.lastIndexOf(".")).equals(".gif")){
				intent=new Intent(mContext,GifJokeDetailsActivity.class);
				intent.putExtra("path", url);
			}else{
				intent=new Intent(mContext,JokesDetailsActivity.class);
				String nuwUrl = CdnUtil.createCdnUrl(url, (int) screenWidth);
				String fileName=FileUtil.getFileName(nuwUrl);
				intent.putExtra("path", Directory.JOKES_LOCAL_IMG_FILE+fileName);
			}
		}
		intent.putExtra("FunScriptStruc", info);
		mContext.startActivity(intent);
	}
	
	// Shows the image frame only when the joke has an image URL, the play icon only for a ".gif"
	// URL, and the text only for a non-empty comment; a null or empty URL hides all three image
	// views.
	private void setVisble(FunScriptStruc info, ViewHolder holder) {
		String url = info.getImgUrl();
		if (url != null && !url.equals("")) {
			holder.linear_image.setVisibility(View.VISIBLE);
			if(url.substring(url.lastIndexOf(".")).equals(".gif")){
				holder.player_icon.setVisibility(View.VISIBLE);
				holder.imageView.setVisibility(View.VISIBLE);
				holder.linear_image.setVisibility(View.VISIBLE);
			}else{
				holder.player_icon.setVisibility(View.GONE);
				holder.imageView.setVisibility(View.VISIBLE);
				holder.linear_image.setVisibility(View.VISIBLE);
			}
		}else{
			holder.linear_image.setVisibility(View.GONE);
			holder.player_icon.setVisibility(View.GONE);
			holder.imageView.setVisibility(View.GONE);
		}
		if (info.getComment() != null && !info.getComment().equals("")) {
			holder.text_content.setVisibility(View.VISIBLE);
		} else {
			holder.text_content.setVisibility(View.GONE);
		}
	}
	
	public void changeData(List<FunScriptStruc> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	// The bounds may arrive in either order and are swapped so that start ≤ end; the range is
	// inclusive, so clearCache(8, 3) removes keys "3" through "8".
	public void clearCache(int start, int end) {
		int iStart = start;
		int iEnd = end;
		if (iStart < iEnd) {
			start = iStart;
			end = iEnd;
		} else {
			start = iEnd;
			end = iStart;
		}

		for (int i = start; i <= end; i++) {
			if (hashMap.containsKey(String.valueOf(i))) {
				hashMap.remove(String.valueOf(i));
			}
		}
		this.notifyDataSetChanged();
	}

	@Override 
	public void downloadSuccess() {
		this.notifyDataSetChanged();
	}

	@Override
	public void downloadFailed() {
		
	}

	/**
	 * 清除点赞和踩记录
	 */
	public void clearLikeRecord() {
		// Each map triggers a refresh only if it held entries, so clearing maps that are already
		// empty does not rebind the list.
		if (likemap != null && likemap.size() > 0) {
			likemap.clear();
			this.notifyDataSetChanged();
		}
		if (unlikemap != null && unlikemap.size() > 0) {
			unlikemap.clear();
			this.notifyDataSetChanged();
		}
	}

	/**
	 * 点踩按钮监听事件
	 * 
	 * @param position
	 */
	private void clickUnLike(final int position, final FunScriptStruc info) {
		// A position already voted either way is ignored, which allows one vote per position.
		if (!unlikemap.containsKey(position) && !likemap.containsKey(position)) {
			// Offline taps do nothing here; the calling listeners have already shown the toast.
			if (!NetworkUtil.isConnected(mContext)) {
			} else {
				unlikemap.put(position, true);
				// Counts are stored as strings and parsed, so "12" becomes "13"; a non-numeric
				// count makes parseInt throw NumberFormatException.
				int l = Integer.parseInt(info.getUnlike()) + 1;
				info.setUnlike(String.valueOf(l));
				holder.unlike.setText("  " + info.getUnlike());
				holder.image_unlike.setImageResource(R.drawable.kulianlv);
				this.notifyDataSetChanged();
				// The vote is reported with the UNLIKE kind and the joke id, and FunScriptUtil is
				// given this adapter's handler.
				FunScriptUtil.getInstance(mContext,handler).jokeLike(FunScriptUtil.UNLIKE,  info.getId());
			}
		}
	}

	// Handler passed to FunScriptUtil; its handleMessage ignores every message.
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			default:
				break;

			}
		};
	};

	/**
	 * 点赞按钮监听事件
	 * 
	 * @param position
	 */
	private void clickLike(int position, final FunScriptStruc info) {
		if (!unlikemap.containsKey(position) && !likemap.containsKey(position)) {
			if (!NetworkUtil.isConnected(mContext)) {
			} else {
				likemap.put(position, true);
				int l = Integer.parseInt(info.getLike()) + 1;
				info.setLike(String.valueOf(l));
				holder.like.setText(mContext.getResources().getString(
						R.string.jokes_like)
						+ "  " + info.getLike());
				holder.image_like.setImageResource(R.drawable.like_icon);
				this.notifyDataSetChanged();
				// When the report returns "0", a further trace event is recorded.
				String result=FunScriptUtil.getInstance(mContext,handler).jokeLike(FunScriptUtil.LIKE,  info.getId());
				if(result.equals("0")){
					tracer.trace("898");
				}
			}
		}

	}

	// Called when a share completes for a position; an index at or past the list size is ignored.
	// The forward count is parsed, incremented and written back before the FORWARD report, so "4"
	// becomes "5".
	public void notifyForwardSuccess(int postion) {
		if(postion < list.size()){
			tracer.trace("900");
			String forward =list.get(postion).getForward();
			int iForward = Integer.valueOf(forward)+1;
			list.get(postion).setForward(String.valueOf(iForward));
			FunScriptUtil.getInstance(mContext,handler).jokeLike(FunScriptUtil.FORWARD,  list.get(postion).getId());
			this.notifyDataSetChanged();
		}
	}
	
	//根据手机的分辨率从 dp(像素) 的单位 转成为 px(像素)
	private float dip2px(Context context, float dpValue) {
		// Adds 0.5 for rounding but keeps the fraction, because the result is a float; the caller
		// casts the final width.
		final float scale = context.getResources().getDisplayMetrics().density;
		return dpValue * scale + 0.5f;
	}

	@Override
	public void downloadSuccess(String imageUrl) {
		this.notifyDataSetChanged();
	}

	@Override
	public void downloadFailed(String imageUrl) {
		
	}
}
