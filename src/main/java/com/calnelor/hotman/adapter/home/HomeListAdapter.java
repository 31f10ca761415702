/*
 * Builds the rows of a scrolling home list from a list of HomeListDto items, each tagged with a
 * TYPE that picks the row kind: diary quote, horizontal magazine gallery, article, jokes,
 * two-option survey or banner ad. getView switches on that type and hands the item's object to one
 * builder per kind. Each builder reuses a recycled row only when the row's id equals that kind's
 * layout id; otherwise it inflates a new row and caches a view holder in its tag. Taps go to
 * optional listeners that the owner sets, and they receive the list position. The screen width
 * read in the constructor sizes article images and survey bars, and a map keeps each magazine
 * row's scroll position across recycling.
 */
package com.calnelor.hotman.adapter.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.adsame.main.AdsameBannerAd;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.calnelor.hotman.R;
import com.calnelor.hotman.entities.home.HomeArticles;
import com.calnelor.hotman.entities.home.HomeJokes;
import com.calnelor.hotman.entities.home.HomeListDto;
import com.calnelor.hotman.entities.home.HomeMagazine;
import com.calnelor.hotman.entities.home.HomeSoups;
import com.calnelor.hotman.entities.home.HomeSurvey;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeListAdapter extends BaseAdapter{
	private List<HomeListDto> mList;
	private Context mContext;
	/**
	 * Inflater taken from the context in the constructor; every builder inflates its layout with a
	 * null parent.
	 */
	private LayoutInflater mGetViewlinearLayout;
	/**
	 * Created once, from the first article row that is bound, and then handed to every later
	 * article image, so all article images share one height.
	 */
	private LinearLayout.LayoutParams inforImageLayoutParams;
	/**
	 * Default display width in pixels, read once at construction; a later size change is not
	 * picked up here.
	 */
	private int width;
	/**
	 * Keyed by diary ID; any non-null entry makes that diary row show the pressed favourite icon.
	 * It is static, so every adapter instance shares it, and nothing in this class writes to it.
	 */
	public static Map<String, Boolean> DirySelect = new HashMap<String, Boolean>();
	/**
	 * Child views of a diary row, found once at inflation and kept in the row's tag.
	 */
	static class DiryViewHolder{
		ImageView homeListDiaryImageView;
		TextView homeListDiaryTimeTextView;
		TextView homeListDiaryContentTextView;
		TextView homeListDiaryFavTextView;
		LinearLayout diaryLayout;
		
	}
	
	/**
	 * Holds the horizontal gallery of a magazine row.
	 */
	static class MagazineViewHolder{
		RecyclerView  recyclerView;
	}
	
	/**
	 * Child views of an article row.
	 */
	static class InforViewHolder{
		TextView homeListInforTitleTextView;
		TextView homeListInforContentTextView;
		TextView homeListInforTypeTextView;
		TextView homeListInforFavTextView;
		ImageView homeListInforImageView;
		
	}
	
	/**
	 * Child views of a jokes row, which shows at most two jokes.
	 */
	static class JokeViewHolder{
		TextView homeListJokeTextView1;
		TextView homeListJokeTextView2;
		TextView homeListJokeMoreTextView;
		LinearLayout homeListJokeLinearLayout;
	}
	
	/**
	 * A survey row has two groups: the button group, shown while voting is possible, and the
	 * number group with percentages and bars, shown otherwise.
	 */
	static class VoteViewHolder{
		TextView homeListVoteTitleTextView;
		TextView homeListVoteYesTextView;
		TextView homeListVoteNoTextView;
		TextView homeListVoteYesNumTextView;
		TextView homeListVoteNoNumTextView;
		TextView homeListVoteLeftTextView;
		TextView homeListVoteRightTextView;
		LinearLayout homeListVoteNumLinearLyout;
		LinearLayout homeListVoteButtonLinearLyout;
		LinearLayout homeListVoteYesLinearLayout;
		LinearLayout homeListVoteNoLinearLayout;
	}
	/**
	 * Slot that receives the shared banner ad view.
	 */
	static class AdViewHolder{
		LinearLayout adLayout;
	}
	
//	interface
	public interface OnDiryClickListener{
		/**
		 * Receives the tapped favourite view and the row's position in the list.
		 */
		public void onClick(View v, int position);
	}
	
	/**
	 * May stay null; the diary favourite click checks it when tapped, so it can be set at any
	 * time.
	 */
	private OnDiryClickListener mDiryClickListener;
	public void setOnDiryClickLitener(OnDiryClickListener diryClickListener){
		this.mDiryClickListener = diryClickListener;
	}
	
	
	public interface OnMagazineClickListener{
		/**
		 * fatPosition is the row in the home list and magazinePosition is the item index inside
		 * that row's gallery.
		 */
		public void onClick(View v, int fatPosition, int magazinePosition);
	}
	
	/**
	 * Checked when the gallery item is tapped, so a listener set after binding still receives
	 * clicks.
	 */
	private OnMagazineClickListener mMagazineClickListener;
	public void setOnMagazineClickListener(OnMagazineClickListener magazineClickListener){
		this.mMagazineClickListener = magazineClickListener;
	}
	

	public interface OnInforClickListener{
		public void onClick(View v, int position);
	}
	
	/**
	 * The article, jokes and survey builders check their listener when the row is bound, not when
	 * it is tapped, so rows bound before it is set get no click handler until they are bound
	 * again.
	 */
	private OnInforClickListener mInforClickListener;
	public void setOnInforClickListener(OnInforClickListener inforClickListener){
		this.mInforClickListener = inforClickListener;
	}
	
	
	public interface OnJokeClickListener{
		public void onClick(View v, int position);
	}
	
	private OnJokeClickListener mJokeClickListener;
	public void setOnJokeClickListener(OnJokeClickListener jokeClickListener){
		this.mJokeClickListener = jokeClickListener;
	}
	
	public interface OnVoteLeftClickListener{
		public void onClick(View v, int position);
	}
	
	private OnVoteLeftClickListener mVoteLeftClickListener;
	public void setOnVoteLeftClickListener(OnVoteLeftClickListener voteLeftClickListener){
		this.mVoteLeftClickListener = voteLeftClickListener;
	}
	
	public interface OnVoteRightClickListener{
		public void onClick(View v, int position);
	}
	
	private OnVoteRightClickListener mVoteRightClickListener;
	public void setOnVoteRightClickListener(OnVoteRightClickListener voteRightClickListener){
		this.mVoteRightClickListener = voteRightClickListener;
	}
	
	/**
	 * Each value selects one builder in getView.
	 */
	public enum TYPE{
		ARTICLES, SOUPS, JOKES, SURVRY,MAGAZINE,AD
	}
	/**
	 * Keeps a reference to the caller's list rather than a copy, so the caller's changes show once
	 * the list is redrawn.
	 */
	public HomeListAdapter(Context context, List<HomeListDto> list) {
		super();
		this.mContext = context;
		this.mList = list;
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// Drives the article image height and the survey bar widths.
		width = wm.getDefaultDisplay().getWidth();
		mGetViewlinearLayout = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	
	@Override
	public int getCount() {
		// Requires a non-null list.
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	
	
	/**
	 * Maps a home list position to the last visible gallery item index recorded when that row's
	 * gallery stopped scrolling; getMagazine reads it to restore the scroll.
	 */
	private Map<Integer, Integer> mMagazineMap = new HashMap<Integer, Integer>();
	/**
	 * Keys are list positions, so the map must be cleared whenever positions stop referring to the
	 * same magazine rows.
	 */
	public void clearMagzine(){
		mMagazineMap.clear();
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// dto.object is cast to whatever the matching builder expects, so a type that does not
		// match its object throws ClassCastException. The default branch returns the recycled view
		// it was given, unchanged.
		HomeListDto dto = mList.get(position);
		switch (dto.type) {
		case SOUPS:
			convertView = getDiry(position, convertView, parent, (HomeSoups) dto.object);
			break;
		case MAGAZINE:
			convertView = getMagazine(position, convertView, parent, (List<HomeMagazine>) dto.object);
			break;
		case ARTICLES:
			convertView = getInfor(position, convertView, parent, (HomeArticles) dto.object);
			break;
		case JOKES:
			convertView = getJoke(position, convertView, parent, (List<HomeJokes>) dto.object);
			break;
		case SURVRY:
			convertView = getVote(position, convertView, parent, (List<HomeSurvey>) dto.object);
			break;
		case AD:
			convertView = getAd(position, convertView, parent, (AdsameBannerAd) dto.object);
			break;
		default:
			break;
		}
		return convertView;
	}
	
	/**
	 * Deferring to BaseAdapter reports a single view type, so a recycled row of any kind may come
	 * back; that is why every builder compares the row id with its own layout id before reusing
	 * the holder.
	 */
	@Override
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}
	
	@Override
	public int getViewTypeCount() {
		return super.getViewTypeCount();
	}
	
	/**
	 * Build.VERSION.SDK holds the API level as a string. Below 17 the plain drawable setter is
	 * used, otherwise the relative one.
	 */
	private int sysVersion = Integer.parseInt(Build.VERSION.SDK);
	
	
	@SuppressLint("NewApi")
	private View getDiry(final int position, View convertView, ViewGroup parent, HomeSoups dto){
		DiryViewHolder holder;
		// the layout id is stored as the view id to recognise recycled rows of the same kind
		if(convertView!=null && convertView.getId()==R.layout.home_list_diary){
			holder = (DiryViewHolder) convertView.getTag();
		}else{
			holder=new DiryViewHolder();
			// A null parent inflates the row without attaching it; the ListView adds it on return.
			convertView = mGetViewlinearLayout.inflate(R.layout.home_list_diary, null);
			holder.homeListDiaryImageView = (ImageView) convertView.findViewById(R.id.homeListDiaryImageView);
			holder.homeListDiaryTimeTextView = (TextView) convertView.findViewById(R.id.homeListDiaryTimeTextView);
			holder.homeListDiaryContentTextView = (TextView) convertView.findViewById(R.id.homeListDiaryContentTextView);
			holder.homeListDiaryFavTextView = (TextView) convertView.findViewById(R.id.homeListDiaryFavTextView);
			holder.diaryLayout = (LinearLayout) convertView.findViewById(R.id.diaryLayout);
			
			// The layout id doubles as the row's view id, which the reuse check above compares.
			convertView.setId(R.layout.home_list_diary);
			convertView.setTag(holder);	
		}
		// Re-set on every bind because a recycled row now stands at a new position, which the
		// listener captures.
		holder.homeListDiaryFavTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mDiryClickListener!=null){
					mDiryClickListener.onClick(v, position);
				}
				
			}
		});
		
		// The "+" is added only for a count of exactly 9999: 9999 shows as "9999+", while 9998 or
		// 10000 show as they are.
		String add ="";
		 if(9999 ==  dto.PraiseCount){
			 add = "+";
		 }
		holder.homeListDiaryFavTextView.setText(dto.PraiseCount+ add);
		// Default avatar load; the greyscale branch below replaces it for rows whose DiffDate is
		// not "0".
		Glide.with(mContext)
	      .load(dto.Usercoverimg)
	      .crossFade()
	      .placeholder(mContext.getResources().getDrawable(R.drawable.bg_diary_head_avator))
	      .into(holder.homeListDiaryImageView);
		holder.homeListDiaryTimeTextView.setText(dto.FormatTime);
		holder.homeListDiaryContentTextView.setText(dto.Quotations);
		
		
		
		
		// The time text is split at its first "/": the part before gets the first colour and the
		// part after gets grey, while the slash itself stays unstyled. For "ab/cd", n is 2, the
		// first span covers indices 0 to 2 ("ab") and the second covers 3 to 5 ("cd").
		if("0".equals(dto.DiffDate)){
			int n = dto.FormatTime.indexOf("/");
			if (n != -1) {
				// The builder starts from the text just set from FormatTime, so indices taken from
				// FormatTime line up with it.
				SpannableStringBuilder spanStrBuilder = new SpannableStringBuilder(holder.homeListDiaryTimeTextView.getText().toString());
				// span1 标蓝色
				ForegroundColorSpan redForegroundColorSpan = new ForegroundColorSpan(Color.parseColor("#3406f2"));
				// span2 标灰色
				ForegroundColorSpan whiteForegroundColorSpan = new ForegroundColorSpan(Color.parseColor("#929292"));
					
				spanStrBuilder.setSpan(redForegroundColorSpan, 0, n, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				spanStrBuilder.setSpan(whiteForegroundColorSpan, n + 1 , dto.FormatTime.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				holder.homeListDiaryTimeTextView.setText(spanStrBuilder); // 设置结果到 textView
				
				Glide.with(mContext)
			      .load(dto.Usercoverimg)
			      .crossFade()
			      .placeholder(mContext.getResources().getDrawable(R.drawable.bg_diary_head_avator))
			      .into(holder.homeListDiaryImageView);
				
			}
			// Both branches set the background, so a recycled row never keeps the previous diary's
			// colour.
			holder.diaryLayout.setBackgroundColor(Color.parseColor("#fa1e1e"));
		}else{
			// Resets the text colour that an earlier bind of the other branch may have left.
			holder.homeListDiaryTimeTextView.setTextColor(Color.parseColor("#929292"));
			holder.diaryLayout.setBackgroundColor(Color.parseColor("#d0d0d0"));
			// The anonymous target below needs a final reference to the view.
			final ImageView imageView = holder.homeListDiaryImageView;
			// older entries show the avatar in greyscale
			Glide.with(mContext)
		      .load(dto.Usercoverimg)
		      .asBitmap()
		      .fitCenter()
		      .placeholder(mContext.getResources().getDrawable(R.drawable.bg_diary_head_avator))
		      .override(250, 250)
		      .into(new BitmapImageViewTarget(imageView) {
		            // Redraws the loaded bitmap over itself through a colour matrix with
		            // saturation 0, which turns every pixel grey in place without allocating a
		            // second bitmap, then shows it in the captured view.
		            @Override
		            public void onResourceReady(Bitmap bitmap, GlideAnimation anim) {
		            	Bitmap bit = bitmap;   
		    		    Canvas canvas = new Canvas(bit);   
		    		    Paint paint = new Paint();   
		    		    ColorMatrix colorMatrix = new ColorMatrix();   
		    		    colorMatrix.setSaturation(0);   
		    		    ColorMatrixColorFilter colorMatrixFilter = new ColorMatrixColorFilter(colorMatrix);   
		    		    paint.setColorFilter(colorMatrixFilter);   
		    		    canvas.drawBitmap(bit, 0, 0, paint); 
		    		    imageView.setImageBitmap(bit);
		            }
		      });
			
		}
		
		// Any stored entry for the diary ID, whatever its value, selects the pressed icon drawn
		// above the count; the API-level check picks the plain or relative setter.
		if(DirySelect.get(dto.ID) != null){
			if(sysVersion < 17){
			holder.homeListDiaryFavTextView.setCompoundDrawablesWithIntrinsicBounds(null,mContext.getResources().getDrawable(R.drawable.ic_home_diary_fav_press), null, null);
			}else{
				holder.homeListDiaryFavTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, mContext.getResources().getDrawable(R.drawable.ic_home_diary_fav_press), null, null);
			}
		}else{
			if(sysVersion < 17){
			holder.homeListDiaryFavTextView.setCompoundDrawablesWithIntrinsicBounds(null,mContext.getResources().getDrawable(R.drawable.ic_home_diary_fav), null, null);
			}else{
				holder.homeListDiaryFavTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, mContext.getResources().getDrawable(R.drawable.ic_home_diary_fav), null, null);
			}
		}
		
		
		return convertView;
	}
	
	/**
	 * Binds a magazine row as a horizontal RecyclerView with a new gallery adapter. Gallery taps
	 * are reported with both the row position and the item index, and scrolling is remembered per
	 * row in mMagazineMap.
	 */
	private View getMagazine(final int position, View convertView, ViewGroup parent, List<HomeMagazine> list){
		MagazineViewHolder holder;
		if(convertView!=null && convertView.getId()==R.layout.home_list_magazine){
			holder = (MagazineViewHolder) convertView.getTag();
		}else{
			holder = new MagazineViewHolder();
			convertView = mGetViewlinearLayout.inflate(R.layout.home_list_magazine, null);
			holder.recyclerView = (RecyclerView) convertView.findViewById(R.id.homeListMagazineRecyclerView);
			convertView.setId(R.layout.home_list_magazine);
			convertView.setTag(holder);	
		}
		// A fresh horizontal layout manager on every bind starts the gallery at its first item;
		// the stored position below brings it back.
		final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		holder.recyclerView.setLayoutManager(linearLayoutManager);
		// With a null or empty list, no adapter or scroll listener is set during this bind.
		if(list!=null && list.size()!=0){
			HomeMagazineGalleryAdapter mAdapter = new HomeMagazineGalleryAdapter(mContext, list);
			mAdapter.setOnItemClickLitener(new HomeMagazineGalleryAdapter.OnItemClickLitener() {
				
				@Override
				public void onItemClick(View view, int positions) {
					if(mMagazineClickListener != null){
						// position is this row's place in the home list; positions is the tapped
						// item inside the gallery.
						mMagazineClickListener.onClick(view, position, positions);
					}
					
				}
			});
			holder.recyclerView.setAdapter(mAdapter);
			final int pos = position;
			// restore the scroll position remembered for this row
			if(mMagazineMap.get(pos)!=null){
				// Brings the last item that was visible into view again; its exact pixel offset is
				// not restored.
				linearLayoutManager.scrollToPosition(mMagazineMap.get(pos));
			}
			// Replacing the listener matters on recycled rows: the old listener would otherwise
			// keep recording scrolls under the previous row's position.
			holder.recyclerView.setOnScrollListener(new MagazineViewRecyClerView(pos, linearLayoutManager));
			
		}
		return convertView;
	}
	
	@SuppressLint("NewApi")
	private View getInfor(final int position, View convertView, ViewGroup parent, HomeArticles dto){
		InforViewHolder holder;
		if(convertView!=null && convertView.getId()==R.layout.home_list_information){
			holder = (InforViewHolder) convertView.getTag();
		}else{
			convertView = mGetViewlinearLayout.inflate(R.layout.home_list_information, null);
			holder = new InforViewHolder();
			holder.homeListInforTitleTextView = (TextView) convertView.findViewById(R.id.homeListInforTitleTextView);
			holder.homeListInforContentTextView = (TextView) convertView.findViewById(R.id.homeListInforContentTextView);
			holder.homeListInforTypeTextView = (TextView) convertView.findViewById(R.id.homeListInforTypeTextView);
			holder.homeListInforFavTextView = (TextView) convertView.findViewById(R.id.homeListInforFavTextView);
			holder.homeListInforImageView = (ImageView) convertView.findViewById(R.id.homeListInforImageView);
			convertView.setId(R.layout.home_list_information);
			convertView.setTag(holder);	
		}
		
		// Example: with a width of 1080 px, the height becomes (int) 604.8 = 604 px and the width
		// fills the parent.
		if(inforImageLayoutParams == null){
			inforImageLayoutParams = (LinearLayout.LayoutParams) holder.homeListInforImageView.getLayoutParams();
			inforImageLayoutParams.height = (int) (width * 0.56);
			inforImageLayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
		}
		
		// Every article image view gets the same params instance, and so the same height.
		holder.homeListInforImageView.setLayoutParams(inforImageLayoutParams);
		Glide.with(mContext)
	      .load(dto.ConverImage)
	      .crossFade()
	      .placeholder(mContext.getResources().getDrawable(R.drawable.home_list_infor_default_bg))
	      .into(holder.homeListInforImageView);
		holder.homeListInforTitleTextView.setText(dto.ReTitle);
		// The read count goes into the content text view.
		holder.homeListInforContentTextView.setText(dto.readcount);
		holder.homeListInforTypeTextView.setText(dto.tag);
		
		// Index 0 is the fallback for any tag not listed, including a null tag, since equals on a
		// literal returns false for null. Each listed tag picks its own index in both arrays, and
		// the last two listed tags share index 13.
		String colorTag = inforTagColor[0];
		int imageTag = inforTagImage[0];
		if("穿搭".equals(dto.tag)){
			colorTag = inforTagColor[1];
			imageTag = inforTagImage[1];
		}else if ("涨姿势".equals(dto.tag)) {
			colorTag = inforTagColor[2];
			imageTag = inforTagImage[2];
		}else if ("技能get".equals(dto.tag)) {
			colorTag = inforTagColor[3];
			imageTag = inforTagImage[3];
		}else if ("腕表".equals(dto.tag)) {
			colorTag = inforTagColor[4];
			imageTag = inforTagImage[4];
		}else if ("玩儿".equals(dto.tag)) {
			colorTag = inforTagColor[5];
			imageTag = inforTagImage[5];
		}else if ("汽车".equals(dto.tag)) {
			colorTag = inforTagColor[6];
			imageTag = inforTagImage[6];
		}else if ("理容".equals(dto.tag)) {
			colorTag = inforTagColor[7];
			imageTag = inforTagImage[7];
		}else if ("看图".equals(dto.tag)) {
			colorTag = inforTagColor[8];
			imageTag = inforTagImage[8];
		}else if ("看片".equals(dto.tag)) {
			colorTag = inforTagColor[9];
			imageTag = inforTagImage[9];
		}else if ("健身".equals(dto.tag)) {
			colorTag = inforTagColor[10];
			imageTag = inforTagImage[10];
		}else if ("吐槽".equals(dto.tag)) {
			colorTag = inforTagColor[11];
			imageTag = inforTagImage[11];
		}else if ("猎奇".equals(dto.tag)) {
			colorTag = inforTagColor[12];
			imageTag = inforTagImage[12];
		}else if ("呵呵".equals(dto.tag)) {
			colorTag = inforTagColor[13];
			imageTag = inforTagImage[13];
		}else if ("搞笑".equals(dto.tag)) {
			colorTag = inforTagColor[13];
			imageTag = inforTagImage[13];
		}
		// parseColor takes the "#rrggbb" strings in inforTagColor.
		holder.homeListInforTypeTextView.setTextColor(Color.parseColor(colorTag));
		// The icon goes on the leading side of the tag text, with the setter chosen by API level.
		if(sysVersion < 17){
			holder.homeListInforTypeTextView.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(imageTag), null, null, null);
		}else{
			holder.homeListInforTypeTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(mContext.getResources().getDrawable(imageTag), null, null, null);
		}
		holder.homeListInforFavTextView.setText(dto.likecount);
		
		// The click handler covers the whole row and is only installed when a listener exists at
		// bind time.
		if(mInforClickListener != null){
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mInforClickListener.onClick(v, position);
				}
			});
		}
		return convertView;
	}
	
	/**
	 * Binds a jokes row that shows the Comment of the first joke and, when there is one, the
	 * second; further entries are not shown.
	 */
	private View getJoke(final int position, View convertView, ViewGroup parent, List<HomeJokes> list){
		JokeViewHolder holder;
		if(convertView!=null && convertView.getId()==R.layout.home_list_joke){
			holder = (JokeViewHolder) convertView.getTag();
		}else{
			convertView = mGetViewlinearLayout.inflate(R.layout.home_list_joke, null);
			holder = new JokeViewHolder();
			holder.homeListJokeTextView1 = (TextView) convertView.findViewById(R.id.homeListJokeTextView1);
			holder.homeListJokeTextView2 = (TextView) convertView.findViewById(R.id.homeListJokeTextView2);
			holder.homeListJokeMoreTextView = (TextView) convertView.findViewById(R.id.homeListJokeMoreTextView);
			holder.homeListJokeLinearLayout = (LinearLayout) convertView.findViewById(R.id.homeListJokeLinearLayout);
			convertView.setId(R.layout.home_list_joke);
			convertView.setTag(holder);	
		}
		if(list!=null && list.size() !=0 ){
			holder.homeListJokeTextView1.setText(list.get(0).Comment);
			// A single joke hides the second line, so a recycled row does not show a stale second
			// joke.
			if(list.size() > 1){
				holder.homeListJokeTextView2.setVisibility(View.VISIBLE);
				holder.homeListJokeTextView2.setText(list.get(1).Comment);
			}else{
				holder.homeListJokeTextView2.setVisibility(View.GONE);
			}
		}
		
		
		// The tap target is the layout that holds the joke lines.
		if(mJokeClickListener != null){
			holder.homeListJokeLinearLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mJokeClickListener.onClick(v, position);
				}
			});
		}
		return convertView;
	}
	
	/**
	 * Binds a survey row. Only a list of exactly two entries is bound: the first entry is the left
	 * option and holds the survey title, and the second is the right option. With any other size
	 * the row's views are left as they are.
	 */
	private View getVote(final int position, View convertView, ViewGroup parent, List<HomeSurvey> list){
		VoteViewHolder holder;
		if(convertView!=null && convertView.getId()==R.layout.home_list_vote){
			holder = (VoteViewHolder) convertView.getTag();
		}else{
			convertView = mGetViewlinearLayout.inflate(R.layout.home_list_vote, null);
			holder = new VoteViewHolder();
			holder.homeListVoteTitleTextView = (TextView) convertView.findViewById(R.id.homeListVoteTitleTextView);
			holder.homeListVoteYesTextView = (TextView) convertView.findViewById(R.id.homeListVoteYesTextView);
			holder.homeListVoteNoTextView = (TextView) convertView.findViewById(R.id.homeListVoteNoTextView);
			holder.homeListVoteYesNumTextView = (TextView) convertView.findViewById(R.id.homeListVoteYesNumTextView);
			holder.homeListVoteNoNumTextView = (TextView) convertView.findViewById(R.id.homeListVoteNoNumTextView);
			holder.homeListVoteLeftTextView = (TextView) convertView.findViewById(R.id.homeListVoteLeftTextView);
			holder.homeListVoteRightTextView = (TextView) convertView.findViewById(R.id.homeListVoteRightTextView);
			holder.homeListVoteButtonLinearLyout = (LinearLayout) convertView.findViewById(R.id.homeListVoteButtonLinearLyout);
			holder.homeListVoteNumLinearLyout = (LinearLayout) convertView.findViewById(R.id.homeListVoteNumLinearLyout);
			holder.homeListVoteYesLinearLayout = (LinearLayout) convertView.findViewById(R.id.homeListVoteYesLinearLayout);
			holder.homeListVoteNoLinearLayout = (LinearLayout) convertView.findViewById(R.id.homeListVoteNoLinearLayout);
			
			
			convertView.setId(R.layout.home_list_vote);
			convertView.setTag(holder);	
		}
		
		if(list.size() == 2){
			// show the vote buttons only while nobody has voted and the survey is still open
			if(list.get(0).IsSurveyed == 0 && list.get(1).IsSurveyed == 0 && list.get(0).Isstoped == 0 && list.get(1).Isstoped == 0){
				holder.homeListVoteNumLinearLyout.setVisibility(LinearLayout.GONE);
				holder.homeListVoteButtonLinearLyout.setVisibility(LinearLayout.VISIBLE);
			}else{
				holder.homeListVoteNumLinearLyout.setVisibility(LinearLayout.VISIBLE);
				holder.homeListVoteButtonLinearLyout.setVisibility(LinearLayout.GONE);
			}
			// The share is LikeNum / UserNum × 100, formatted with no fraction digits. With 3 of
			// 8, 37.5 becomes "38". The bar width is percent × width × 0.0055, so at 1080 px it is
			// 38 × 1080 × 0.0055 = 225 px, and at 100% it is 594 px, about 55% of the screen.
			if(list.get(0).UserNum!=0){
				NumberFormat numberFormat = NumberFormat.getInstance();
				numberFormat.setMaximumFractionDigits(0);
				String result = numberFormat.format((float) list.get(0).LikeNum / (float) list.get(0).UserNum * 100);   
				if(!TextUtils.isEmpty(result)){
					// The formatted text is parsed back to an integer, so the bar uses the same
					// rounded percent that the label shows.
					int num = Integer.parseInt(result) * width;
					holder.homeListVoteYesLinearLayout.setLayoutParams(new LinearLayout.LayoutParams((int) (num * 0.0055),20));
				}
				holder.homeListVoteYesNumTextView.setText(result+"%");
			}else{
				holder.homeListVoteYesNumTextView.setText("0%");
				holder.homeListVoteYesLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(0,20));
			}
			
			// Same computation for the second option, using the second entry's own counts.
			if(list.get(1).UserNum!=0){
				NumberFormat numberFormat = NumberFormat.getInstance();
				numberFormat.setMaximumFractionDigits(0);
				String result = numberFormat.format((float) list.get(1).LikeNum / (float) list.get(1).UserNum * 100);   
				if(!TextUtils.isEmpty(result)){
					int num = Integer.parseInt(result) * width;
					holder.homeListVoteNoLinearLayout.setLayoutParams(new LinearLayout.LayoutParams((int) (num * 0.0055),20));
				}
				holder.homeListVoteNoNumTextView.setText(result+"%");
			}else{
				holder.homeListVoteNoNumTextView.setText("0%");
				holder.homeListVoteNoLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(0,20));
			}
			
			
			
			// Each option's TextOne labels both its vote button and its result line.
			holder.homeListVoteTitleTextView.setText(list.get(0).SurveyName);
			holder.homeListVoteLeftTextView.setText(list.get(0).TextOne);
			holder.homeListVoteRightTextView.setText(list.get(1).TextOne);
			holder.homeListVoteYesTextView.setText(list.get(0).TextOne);
			holder.homeListVoteNoTextView.setText(list.get(1).TextOne);
			// Left and right vote taps report only the row position; the receiver tells the
			// options apart by which listener fires.
			if(mVoteLeftClickListener != null){
				holder.homeListVoteLeftTextView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						mVoteLeftClickListener.onClick(v, position);
					}
				});
			}
			if(mVoteRightClickListener != null){
				holder.homeListVoteRightTextView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						mVoteRightClickListener.onClick(v, position);
					}
				});
			}
		}
		
		
		
		return convertView;
	}
	
	
	
	
	
	
	/**
	 * Time in milliseconds of the last impression report, shared by every ad row this adapter
	 * builds.
	 */
	private long lasttime;
	/**
	 * Places the shared banner ad view into this row's slot and reports an impression, throttled
	 * by lasttime.
	 */
	private View getAd(final int position, View convertView, ViewGroup parent, AdsameBannerAd ad){
		AdViewHolder holder;
		if(convertView != null && convertView.getId() == R.layout.home_list_ad){
			holder = (AdViewHolder) convertView.getTag();
		}else{
			convertView = mGetViewlinearLayout.inflate(R.layout.home_list_ad, null);
			holder = new AdViewHolder();
			holder.adLayout = (LinearLayout) convertView.findViewById(R.id.adlayout);
			convertView.setId(R.layout.home_list_ad);
			convertView.setTag(holder);	
		}
		// A view can have only one parent, so the ad is taken out of its previous container first;
		// removeAllViews empties that whole container, not just the ad.
		ViewGroup adparent = (ViewGroup) ad.getParent();
		if (adparent != null) {
			adparent.removeAllViews();
		}
		// Clears whatever this recycled slot held before the ad is added.
		if (holder.adLayout != null) {
			holder.adLayout.removeAllViews();
		}
		holder.adLayout.addView(ad);
		
		// report at most one impression per second
		if (System.currentTimeMillis() - lasttime >= 1000) {
			lasttime = System.currentTimeMillis();
			ad.impression();
		}
		return convertView;
	}
	
	
	/**
	 * Scroll listener bound to one home list position and its layout manager. It records the last
	 * visible gallery item into mMagazineMap whenever scrolling settles.
	 */
	class MagazineViewRecyClerView extends RecyclerView.OnScrollListener{

		
		

		private int pos;
		private LinearLayoutManager layoutManager;
		
	
		public MagazineViewRecyClerView(int pos, LinearLayoutManager layoutManager) {
			super();
			this.pos = pos;
			this.layoutManager = layoutManager;
		}

	

		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			// RecyclerView's idle state and AbsListView's idle constant are both 0, so this
			// comparison fires when the gallery stops scrolling.
			if(newState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
				mMagazineMap.put(pos, layoutManager.findLastVisibleItemPosition());
			}
					
		}

		/**
		 * Only settled positions are recorded, so nothing happens while the gallery is moving.
		 */
		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			
		}
		
	}
	
	/**
	 * Tag icons, parallel to inforTagColor: index i in both arrays belongs to the same tag, and
	 * index 0 is the fallback. Each array has 14 entries, and getInfor uses indices 0 to 13.
	 */
	private int[] inforTagImage = {R.drawable.ic_home_info_default,
			R.drawable.ic_home_info_dress,
			R.drawable.ic_home_info_knowledge,
			R.drawable.ic_home_info_skill,
			R.drawable.ic_home_info_watches,
			R.drawable.ic_home_info_plays,
			R.drawable.ic_home_info_cars,
			R.drawable.ic_home_info_beautiful,
			R.drawable.ic_home_info_picture,
			R.drawable.ic_home_info_movie,
			R.drawable.ic_home_info_bodybuilding,
			R.drawable.ic_home_info_complaints,
			R.drawable.ic_home_info_curious,
			R.drawable.ic_home_info_jokes}; 
	/**
	 * Tag text colours as "#rrggbb" strings for Color.parseColor, indexed the same way as
	 * inforTagImage.
	 */
	private String[] inforTagColor = {"#929292",
			"#2eb4c2",
			"#f23bd0",
			"#f76e3a",
			"#ffb800",
			"#08336a",
			"#78c656",
			"#5e3e69",
			"#9d5bcd",
			"#5757f6",
			"#0093ff",
			"#fa1e1e",
			"#d7d219",
			"#53D5C8",
			};
	
}
