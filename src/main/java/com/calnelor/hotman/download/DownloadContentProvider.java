/*
 * Exposes the magazine table and the download-task table under one authority. A static UriMatcher
 * maps the magazine and downloadmaganger paths, bare or with a trailing numeric id, to four codes,
 * and every method switches on that code. onCreate fetches the two database helpers that query and
 * update delegate to, so those calls rely on it having run first. getType answers each of the four
 * codes with a collection or single-item MIME type.
 */
package com.calnelor.hotman.download;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.calnelor.hotman.database.DownloadManagerDBUtil;
import com.calnelor.hotman.database.MagazineDBUtil;

/**
 * 杂志内容和杂志下载任务的ContentProvider
 */
public class DownloadContentProvider extends ContentProvider {

	public static final String AUTHORITY = "com.calnelor.hotman.download";
	public static final int MAGAZINE = 1;// 杂志内容
	public static final int MAGAZINE_ID = 2;

	public static final int DOWNLOAD = 3;// 下载任务
	/**
	 * 存储杂志数据库
	 */
	public static final Uri MAGAZINE_CONTENT_URI = Uri.parse("content://"
			+ AUTHORITY + "/magazine");

	public static final int DOWNLOAD_ID = 4;

	public MagazineDBUtil magDbInstance;

	public DownloadManagerDBUtil downloadMagagerUtil;

	public static final Uri DOWNLOAD_CONTENT_URI = Uri.parse("content://"
			+ AUTHORITY + "/downloadmaganger");

	/**
	 * Built with NO_MATCH, so an unregistered URI matches -1 and falls through every switch below.
	 */
	public static final UriMatcher uriMatcher = new UriMatcher(
			UriMatcher.NO_MATCH);

	/**
	 * 我的杂志页面进入杂志柜模式
	 */
	public static final String MY_MAGAZINE_ACT = "my_magazine_act";

	/**
	 * 开始下载插入的uri
	 */
	public static final String INSERT_START_URI = "start";
	/**
	 *完成下载插入的uri
	 */
	public static final String INSERT_FINISH_URI = "finish";
	static {
		// The '#' pattern matches one numeric segment, so magazine/12 yields MAGAZINE_ID while
		// plain magazine yields MAGAZINE.
		uriMatcher.addURI(AUTHORITY, "magazine", MAGAZINE);
		uriMatcher.addURI(AUTHORITY, "magazine/#", MAGAZINE_ID);
		uriMatcher.addURI(AUTHORITY, "downloadmaganger", DOWNLOAD);
		uriMatcher.addURI(AUTHORITY, "downloadmaganger/#", DOWNLOAD_ID);
	}

	public static final String MAGAZINE_TYPE = "vnd.android.cursor.dir/magazine";
	public static final String MAGAZINE_TYPE_ITEM = "vnd.android.cursor.item/magazine";

	public static final String DOWNLOAD_TYPE = "vnd.android.cursor.dir/downloadmaganger";
	public static final String DOWNLOAD_TYPE_ITEM = "vnd.android.cursor.item/downloadmaganger";

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		switch (uriMatcher.match(uri)) {
		case MAGAZINE:
			return MAGAZINE_TYPE;
		case MAGAZINE_ID:
			return MAGAZINE_TYPE_ITEM;
		case DOWNLOAD:
			return DOWNLOAD_TYPE;
		case DOWNLOAD_ID:
			return DOWNLOAD_TYPE_ITEM;
		}
		// An unrecognised URI throws here rather than returning a null type.
		throw new IllegalArgumentException("Unknown URI " + uri);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public boolean onCreate() {
		magDbInstance = MagazineDBUtil.getInstance(getContext());
		downloadMagagerUtil = DownloadManagerDBUtil.getInstance(getContext());
		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor cursor = null;
		// Only the whole magazine collection and a single download task are served; MAGAZINE_ID,
		// DOWNLOAD and unmatched URIs leave the cursor null, and it is returned as is.
		switch (uriMatcher.match(uri)) {
		case MAGAZINE:
			cursor = magDbInstance.queryData(uri, projection, selection,
					selectionArgs, sortOrder);
			break;
		case DOWNLOAD_ID:
			cursor = downloadMagagerUtil.queryData(uri, projection, selection,
					selectionArgs, sortOrder);
			break;
		}
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int result = 0;
		// Same routing as query: only MAGAZINE and DOWNLOAD_ID reach a helper, and every other
		// code reports 0 rows changed.
		switch (uriMatcher.match(uri)) {
		case MAGAZINE:
			result = magDbInstance.updateData(uri, values, selection,
					selectionArgs);
			break;
		case DOWNLOAD_ID:
			result = downloadMagagerUtil.updateData(uri, values, selection,
					selectionArgs);
			break;
		}
		return result;
	}

}
