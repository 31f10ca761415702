/*
 * Serializable container that pairs a list of collected articles with a list of picture strings;
 * both lists start null.
 */
package com.calnelor.hotman.entities;

import java.io.Serializable;
import java.util.List;

/**
 * 收藏类
 */
public class Collectinfos implements Serializable {
	private static final long serialVersionUID = 0l;
	public List<CollectInformation> infors;
	public List<String> pics;
}
