package com.calnelor.hotman.entities;

import java.util.List;

public class JokeInfo {
	String TotalCount;
	/**
	 * Holds info elements. The inner info class is non-static and needs an enclosing JokeInfo.
	 */
	List<info> Data;

	class info {
		public String id;
		public String like;
		public String unlike;
		public String forward;
		public String comment;
		public String img;
		public String width;
		public String time;
		public String size;
		public String height;
		public String publishtime;
		public String link;
	}
}
