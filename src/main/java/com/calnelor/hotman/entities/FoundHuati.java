/*
 * Plain public-field record for one topic entry, with no constructor, logic or serialization
 * support.
 */
package com.calnelor.hotman.entities;

public class FoundHuati {
	public int id;
	public String image;
	public String introduction;
	public String tag;
	public String title; // 名字
	public int commentcount;
	public String url;
	public int viewcount;
}
