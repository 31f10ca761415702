package com.calnelor.floorview.view;

import com.calnelor.hotman.entities.Comments;

import java.util.List;

/**
 * The quoted comments of one comment, oldest (floor 1) first.
 */
public class SubComments {

	private List<Comments> list;

	public SubComments(List<Comments> list) {
		this.list = list;
	}

	public int size() {
		return list == null ? 0 : list.size();
	}

	public Comments get(int index) {
		return list.get(index);
	}
}
