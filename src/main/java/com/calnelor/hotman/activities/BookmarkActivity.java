/*
 * Lists the saved bookmarks from the bookmark database and lets the user open or delete them. Each
 * onResume reruns the query through init, so the list reflects changes made on other screens. It
 * also marks the bookmarks tab as selected in the shared tab host. A long press stores the row
 * position and sets up the shared DeleteDialog for deletion, and the back key reuses that same
 * dialog as an exit prompt. The cursor field holds the open query result; it is closed before each
 * new query and on destroy.
 */
package com.calnelor.hotman.activities;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TabHost;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;
import com.calnelor.hotman.R;
import com.calnelor.hotman.adapter.BookmarkCursorAdapter;
import com.calnelor.hotman.application.MagazineApplication;
import com.calnelor.hotman.database.BookmarkDBUtil;
import com.calnelor.hotman.utils.Tracer;
import com.calnelor.hotman.utils.YokaLog;
import com.calnelor.hotman.widget.DeleteDialog;

public class BookmarkActivity extends BaseActivity implements AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener{
	private ListView lv;
	/**
	 * Row chosen by the last long press; the dialog's OK callback reads it later, after
	 * onItemLongClick has returned.
	 */
	private int position;
	private DeleteDialog deleteDialog;
	private BookmarkCursorAdapter bmAdapter;
	private Context context;
	private Tracer tracer;
	private MagazineApplication magazineApplication;
	private Cursor cursor = null;
	private static final String TAG ="BookmarkActivity"; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_bookmark);
		deleteDialog = new DeleteDialog();
		lv = (ListView) findViewById(R.id.bookmark_listview);
		lv.setOnItemLongClickListener(this);
		lv.setOnItemClickListener(this);
		context = this;
		tracer = new Tracer(context);
		magazineApplication = (MagazineApplication)getApplication();
	}
	
	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		JPushInterface.onPause(this);
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		JPushInterface.onResume(this);
		// Sends trace code "104" on every resume, so coming back from a magazine counts as another
		// visit.
		tracer.trace("104");
		init();
		changeTabHostBackgroundImg();
	}
	
	/**
	 * Acts only when the tab host exists in the application's data holder: the bookmarks tab gets
	 * its selected image and the other three tabs get their unselected ones.
	 */
	private void changeTabHostBackgroundImg() {
		if(magazineApplication != null){
			TabHost tabHost = magazineApplication.getDataHolder().getTabHost();
			if(tabHost != null){
				magazineApplication
						.getDataHolder()
						.getMagazineStore()
						.setImageResource(
								R.drawable.magazines_store_unclick_130);
				magazineApplication.getDataHolder().getMyMagazines()
						.setImageResource(R.drawable.my_magazines_unclick_130);
				magazineApplication.getDataHolder().getMyBookmarks()
						.setImageResource(R.drawable.my_bookmarks_onclick);
				magazineApplication.getDataHolder().getSettings()
						.setImageResource(R.drawable.more_settings_unclick_130);
			}
		}
	}
	
	/**
	 * The first call creates the adapter; later calls swap the new cursor into that same adapter
	 * instead of building a new one.
	 */
	private void init(){
		if (cursor != null) {
			cursor.close();
		}
		
		cursor = BookmarkDBUtil.getInstance(this).selectAllBookmark();
		if (bmAdapter == null) {
			bmAdapter = new BookmarkCursorAdapter(this, cursor);
		}else{
			bmAdapter.changeCursor(cursor);
		}
		lv.setAdapter(bmAdapter);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		this.position = position;
		deleteDialog.DeleteDialogBuilder(context);
		deleteDialog.setContentText(getResources().getString(R.string.bm_delete_dialog_title));
		deleteDialog.setOkText(getResources().getString(R.string.bm_delete_dialog_ok));
		deleteDialog.setOkButtonListener(new DeleteDialog.OkButtonListener() {
			
			@Override
			public void okOnClick() {
				// getItem returns the adapter's cursor moved to the stored row, so MAG_IMG_ID and
				// MAG_ID identify that bookmark for deletion.
				Cursor cur = (Cursor)bmAdapter.getItem(BookmarkActivity.this.position);
				if (cur != null) {
					String magImageId = cur.getString(cur.getColumnIndex("MAG_IMG_ID"));
					String magId =  cur.getString(cur.getColumnIndex("MAG_ID"));
					BookmarkDBUtil.getInstance(BookmarkActivity.this).deleteABookmark(magImageId,magId);
					cur.close();
					// Queries again after the delete and swaps the fresh cursor in, so the removed
					// row disappears from the list.
					cursor = BookmarkDBUtil.getInstance(BookmarkActivity.this).selectAllBookmark();
					bmAdapter.changeCursor(cursor);
				}
			}
		});
		// Returns false, leaving the long press unconsumed.
		return false;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (cursor != null) {
			cursor.close();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Taps are ignored while the delete or exit dialog is showing.
		if (!deleteDialog.isShowing()) {
			tracer.trace("105");
			Cursor cur = (Cursor)bmAdapter.getItem(position);
			if (cur != null) {
				String magId = cur.getString(cur.getColumnIndex("MAG_ID"));
				int index =  cur.getInt(cur.getColumnIndex("MAG_INDEX"));
				String magTitle =  cur.getString(cur.getColumnIndex("MAG_TITLE"));
				// The stored title is split by the adapter, and only its first part is passed on
				// as the book name.
				String[] title = bmAdapter.splitTitle(magTitle);
				YokaLog.d(TAG, "index =>"+ index + " magId =>"+ magId + " magTitle=>" + title[0]);
				Intent intent = new Intent(this, MagazineDetailActivity.class);
				intent.putExtra("magId", magId);
				intent.putExtra("index", index);
				intent.putExtra("magBookName", title[0]);
				intent.putExtra("firstEnter", true);
				// Trace "90" fires only when the bookmark opens at index 0, sending the page
				// number index+1, which is "1".
				if (index == 0) {
					tracer.trace("90", magId ,(index+1)+"");
				}	
				startActivity(intent);
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Only the first back event (repeat count 0) opens the exit prompt; held-key repeats and
		// all other keys return false.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			result = true;
			deleteDialog.DeleteDialogBuilder(context);
			deleteDialog.setContentText(getString(R.string.exit_dialog_title));
			deleteDialog.setOkText(getString(R.string.exit_dialog_confirm));
			deleteDialog.setCancelButtonText(getString(R.string.exit_dialog_cancel));
			deleteDialog.setOkButtonListener(new DeleteDialog.OkButtonListener() {
				@Override
				public void okOnClick() {
					exitAllActivities();
				}
			});
		}
		return result;
	}
	
}
