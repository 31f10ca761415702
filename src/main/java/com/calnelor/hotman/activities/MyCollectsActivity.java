/*
 * Shows the user's saved items in three tabs, loads the current tab from the server on every
 * resume and every tab switch, and lets the user delete items by swipe menu, long press, or an
 * edit mode with multi-select. The shared state is the adapter plus mDeleteList: row clicks and
 * the select-all button add or remove positions, refresh() redraws the title and delete button
 * from the list's size, and cancelEdit() clears it. Deletion sends one string listing the chosen
 * ids, and when the server answers "0" it removes the rows from the highest position down. Before
 * a tab switch, the first visible row of the old tab is stored in mPositionMap, and it is restored
 * after that tab's next load.
 */
package com.calnelor.hotman.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;
import com.calnelor.hotman.R;
import com.calnelor.hotman.adapter.CollectsAdapter;
import com.calnelor.hotman.entities.CollectInformation;
import com.calnelor.hotman.entities.Collectinfos;
import com.calnelor.hotman.network.http.request.HttpRequestEngine;
import com.calnelor.hotman.utils.DensityUtil;
import com.calnelor.hotman.utils.NetworkUtil;
import com.calnelor.hotman.utils.ToastUtil;
import com.calnelor.hotman.utils.Tracer;
import com.calnelor.hotman.utils.Utils;
import com.calnelor.hotman.widget.DeleteDialog;
import com.calnelor.hotman.widget.swipebacklayout.app.SwipeBackActivity;
import com.yydcdut.sdlv.Menu;
import com.yydcdut.sdlv.MenuItem;
import com.yydcdut.sdlv.SlideAndDragListView;

import java.util.ArrayList;
import java.util.List;

public class MyCollectsActivity extends SwipeBackActivity implements View.OnClickListener, CollectsAdapter.OnItemSelectedForDeleteListener {
	SlideAndDragListView mListView;
	CollectsAdapter adapter;
	View no_data_view;
	private ProgressBar progressBar;
	/**
	 * Adapter positions chosen in edit mode, kept in click order rather than sorted;
	 * onItemSelectedForDelete refuses duplicates, and cancelEdit empties the list.
	 */
	private List<Integer> mDeleteList = new ArrayList<Integer>();
	LinearLayout deleteLayout;
	Button selectAll;
	LinearLayout delete;
	Button deleteBtn;
	Button editButton;
	private boolean edit_state = false;
	private Context mContext;
	private TextView mTvTitle;
	private TextView mTvZixunTab;
	private TextView mTvImageTab;
	private TextView mTvVideoTab;
	/**
	 * The tab indexes follow the order of mTabArray, and requestData sends index + 1 to the
	 * server, so PAGE_IMAGE is requested as type 2.
	 */
	public static final int PAGE_ZIXUN = 0;
	public static final int PAGE_IMAGE = 1;
	public static final int PAGE_VIDEO = 2;
	private int mCurrentPage = PAGE_ZIXUN;
	private ImageView deleteIcon;
	private TextView[] mTabArray;
	/**
	 * Maps a tab index to the first visible row saved when that tab was left; a tab with no saved
	 * entry reads back as 0.
	 */
	private SparseIntArray mPositionMap;
	private List<CollectInformation> mShowData;
	/**
	 * Set by a long press so that the next non-edit click is used up once instead of opening the
	 * item.
	 */
	boolean isLongClick = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collect_layout);
		mContext = this;
		Tracer trace = new Tracer(mContext);
		trace.trace("11010111");
		mShowData = new ArrayList<CollectInformation>();
		mPositionMap = new SparseIntArray();
		initViews();
	}

	private void initViews() {
		initListView();
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		findViewById(R.id.back_button).setOnClickListener(this);

		no_data_view = findViewById(R.id.no_data_view);
		editButton = (Button) findViewById(R.id.edit_button);
		editButton.setOnClickListener(this);
		deleteLayout = (LinearLayout) findViewById(R.id.delete_layout);
		selectAll = (Button) findViewById(R.id.select_all);
		delete = (LinearLayout) findViewById(R.id.delete);
		deleteBtn = (Button) findViewById(R.id.delete_btn);
		selectAll.setOnClickListener(this);
		delete.setOnClickListener(this);
		mTvTitle = (TextView) findViewById(R.id.public_title);
		deleteIcon = (ImageView) findViewById(R.id.delete_icon);
		mTvImageTab = (TextView) findViewById(R.id.tv_image_tab);
		mTvZixunTab = (TextView) findViewById(R.id.tv_zixun_tab);
		mTvVideoTab = (TextView) findViewById(R.id.tv_video_tab);
		no_data_txt = (TextView) findViewById(R.id.no_data_txt);
		mTvImageTab.setOnClickListener(this);
		mTvZixunTab.setOnClickListener(this);
		mTvVideoTab.setOnClickListener(this);
		// The order of this array must match the PAGE_ constants, because refreshTab selects tabs
		// by array index.
		mTabArray = new TextView[] { mTvZixunTab, mTvImageTab, mTvVideoTab };
		mTvZixunTab.setSelected(true);
	}

	private void initListView() {
		mListView = (SlideAndDragListView) findViewById(R.id.listView);
		// A single red delete button revealed by sliding a row; pressing it goes straight to
		// delete() without the dialog or a network check.
		Menu menu = new Menu(false, true, 0);
		ColorDrawable colorDrawable = new ColorDrawable(0xffff0000);
		MenuItem.Builder builder = new MenuItem.Builder();
		builder.setWidth(240).setBackground(colorDrawable).setText("删除").setTextColor(0xffffffff).setTextSize(16).setDirection(-1);
		MenuItem menuItem = builder.build();
		menu.addItem(menuItem);
		mListView.setMenu(menu);
		mListView.setOnListItemClickListener(new SlideAndDragListView.OnListItemClickListener() {

			@Override
			public void onListItemClick(View v, int position) {
				// In edit mode a click toggles the row's selection; outside edit mode it opens the
				// detail screen, unless a long press has just set isLongClick.
				if (edit_state) {
					boolean tag = mDeleteList.contains(position);
					if (tag) {
						onItemCancelSelected(position);
					} else {
						onItemSelectedForDelete(position);
					}
					// The rows are redrawn so their selection marks match mDeleteList, and the
					// select-all label is updated to match.
					adapter.notifyDataSetChanged();
					setSelectTxt();
				} else if (isLongClick) {
					isLongClick = false;
				} else {
					if (!NetworkUtil.isConnected(mContext)) {
						ToastUtil.showNetWorkErroToast(mContext, mContext.getResources().getString(R.string.network_is_unavailable), false);
					} else {
						CollectInformation data = adapter.getItem(position);
						if (data != null) {
							Intent intet = new Intent(mContext, NewDailyNewsInfoActivity.class);
							intet.putExtra("id", data.inforid);
							intet.putExtra("url", data.inforurl);
							intet.putExtra("imgurl", data.focusurl);
							intet.putExtra("type", 2);
							// The detail screen always gets type 2, and its title is chosen by the
							// current tab.
							if (mCurrentPage == PAGE_IMAGE) {
								intet.putExtra("pageTitle", "精选图集");
							} else if (mCurrentPage == PAGE_VIDEO) {
								intet.putExtra("pageTitle", "精选视频");
							} else {
								intet.putExtra("pageTitle", "精选文章");
							}
							mContext.startActivity(intet);
						}
					}
				}
			}
		});

		mListView.setOnListItemLongClickListener(new SlideAndDragListView.OnListItemLongClickListener() {

			@Override
			public void onListItemLongClick(View view, int position) {
				if (!edit_state) {
					isLongClick = true;
					// Wrapping one position in an array lets a long press reuse the same
					// confirm-and-delete path as a batch delete.
					int[] positions = { position };
					showDeletDialog(positions);
				}
			}
		});
		mListView.setOnSlideListener(new SlideAndDragListView.OnSlideListener() {

			@Override
			public void onSlideOpen(View view, View parentView, int position, int direction) {
				// Opening a slide menu leaves edit mode, which drops any selection made so far.
				cancelEdit();
			}

			@Override
			public void onSlideClose(View view, View parentView, int position, int direction) {
			}
		});
		mListView.setOnMenuItemClickListener(new SlideAndDragListView.OnMenuItemClickListener() {

			@Override
			public int onMenuItemClick(View v, int itemPosition, int buttonPosition, int direction) {
				int[] positions = { itemPosition };
				MyCollectsActivity.this.delete(positions);
				mListView.closeSlidedItem();
				return 0;
			}
		});

		mListView.addFooterView(initFooterView());
		adapter = new CollectsAdapter(mContext);
		adapter.setmDelectListener(this);
		mListView.setAdapter(adapter);
	}

	/**
	 * The label switches to cancel-all only when every row is selected, e.g. 3 rows with 3
	 * selected; with an empty adapter the label is left as it was.
	 */
	private void setSelectTxt() {
		if (mDeleteList != null && adapter.getCount() > 0) {
			if (mDeleteList.size() == adapter.getCount()) {
				selectAll.setText("取消全选");
			} else {
				selectAll.setText("全选");
			}
		}
	}

	private View initFooterView() {
		LinearLayout view = new LinearLayout(this);
		TextView text = new TextView(this);
		text.setText("没有更多了...");
		text.setTextColor(Color.parseColor("#b8b8b8"));
		text.setTextSize(11);
		text.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		int padding = DensityUtil.dip2px(this, 25);
		text.setPadding(0, padding, 0, padding);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		text.setLayoutParams(lp);
		view.addView(text);
		return view;
	}

	/**
	 * Built on the first use only and reused afterwards.
	 */
	private DeleteDialog deleteDialog = null;

	private void showDeletDialog(final int[] positions) {
		if (deleteDialog == null) {
			deleteDialog = new DeleteDialog();
			deleteDialog.DeleteDialogBuilder(this);
			deleteDialog.setContentText(getString(R.string.collect_del_des));
			deleteDialog.setContentTextColor("#df2525");
			deleteDialog.setOkText(getString(R.string.exit_dialog_confirm));
			deleteDialog.setCancelButtonText(getString(R.string.exit_dialog_cancel));
		}
		// The OK listener is replaced on every show, so the reused dialog always deletes the
		// positions passed in this time.
		deleteDialog.setOkButtonListener(new DeleteDialog.OkButtonListener() {
			@Override
			public void okOnClick() {
				if (!NetworkUtil.isConnected(mContext)) {
					ToastUtil.showToast(mContext, mContext.getResources().getString(R.string.network_is_unavailable), false);
				} else {
					MyCollectsActivity.this.delete(positions);
				}
			}
		});
		deleteDialog.show();
	}

	/**
	 * Builds a bracketed list with one entry per position; a comma goes before every entry after
	 * the first, because the string is longer than "[" by then, so positions {1,3} give two
	 * comma-separated entries with those rows' inforid values.
	 */
	private void delete(final int[] positions) {
		String data = "[";
		for (int position : positions) {
			CollectInformation item = adapter.getItem(position);
			if (data.length() > 1) {
				data += ",";
			}
			data += "{'inforid':'" + item.inforid + "','favoritestype':'0'}";
		}
		data += "]";
		HttpRequestEngine.getInstance(mContext).addAndDelCollectInformationRequest(new HttpRequestEngine.HttpListener<String>() {
			@Override
			public void Success(String results) {
				if ("0".equals(results)) {
					// Rows are removed from the last array slot backwards; with sorted positions
					// {1,3}, row 3 goes first, so row 1 is still at index 1, whereas removing row
					// 1 first would shift old row 3 to index 2.
					for (int k = positions.length - 1; k >= 0; k--) {
						adapter.removeItemWithPosition(positions[k]);
					}

					// When the last row has gone, the empty view replaces the list and the edit
					// button is hidden.
					if (adapter.getCount() == 0) {
						mListView.setVisibility(View.GONE);
						no_data_view.setVisibility(View.VISIBLE);
						editButton.setVisibility(View.GONE);
					}
				}
				// Edit mode is left after any successful response, even when the result is not "0"
				// and no rows were removed.
				cancelEdit();
			}

			@Override
			public void Error(VolleyError error) {
				// On error the edit state and the selection are kept, so the user can retry.
				ToastUtil.showToast(mContext, getString(R.string.collect_del_f), false);
			}

			@Override
			public void Cache(String results) {
			}
		}, LoginActivity.getUserid(mContext), data);
	}

	/**
	 * Replaces the contents of mShowData in place rather than assigning a new list.
	 */
	private void setCollectResult(List<CollectInformation> data) {
		mShowData.clear();
		mShowData.addAll(data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		JPushInterface.onResume(this);
		// The current tab is reloaded on every resume, so changes made on the detail screen show
		// up on return.
		requestData(mCurrentPage);
	}

	private void requestData(int type) {
		// Offline, the progress bar and the empty view are both hidden and the list keeps whatever
		// it showed before.
		if (!NetworkUtil.isAvailable(this)) {
			ToastUtil.showNetWorkErroToast(this, getResources().getString(R.string.network_is_unavailable), false);
			progressBar.setVisibility(View.GONE);
			no_data_view.setVisibility(View.GONE);
		} else {
			progressBar.setVisibility(View.VISIBLE);
			HttpRequestEngine.getInstance(mContext).getCollectInformationListRequest(new HttpRequestEngine.HttpListener<Collectinfos>() {
				@Override
				public void Success(Collectinfos results) {
					if (results != null && results.infors != null && results.infors.size() > 0) {
						no_data_view.setVisibility(View.GONE);
						editButton.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.VISIBLE);
						setCollectResult(results.infors);
						adapter.setData(mShowData);
						adapter.notifyDataSetChanged();
						// Restores the scroll position saved by refreshTab; because the map
						// returns 0 for a missing key, a tab's first load starts at the top.
						int position = mPositionMap.get(mCurrentPage);
						if (position > 0) {
							mListView.setSelection(position);
						} else {
							mListView.setSelection(0);
						}
					} else {
						mListView.setVisibility(View.GONE);
						no_data_view.setVisibility(View.VISIBLE);
						editButton.setVisibility(View.GONE);
					}
					progressBar.setVisibility(View.GONE);
				}

				@Override
				public void Error(VolleyError error) {
					// Failure shows the empty view and hides the edit button, but leaves the
					// list's own visibility unchanged.
					progressBar.setVisibility(View.GONE);
					no_data_view.setVisibility(View.VISIBLE);
					editButton.setVisibility(View.GONE);
				}

				@Override
				public void Cache(Collectinfos results) {
				}
			}, LoginActivity.getUserid(mContext), type + 1, null, false);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		JPushInterface.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button: {
			finish();
			break;
		}
		case R.id.delete: {
			// The selection is copied into an array and sorted, because delete() removes rows from
			// the end and needs ascending positions to keep the lower indices valid.
			if (mDeleteList.size() > 0) {
				int size = mDeleteList.size();
				int[] positions = new int[size];
				for (int i = 0; i < size; i++) {
					positions[i] = mDeleteList.get(i);
				}
				Utils.bubbleSort(positions);
				showDeletDialog(positions);
			}
			break;
		}
		case R.id.edit_button:
			if (edit_state) {
				cancelEdit();
			} else if (adapter != null && adapter.getCount() > 0) {
				edit_state = true;
				adapter.setEditState(edit_state);
				adapter.notifyDataSetChanged();
				editButton.setText("取消");
				mTvTitle.setText("编辑收藏");
				deleteLayout.setVisibility(View.VISIBLE);
				findViewById(R.id.back_button).setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.select_all:
			if (adapter != null && adapter.getCount() > 0) {
				int count = adapter.getCount();
				// If all rows are selected, every one is deselected; otherwise every row is added,
				// and rows already selected are skipped by the duplicate check; refresh runs once
				// per row.
				if (count == mDeleteList.size()) {
					for (int i = 0; i < count; i++) {
						removeItemForDelete(i);
					}
				} else {
					for (int i = 0; i < count; i++) {
						onItemSelectedForDelete(i);
					}
				}
				setSelectTxt();
				adapter.notifyDataSetChanged();
			}
			break;
		case R.id.tv_image_tab: {
			if (!NetworkUtil.isAvailable(this)) {
				ToastUtil.showNetWorkErroToast(this, getResources().getString(R.string.network_is_unavailable), false);
			} else {
				// refreshTab runs first so that mCurrentPage already holds the new tab when
				// requestData reads it.
				refreshTab(PAGE_IMAGE);
				no_data_txt.setText(String.format(noDataTxt, "图集"));
				requestData(mCurrentPage);
			}
			break;
		}
		case R.id.tv_video_tab: {
			if (!NetworkUtil.isAvailable(this)) {
				ToastUtil.showNetWorkErroToast(this, getResources().getString(R.string.network_is_unavailable), false);
			} else {
				refreshTab(PAGE_VIDEO);
				no_data_txt.setText(String.format(noDataTxt, "视频"));
				requestData(mCurrentPage);
			}
			break;
		}
		case R.id.tv_zixun_tab: {
			if (!NetworkUtil.isAvailable(this)) {
				ToastUtil.showNetWorkErroToast(this, getResources().getString(R.string.network_is_unavailable), false);
			} else {
				refreshTab(PAGE_ZIXUN);
				no_data_txt.setText(String.format(noDataTxt, "资讯"));
				requestData(mCurrentPage);
			}
			break;
		}
		case R.id.user_protocol: {
			Intent intent = new Intent(mContext, UserProtocolActivity.class);
			startActivity(intent);
			break;
		}
		}
	}

	private void removeItemForDelete(int position) {
		// Boxing the value makes List.remove(Object) drop the entry equal to the position instead
		// of removing by index.
		mDeleteList.remove(Integer.valueOf(position));
		refresh();
	}

	/**
	 * Edit mode is cancelled and the old tab's first visible row is saved while mCurrentPage still
	 * names the old tab; only then is the index switched.
	 */
	private void refreshTab(int index) {
		cancelEdit();
		if (mListView != null) {
			mPositionMap.put(mCurrentPage, mListView.getFirstVisiblePosition());
		}
		adapter.setDataType(index);
		mCurrentPage = index;
		if (mTabArray != null) {
			for (int i = 0; i < mTabArray.length; i++) {
				if (i == index) {
					mTabArray[i].setSelected(true);
				} else {
					mTabArray[i].setSelected(false);
				}
			}
		}
	}

	/**
	 * Resets the title, the buttons, the delete icon and the adapter's edit flag, and clears the
	 * selection; it is called on tab switch, slide open, after a delete response and from the edit
	 * toggle.
	 */
	private void cancelEdit() {
		edit_state = false;
		selectAll.setText("全选");
		editButton.setText("编辑");
		mTvTitle.setText(getString(R.string.main_info_wodeshoucang));
		if (adapter != null) {
			adapter.setEditState(edit_state);
			adapter.notifyDataSetChanged();
		}
		deleteLayout.setVisibility(View.GONE);
		deleteBtn.setText("删除");
		deleteBtn.setTextColor(getResources().getColor(R.color.icon_text_normal));
		deleteIcon.setBackgroundResource(R.drawable.icon_delete_collects_normal);

		mDeleteList.clear();
		findViewById(R.id.back_button).setVisibility(View.VISIBLE);
	}

	/**
	 * Also reached from the adapter through the listener set in initListView; a position already
	 * selected is ignored.
	 */
	@Override
	public void onItemSelectedForDelete(int position) {
		if (!mDeleteList.contains(position)) {
			mDeleteList.add(position);
			refresh();
		}
	}

	@Override
	public void onItemCancelSelected(int position) {
		// Boxed for the same reason as in removeItemForDelete, so the value is removed and not the
		// list slot.
		mDeleteList.remove(Integer.valueOf(position));
		refresh();
	}

	/**
	 * Redraws the edit header from the selection size; with 2 selected the title and the delete
	 * button both show the count 2 and the button turns red, and with 0 selected both fall back to
	 * the plain edit and delete texts.
	 */
	private void refresh() {
		int size = mDeleteList.size();
		if (size > 0) {
			mTvTitle.setText("选择" + size + "条收藏");
			deleteBtn.setText("删除(" + size + ")");
			deleteBtn.setTextColor(Color.parseColor("#fe3824"));
			deleteIcon.setBackgroundResource(R.drawable.icon_delete_collects_delete);
		} else {
			mTvTitle.setText("编辑收藏");
			deleteBtn.setText("删除");
			deleteBtn.setTextColor(getResources().getColor(R.color.personal_comment_unlike));
			deleteIcon.setBackgroundResource(R.drawable.icon_delete_collects_normal);
		}
	}

	/**
	 * Returns the live selection list, so changes made by the caller affect this screen's state.
	 */
	public List<Integer> getDeleteList() {
		return mDeleteList;
	}

	/**
	 * The %s is filled with the tab's name whenever a tab is switched.
	 */
	private String noDataTxt = "您还没有收藏过%s";
	private TextView no_data_txt;

}
