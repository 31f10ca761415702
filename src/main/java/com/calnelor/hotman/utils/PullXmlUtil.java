/*
 * Fetches magazine data from the server and turns its XML into model objects with Android's pull
 * parser. listMag posts the stored version, then parseMag walks the list XML into MagInfo objects
 * and records the server's version element in the static version field, which saveVersion later
 * writes to SharedPreferences. listMagContext posts device and user parameters to a content
 * endpoint, and parseMagContent builds the magazine, its chapters and, when a multimedias element
 * appears, a map of flattened media records. That media subtree uses key elements each followed by
 * a string, array or dict value, and a chain of helpers reads it, all advancing one shared parser.
 */
package com.calnelor.hotman.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.calnelor.hotman.activities.LoginActivity;
import com.calnelor.hotman.constants.InterfaceType;
import com.calnelor.hotman.entities.ChapterInfo;
import com.calnelor.hotman.entities.MagInfo;
import com.calnelor.hotman.network.Network;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.util.EncodingUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PullXmlUtil {

	private static final String TAG = "PullXmlUtil";

	/**
	 * Shared between calls: listMag loads it from preferences, parseMag overwrites it when the
	 * response has a version element, and saveVersion writes whatever value the last listMag left
	 * here.
	 */
	private static String version;

	/**
	 * 杂志xml列表常量属性
	 */
	class MagXmlConstants {
		/**
		 * Element names for the list and content XML; matching uses equals, so case must agree
		 * exactly, e.g. MagType and Explain.
		 */
		static final String mag = "mag";
		static final String id = "id";
		static final String title = "title";
		static final String category = "category";
		static final String type = "type";
		static final String cover = "cover";
		static final String size = "size";
		static final String content = "content";
		static final String contentsPath = "contentsPath";
		static final String coin = "coin";
		static final String numPages = "numPages";
		static final String price = "price";
		static final String chapter = "chapter";

		static final String magtype = "MagType";
		static final String version = "version";

		static final String waresid = "waresid";

		static final String Explain = "Explain";

		static final String magVersion = "magVersion";
	}

	/**
	 * 杂志内容内容属性
	 * 
	 */
	class ChapterConstants {
		/**
		 * Child elements read only while a chapter element is open in parseMagContent.
		 */
		static final String index = "index";
		static final String name = "name";
		static final String no = "no";
		static final String thumbnail = "thumbnail";
	}

	/**
	 * 多媒体xml
	 */
	class MultimediasTag {
		/**
		 * 多媒体节点
		 */
		static final String multimedias = "multimedias";

		/**
		 * Key节点
		 */
		static final String key = "key";

		/**
		 * 值数组内容节点
		 */
		static final String array = "array";
		/**
		 * dict节点
		 */
		static final String dict = "dict";

		/**
		 * string节点
		 */
		static final String string = "string";

		/**
		 * 所有内容页数的唯一ID号
		 */
		static final String NUMID = "NUMID";
	}

	class Multimedias {
		/**
		 * 所有内容页数的唯一ID号
		 */
		static final String NUMID = "NUMID";
		
		/**
		 * mel类型
		 */
		static final String type = "type";
		/**
		 * url
		 */
		static final String url = "url";
		/**第14mel中的point*/
		static final String point = "point";
		/**
		 * 第14mel中的Name
		 */
		static final String Name = "Name";
		/**
		 * 第14mel中的Number
		 */
		static final String Number = "Number";

		/**
		 * location栏位的值
		 */
		static final String location = "location";

		/**
		 * Keys of string arrays inside a type 13 media dict; imgarray is also read for type 2,
		 * where only its first entry is used.
		 */
		static final String linkurlarry = "linkurlarry";
		static final String framearry = "framearry";
		static final String imgarray = "imgarray";
		/*在15MEL中的title*/
		static final String title = "title";
		
		/**
		 * mel_17中的adurldic栏位
		 */
		static final String adurldic = "adurldic";

		/**
		 * adurldic中的视频链接数组
		 */
		static final String adurlarray = "adurlarray";
		/**mel_22*/
		static final String id="editorid";
		/**mel_22*/
		static final String msg="msg";
		
		/**type=16时*/
		static final String scroll_image_url_arry="scroll_image_url_arry";
		/**值数组内容节点*/
		static final String array = "array";

	}

	/**
	 * 解析杂志列表xml
	 * 
	 * @param is
	 * @return
	 * @throws Exception
	 */
	private static List<MagInfo> parseMag(InputStream is) throws Exception {

		// Stays null until the parser reports START_DOCUMENT, which getEventType returns right
		// after setInput, so the list exists before any mag element closes.
		List<MagInfo> magLists = null;
		MagInfo maginfo = null;// 声明一个杂志对象
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(is, null);
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:// 解析到文档开始标签<>时
				magLists = new ArrayList<MagInfo>();
				// 实例化杂志列表集合
				break;

			case XmlPullParser.START_TAG:// 解析到节点开始标签<node>时
				String startTag = parser.getName();
				/* 获取version的值 */
				if (MagXmlConstants.version.equals(startTag)) {
					// The version element is taken wherever it appears, inside or outside a mag,
					// and replaces the value listMag read from preferences.
					version = parser.nextText();
				}
				/* 获取杂志对象 */
				else if (MagXmlConstants.mag.equals(startTag)) {
					// 实例化一个 杂志对象
					maginfo = new MagInfo();
				} else if (maginfo != null
						&& !MagXmlConstants.id.equals(startTag)) {
					
					// Fields are assigned only while a mag element is open; an id element is
					// ignored here because the id is derived from content below.
					if (MagXmlConstants.title.equals(startTag)) {
						maginfo.setTitle(parser.nextText());
					}
					else if (MagXmlConstants.category.equals(startTag)) {
						maginfo.setCategory(parser.nextText());
					} 
					else if (MagXmlConstants.cover.equals(startTag)) {
						// Every cover gets the same fixed image id, so that id alone does not tell
						// magazines apart.
						maginfo.setCover(parser.nextText());
						/** 将封面设置fileID为： cover_snapshot */
						maginfo.setCoverImId("cover_snapshot");

					} 
					else if (MagXmlConstants.magVersion.equals(startTag)) {
						maginfo.setMagVersion(parser.nextText());

					} else if (MagXmlConstants.content.equals(startTag)) {
						String content = parser.nextText();
						// 截取content中最后一个 afid= 之后的部分作为杂志ID
						final String identify = "afid=";
						// Example: content "x?a=1&afid=42" puts lastIndex at the start of afid=,
						// so ID becomes "42"; the full content string is still stored unchanged.
						int lastIndex = content.lastIndexOf(identify);
						String ID = content.substring(
								lastIndex + identify.length(), content.length());
						maginfo.setContent(content);
						maginfo.setId(ID);

				} else if (MagXmlConstants.contentsPath.equals(startTag)) {
					maginfo.setContentsPath(parser.nextText());
				} 
				else if (MagXmlConstants.price.equals(startTag)) {
					// Trimmed before parsing; a malformed price throws, which aborts parseMag and
					// makes listMag return null.
					double price=Double.parseDouble(parser.nextText().trim());
					
					maginfo.setPrice(price);
					
				} else if (MagXmlConstants.size.equals(startTag)) {
					maginfo.setSize(parser.nextText());
				} else if (MagXmlConstants.coin.equals(startTag)) {
					// The coin element is stored as gold; Integer.valueOf throws on non-numeric
					// text, with the same effect as a bad price.
					maginfo.setGold(Integer.valueOf(parser.nextText()));
				} else if (MagXmlConstants.type.equals(startTag)) {
					maginfo.setType(Integer.valueOf(parser.nextText()));
				} else if (MagXmlConstants.waresid.equals(startTag)) {
					maginfo.setWaresid(parser.nextText());
				} else if (MagXmlConstants.Explain.equals(startTag)) {
					maginfo.setExplain(parser.nextText());
				} else if (MagXmlConstants.magtype.equals(startTag)) {
					maginfo.setmagType(parser.nextText());
				}
				}
				break;
			case XmlPullParser.END_TAG:// 解析到节点结束标签</node>时
				String endTag = parser.getName();
				// A closing mag adds the current object and clears it, so tags between magazines
				// are not written into the previous one.
				if (MagXmlConstants.mag.equals(endTag)) {
					magLists.add(maginfo);
					maginfo = null;
				}
				break;
			default:
				break;
			}
			eventType = parser.next();
		}

		is.close();
		return magLists;
	}

	/**
	 * 解析杂志内容
	 * 
	 * @param is
	 * @return
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	private static HashMap<String, Object> parseMagContent(InputStream is)
			throws XmlPullParserException, IOException {
		// On normal return the keys "maginfo" and "chapters" are set, and "multimedias" is set
		// only when the media section produced at least one record.
		HashMap<String, Object> parseData = new HashMap<String, Object>();

		List<ChapterInfo> chapters = null;

		ChapterInfo one_chapter = null;

		MagInfo maginfo = null;

		// 初始化PULL解析器
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(is, null);
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:// 解析到文档开始标签<>时
				// The magazine object exists from the start, so id, title, numPages and
				// contentsPath are accepted anywhere in the document, including inside a chapter,
				// because those checks come before the chapter branch.
				chapters = new ArrayList<ChapterInfo>();
				// 实例化目录信息列表
				maginfo = new MagInfo();
				break;
			case XmlPullParser.START_TAG:// 解析到节点开始标签<node>时
				String startTag = parser.getName();
				/* 获取杂志ID */
				if (MagXmlConstants.id.equals(startTag)) {
					maginfo.setId(parser.nextText());

				} else if (MagXmlConstants.title.equals(startTag)) {
					maginfo.setTitle(parser.nextText());

				} else if (MagXmlConstants.numPages.equals(startTag)) {
					maginfo.setNumPage(Integer.parseInt(parser.nextText()));

				} else if (MagXmlConstants.chapter.equals(startTag)) {
					// 实例化一个 章节对象
					one_chapter = new ChapterInfo();
					// The chapter copies the magazine id current at that moment, so an id element
					// after a chapter opens is not seen by that chapter.
					if (maginfo != null) {
						one_chapter.setMagId(maginfo.getId());
					}
				} // 章节标签
				else if (MagXmlConstants.contentsPath.equals(startTag)) {
					maginfo.setContentsPath(parser.nextText());
				} else if (one_chapter != null) {

					// Only no, name, index and thumbnail are stored; other tags inside a chapter
					// are skipped, and a non-numeric index throws out of the whole parse.
					if (ChapterConstants.no.equals(startTag)) {
						one_chapter.setChapterNo(parser.nextText());

					} else if (ChapterConstants.name.equals(startTag)) {
						one_chapter.setChapterName(parser.nextText());
					} else if (ChapterConstants.index.equals(startTag)) {
						one_chapter.setChapterIndex(Integer.parseInt(parser
								.nextText()));
					} else if (ChapterConstants.thumbnail.equals(startTag)) {
						one_chapter.setChapterCoverImgId(parser.nextText());
					}
				} else if (MultimediasTag.multimedias.equals(startTag)) {// 如果节点标签为multimedias
																			// 需要多媒体处理
					ArrayList<HashMap<String, Object>> allPageInfos = parseAllPageTag(parser);
					// parseAllPageTag returns with the parser on the closing multimedias tag, so
					// the next() at the end of this loop resumes after the media section.
					if (allPageInfos.size() > 0) {
						YokaLog.i(TAG, allPageInfos.toString());
						try {
							// A failure while flattening is logged and swallowed, so magazine and
							// chapter data are still returned without the multimedias entry; a
							// null result from a bad type 13 entry is dropped the same way.
							HashMap<String, Object> dataMedias = paraseMultimediasData(allPageInfos);
							if (dataMedias != null && dataMedias.size() > 0) {
								parseData.put(MultimediasTag.multimedias,
										dataMedias);
							}

						} catch (Exception e) {
							YokaLog.e(TAG, "multimedias  parse data has error");
							e.printStackTrace();
						}

					} else {
						YokaLog.e(TAG, "multimedias  parse data null");
					}

				}
				break;
			case XmlPullParser.END_TAG:// 解析到节点结束标签</node>时
				String endTag = parser.getName();
				if (MagXmlConstants.chapter.equals(endTag)) {
					// A chapter is appended when its end tag arrives, after all of its fields have
					// been read.
					chapters.add(one_chapter);
					one_chapter = null;
				}
				break;
			default:
				break;
			}
			eventType = parser.next();
		}
		is.close();
		parseData.put("maginfo", maginfo);
		parseData.put("chapters", chapters);

		return parseData;
	}

	/**
	 * 将多媒体数据封装成多媒体数据块，便于存储于杂志内容管理表
	 * 
	 * @param mulMedias
	 *            小页媒体数据信息列表
	 * @return
	 */
	private static HashMap<String, Object> paraseMultimediasData(
			ArrayList<HashMap<String, Object>> mulMedias) {
		// Keys are media type strings ("13", "14", "15", "2", "17", "22", "16"); each value
		// concatenates one record per matching media dict across all pages, every record ending in
		// #.
		HashMap<String, Object> multimediasData = new HashMap<String, Object>();

		// 第13种影音播放
		StringBuffer type13Buffer = new StringBuffer();
		// 第14种巴士路线图
		StringBuffer type14Buffer = new StringBuffer();
		// 第15种巴士Marker
		StringBuffer type15Buffer = new StringBuffer();
		// 链接
		StringBuffer type2Buffer = new StringBuffer();
		// 第17种视频广告
		StringBuffer type17Buffer = new StringBuffer();
		/** type22内容 编辑留言 */
		StringBuffer type22Buffer = new StringBuffer();
		/** type16内容 图片滚动 */
		StringBuffer type16Buffer = new StringBuffer();

		YokaLog.i(TAG, "mulMedias size==" + mulMedias.size());
		// Each entry comes from parseAllPageTag and holds a page NUMID and the list of media dicts
		// on that page.
		for (int i = 0; i < mulMedias.size(); i++) {

			HashMap<String, Object> oneMediaInfo = mulMedias.get(i);
			// 排除无效的媒体信息
			if (oneMediaInfo != null && oneMediaInfo.size() >= 1
					&& oneMediaInfo.get(Multimedias.array) != null) {

				// NUMID starts every record with no separator after it, e.g. NUMID "3" and point
				// "10,20" begin a record as "310,20|".
				String NumID = (String) oneMediaInfo.get(Multimedias.NUMID);// 媒体的NUM的ID

				// 针对多类型解析
				ArrayList<HashMap<String, Object>> typeArray = (ArrayList<HashMap<String, Object>>) oneMediaInfo
						.get(Multimedias.array);
				YokaLog.i(TAG, "typeArray===" + typeArray.size());

				for (int m = 0; m < typeArray.size(); m++) {
					HashMap<String, Object> typeDate = typeArray.get(m);
					if (typeDate != null) {
						String type = (String) typeDate.get(Multimedias.type);// 类型的值
						// Dicts without a type key are skipped; surrounding spaces are trimmed so
						// " 13 " matches 13.
						if (type == null) {
							continue;
						}
						type = type.trim();// 去除空格
						if (type.equals("13")) {
							YokaLog.i(TAG, "**********13*********");
							ArrayList<String> linkurlarry = (ArrayList<String>) typeDate
									.get(Multimedias.linkurlarry);
							ArrayList<String> framearry = (ArrayList<String>) typeDate
									.get(Multimedias.framearry);
							ArrayList<String> imgarray = (ArrayList<String>) typeDate
									.get(Multimedias.imgarray);

							// 需要验证框架数据和链接数据个数是否一致
							if (NumID == null || framearry == null
									|| linkurlarry == null
									|| linkurlarry.size() != framearry.size()
									|| framearry.size() <= 0) {
								// Type 13 needs frame and link lists of equal, non-zero length;
								// otherwise the whole method returns null and the records of every
								// type are lost, not just this one.
								YokaLog.e(TAG, "data has error!");
								return null;
							}
							type13Buffer.append(NumID);

							// 拼凑数据
							for (int n = 0; n < linkurlarry.size(); n++) {
								// 帧：连接：图片地址
								String imageurl = null;
								// imgarray is optional; when absent, the text null fills the image
								// slot, and an imgarray shorter than the link list throws, which
								// parseMagContent catches.
								if (imgarray != null) {
									imageurl = imgarray.get(n);
								}
								// Example: NumID 3, frames [f1,f2], links [l1,l2], images [i1,i2]
								// build "3f1|l1|i1||f2|l2|i2#", entries joined by || and fields by
								// |.
								String oneTag = framearry.get(n) + "|"
										+ linkurlarry.get(n) + "|" + imageurl;
								if (n < (linkurlarry.size() - 1)) { // 如果不是最后一个则用||分割
									oneTag = oneTag + "||";
								}
								type13Buffer.append(oneTag);
			
							}
							type13Buffer.append("#");

						} else if (type.equals("14")) {// 巴士路线图
							YokaLog.i(TAG, "**********14*********");
							String point = (String) typeDate
									.get(Multimedias.point);// 位置点
							ArrayList<String> NameList = (ArrayList<String>) typeDate
									.get(Multimedias.Name);

							ArrayList<String> NumberList = (ArrayList<String>) typeDate
									.get(Multimedias.Number);

							// Only the first Name and Number entries are kept; a missing point
							// appends the text null, while a missing Name or Number list throws.
							type14Buffer.append(NumID);
							type14Buffer.append(point);
							type14Buffer.append("|");
							type14Buffer.append(NameList.get(0));
							type14Buffer.append("|");
							type14Buffer.append(NumberList.get(0));
							type14Buffer.append("#");

						} else if (type.equals("15")) {// 巴士位置
							YokaLog.i(TAG, "***********15********");
						    String title=(String) typeDate.get(Multimedias.title);
							String point = (String) typeDate
									.get(Multimedias.point);// 位置点
							// Location is optional and stays null when absent, which appends the
							// text null; when present, entries are joined with a trailing &, e.g.
							// [a,b] gives "a&b&".
							String location = null;
							if (typeDate.get(Multimedias.location) != null) {
								ArrayList<String> locationList = (ArrayList<String>) typeDate
										.get(Multimedias.location);// 位置点对应的位置
								StringBuffer sb = new StringBuffer();

								for (int n = 0; n < locationList.size(); n++) {
									String _location = locationList.get(n);

									sb.append(_location);
									sb.append("&");
								}
								location = sb.toString();
							}// 可以无位置信息  
							
							// Record layout: NumID point|title|location#.
							type15Buffer.append(NumID);
							type15Buffer.append(point);
							type15Buffer.append("|");
							type15Buffer.append(title);
							type15Buffer.append("|");
							type15Buffer.append(location);
							type15Buffer.append("#");

						} else if (type.equals("2")) {// 短地址链接
							Log.d(TAG, "****type******2********");
							String url = (String) typeDate.get(Multimedias.url);// url
							String point = (String) typeDate
									.get(Multimedias.point);// 插入的位置
							String imgurl = null;
							// Only the first image is used; a missing imgarray leaves null, and an
							// empty list throws.
							if (typeDate.get(Multimedias.imgarray) != null) {
								ArrayList<String> locationList = (ArrayList<String>) typeDate
										.get(Multimedias.imgarray);
								imgurl = locationList.get(0);
							}
							// Record layout: NumID point|url|image#.
							type2Buffer.append(NumID);
							type2Buffer.append(point);
							type2Buffer.append("|");
							type2Buffer.append(url);
							type2Buffer.append("|");
							type2Buffer.append(imgurl);
					    	type2Buffer.append("#");// 分隔符封装在String
						} else if (type.equals("17")) {// Mel_17视频广告
							HashMap<String, Object> adurldic = (HashMap<String, Object>) typeDate
									.get(Multimedias.adurldic);
							ArrayList<String> urlArray = null;//多视频链接
							String imgurl = null;
							if (adurldic != null) {
								urlArray = (ArrayList<String>) adurldic
										.get(Multimedias.adurlarray);
							}
							// Each URL is placed in front of the accumulated text, so [u1,u2]
							// yields "u2}{u1}{null", newest first with the initial null kept at
							// the end; without adurldic the slot is just null.
							for(int h=0;urlArray != null && h<urlArray.size();h++)
							{
								imgurl=urlArray.get(h)+"}{"+imgurl;//多个视频url以“}{”分割
							}
							
							type17Buffer.append(NumID);
							// The braced text is a fixed literal written where types 2, 14 and 15
							// put a point value.
							type17Buffer.append("{{0, 0}, {1, 1}}|");//添加结构数据
							type17Buffer.append(imgurl);
							type17Buffer.append("|");
							type17Buffer.append("null");
							type17Buffer.append("|");
					    	type17Buffer.append("#");// 分隔符封装在String
						} else if (type.equals("22")) {// Mel_22编辑留言
							String editoridkay = (String) typeDate
									.get(Multimedias.id);// 编辑ID
							String msgvlue = (String) typeDate
									.get(Multimedias.msg);// 消息

							
							// Record layout: NumID, the fixed braced literal, then editor
							// id|message|#.
							type22Buffer.append(NumID).append("{{0, 0}, {1, 1}}|")
									.append(editoridkay).append("|")
									.append(msgvlue).append("|")
									.append("#");// 分隔符封装在String
						}				
						 else if (type.equals("16")) {// Mel_16 滚动图片
								YokaLog.i(TAG, "**********16*********");
								// Only the first scroll image is kept; an absent or empty list
								// adds no record for that dict.
								if (typeDate.get(Multimedias.scroll_image_url_arry) != null) {
									ArrayList<String> locationList = (ArrayList<String>) typeDate
											.get(Multimedias.scroll_image_url_arry);
								if(locationList.size()>0)
								{
									String		imgurl = locationList.get(0);//只取第一张
									type16Buffer.append(NumID).append("{{0, 0}, {1, 1}}|")
									.append(imgurl).append("|")
									.append("null").append("|")
									.append("#");// 分隔符封装在String
								}
							
								}
							}
					}

				}

			}

		}

		// A type gets a key only when its buffer holds non-blank text, so absent types are missing
		// from the map rather than mapped to empty strings.
		if (StringUtils.isNotBlank(type13Buffer.toString())) {
			String type13str = type13Buffer.toString();
			multimediasData.put("13", type13str);

			YokaLog.i(TAG, "type13==" + type13str);
		}
		if (StringUtils.isNotBlank(type14Buffer.toString())) {
			String type14 = type14Buffer.toString();

			multimediasData.put("14", type14);
			YokaLog.i(TAG, "type14==" + type14);
		}
		if (StringUtils.isNotBlank(type15Buffer.toString())) {
			String type15buff = type15Buffer.toString();

			multimediasData.put("15", type15buff);
			YokaLog.i(TAG, "type15=" + type15buff);
		}
		if (StringUtils.isNotBlank(type2Buffer.toString())) {
			String type2Str = type2Buffer.toString();
			multimediasData.put("2", type2Str);
			YokaLog.i(TAG, "type2=" + type2Str);
		}
		if (StringUtils.isNotBlank(type17Buffer.toString())) {
			String type17Str = type17Buffer.toString();
			multimediasData.put("17", type17Str);
			YokaLog.i(TAG, "type17=" + type17Str);
		}

		if (StringUtils.isNotBlank(type22Buffer.toString())) {
			String type22Str = type22Buffer.toString();
			multimediasData.put("22", type22Str);
			YokaLog.i(TAG, "type22=" + type22Str);
		}
		if (StringUtils.isNotBlank(type16Buffer.toString())) {
			String type16Str = type16Buffer.toString();
			multimediasData.put("16", type16Str);
			YokaLog.i(TAG, "type16=" + type16Str);
		}
		// May be empty; parseMagContent stores it only when it holds at least one entry.
		return multimediasData;

	}

	/**
	 * 解析媒体节点 解析每一个小页上所有的多媒体信息
	 * 
	 * @param mulxmlparser
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	private static ArrayList<HashMap<String, Object>> parseAllPageTag(
			XmlPullParser mulxmlparser) throws XmlPullParserException,
			IOException {
		// Entered with the parser on the opening multimedias tag; one map per page key, holding
		// the page number and that page's media list.
		ArrayList<HashMap<String, Object>> allpages = new ArrayList<HashMap<String, Object>>();

		boolean flag = true;

		while (flag) {
			int s = mulxmlparser.getEventType();
			switch (s) {
			case XmlPullParser.START_TAG:
				String name = mulxmlparser.getName();

				if (MultimediasTag.key.equals(name)) {
					// 得到key的值 e.g:array_0 这样能获取到页码
					String key = mulxmlparser.nextText();
					YokaLog.i(TAG, "key==" + key);

					// Moves forward from the key's end tag to the next array and consumes it.
					ArrayList<HashMap<String, Object>> pageArray = parsePageArray(mulxmlparser);

					// Pages with no usable media dicts are left out of the result.
					if (key != null && pageArray != null && pageArray.size() > 0) {

						// The page number is the text after the last underscore, e.g. array_0
						// gives 0 and array_12 gives 12; a key without an underscore is used
						// whole.
						String pageNumID = key.substring(key.lastIndexOf("_") + 1);
						HashMap<String, Object> onePageInfo = new HashMap<String, Object>();// 每个小页上的多媒体信息
						onePageInfo.put(Multimedias.NUMID, pageNumID);
						onePageInfo.put(Multimedias.array, pageArray);

						allpages.add(onePageInfo);
					}

				}
				break;
			case XmlPullParser.END_TAG:
				break;
			default:
				break;
			}
			// The end check runs after the switch, so when a helper leaves the parser on an end
			// tag it is inspected before next() moves past it; the loop ends on the closing
			// multimedias tag.
			if (mulxmlparser.getEventType() == XmlPullParser.END_TAG) {
				if (MultimediasTag.multimedias.equals(mulxmlparser.getName())) {
					YokaLog.i(TAG, "end all Page medias Tag");
					break;
				}
			}
			mulxmlparser.next();
		}

		return allpages;
	}

	/**
	 * 解析每一小页上多媒体的值，数组中包含多个媒体类型
	 * 
	 * @param arrayParser
	 * @return
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	private static ArrayList<HashMap<String, Object>> parsePageArray(
			XmlPullParser arrayParser) throws XmlPullParserException,
			IOException {
		// Scans forward from the page key to the first array start tag and returns as soon as that
		// array is parsed; elements before it are skipped.
		ArrayList<HashMap<String, Object>> onpageInfo = null;
		boolean flag = true;

		while (flag) {
			int s = arrayParser.getEventType();
			switch (s) {
			case XmlPullParser.START_TAG:
				String name = arrayParser.getName();

				if (MultimediasTag.array.equals(name)) {
					onpageInfo = parsePageInfoValue(arrayParser);

					YokaLog.i(TAG, "end multimedias tag");
					return onpageInfo;
				}
				break;
			case XmlPullParser.END_TAG:
				break;
			default:
				break;
			}
			arrayParser.getEventType();

			arrayParser.next();
		}

		return onpageInfo;

	}

	/**
	 * 解析每一页上多媒体的数据
	 * 
	 * @param infoParser
	 * @return
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	private static ArrayList<HashMap<String, Object>> parsePageInfoValue(
			XmlPullParser infoParser) throws XmlPullParserException,
			IOException {
		ArrayList<HashMap<String, Object>> allType = new ArrayList<HashMap<String, Object>>();

		// Steps off the opening array tag before scanning its children.
		infoParser.next();

		boolean flag = true;
		while (flag) {
			int s = infoParser.getEventType();
			switch (s) {
			case XmlPullParser.START_TAG:
				String name = infoParser.getName();

				// Each dict found directly in the page array is one media item; empty dicts are
				// dropped.
				if (MultimediasTag.dict.equals(name)) {
					HashMap<String, Object> oneType = parseTypeInfo(infoParser);
					if (oneType != null && oneType.size() > 0) {
						allType.add(oneType);
					}
				}
				break;
			case XmlPullParser.END_TAG:
				break;
			default:
				break;
			}
			// Stops at the first closing array tag reached here; arrays nested in dicts are
			// consumed by parseArray first, so this is the page array's own end.
			if (infoParser.getEventType() == XmlPullParser.END_TAG) {
				if (MultimediasTag.array.equals(infoParser.getName())) {
					YokaLog.i(TAG, "end one page arry info");
					break;
				}
			}
			infoParser.next();
		}
		return allType;

	}

	/**
	 * 每种小页媒体的具体内容包含在一个HashMap中
	 * 
	 * @param switchParser
	 *            解析器
	 * @return
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	private static HashMap<String, Object> parseTypeInfo(
			XmlPullParser switchParser) throws XmlPullParserException,
			IOException {
		// Collects the key/value pairs of one media dict, where each key element is followed by a
		// string, array or dict value read by parseValue.
		HashMap<String, Object> keyValue = new HashMap<String, Object>();

		boolean flag = true;
		String endTag = "";
		while (flag) {
			int s = switchParser.getEventType();
			switch (s) {
			case XmlPullParser.START_TAG:
				String key = switchParser.getName();
				if (MultimediasTag.key.equals(key)) {
					// 每个<key>后紧跟其值节点，如 <key>type</key> <string>15</string>
					key = switchParser.nextText().trim();
					YokaLog.i(TAG, "$$###############key#############"
							+ key);
					Object strs = parseValue(switchParser, endTag);

					if (strs != null && key != null) {
						YokaLog.i(TAG,
								"$$###############key#############" + key
										+ "    value===" + strs.toString());
						// A later duplicate key replaces the earlier value.
						keyValue.put(key, strs);
					}
				}

				break;
			case XmlPullParser.END_TAG:

				break;
			default:
				break;
			}
			// Ends on the dict's own closing tag; nested dict values are read by parserDir, which
			// moves past their closing tag, so they do not end this loop early.
			if (switchParser.getEventType() == XmlPullParser.END_TAG) {
				if (MultimediasTag.dict.equals(switchParser.getName())) {
					YokaLog.i(TAG, "end  one type info ");
					break;
				}
			}
			switchParser.next();
		}

		return keyValue;

	}

	/**
	 * 解析dict标签，
	 * 
	 * @param keyParser
	 * @return
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	private static HashMap<String, Object> parserDir(XmlPullParser keyParser)
			throws XmlPullParserException, IOException {
		// Same key/value loop as parseTypeInfo, used for dict values nested inside a media dict,
		// such as adurldic for type 17.
		HashMap<String, Object> keyValue = new HashMap<String, Object>();

		boolean flag = true;
		String endTag = "";
		while (flag) {
			int s = keyParser.getEventType();
			switch (s) {
			case XmlPullParser.START_TAG:
				String key = keyParser.getName();
				if (MultimediasTag.key.equals(key)) {
					// 每个<key>后紧跟其值节点，如 <key>type</key> <string>15</string>
					key = keyParser.nextText().trim();
					YokaLog.i(TAG, "!!#############key#############" + key);
					Object strs = parseValue(keyParser, endTag);

					if (strs != null && key != null) {
						YokaLog.i(TAG, "!!###############key#############"
								+ strs.toString());
						keyValue.put(key, strs);
					}
				}

				break;
			case XmlPullParser.END_TAG:

				break;
			default:
				break;
			}
			if (keyParser.getEventType() == XmlPullParser.END_TAG) {
				if (MultimediasTag.dict.equals(keyParser.getName())) {
					YokaLog.i(TAG, "end  parserDir info ");
					// Advancing past the closing dict here keeps callers, which also stop on a
					// closing dict, from mistaking this nested end tag for their own.
					keyParser.next();
					break;
				}
			}
			keyParser.next();
		}

		return keyValue;

	}

	/**
	 * 读取标签value的值
	 * 
	 * @param parser
	 * @return
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	private static Object parseValue(XmlPullParser parser, String endtag)
			throws XmlPullParserException, IOException {
		// Starts on the key's end tag, walks forward to the first string, array or dict start tag,
		// reads that value and stops on its matching end tag, leaving the parser there for the
		// caller.
		boolean flag = true;
		String endTag = "";
		Object values = null;
		while (flag) {
			int s = parser.getEventType();
			switch (s) {
			case XmlPullParser.START_TAG:
				if (MultimediasTag.string.equals(parser.getName())) {
					endTag = parser.getName();

					String str = parseString(parser);
					if (str != null) {
						values = str;
					}

				} else if (MultimediasTag.array.equals(parser.getName())) {
					endTag = parser.getName();

					ArrayList<String> array = parseArray(parser);
					if (array != null) {
						values = array;
					}
				} else if (MultimediasTag.dict.equals(parser.getName())) {
					endTag = parser.getName();
					
					// A non-empty nested dict is returned at once, with the parser already past
					// its end tag.
					HashMap<String, Object> deit = parserDir(parser);
					if (deit != null && deit.size() > 0) {
						YokaLog.w(TAG, " deit value==" + deit.toString());
						return deit;
					}

				}
				break;
			case XmlPullParser.END_TAG:

				break;
			default:
				break;
			}

			// endTag starts empty, so no end tag matches until a value element has been entered.
			if (parser.getEventType() == XmlPullParser.END_TAG) {
				if (endTag.equals(parser.getName())) {
					YokaLog.i(TAG, " end parseValue  tag==" + endTag);
					break;
				}
			}

			parser.next();
		}

		return values;
	}

	/**
	 * 解析Array
	 * 
	 * @param arrayParser
	 * @return
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	private static ArrayList<String> parseArray(XmlPullParser arrayParser)
			throws XmlPullParserException, IOException {
		// Entered on the opening array tag; returns the text of each string child in document
		// order.
		boolean flag = true;
		ArrayList<String> array = new ArrayList<String>();

		while (flag) {
			if (arrayParser.getEventType() == XmlPullParser.TEXT
					|| (arrayParser.getEventType() == XmlPullParser.START_TAG
					&& MultimediasTag.array.equals(arrayParser.getName()))) {
				// nextTag skips the opening array tag and whitespace text between strings, landing
				// on the next start or end tag; for an empty array it lands directly on the
				// closing tag.
				arrayParser.nextTag();
			}
			int s = arrayParser.getEventType();
			switch (s) {
			case XmlPullParser.START_TAG:

				// parseString leaves the parser on the string's end tag, which the next() below
				// moves past.
				if (MultimediasTag.string.equals(arrayParser.getName())) {
					String value = parseString(arrayParser);
					if (value != null) {
						array.add(value);
					}
				}
				break;
			case XmlPullParser.END_TAG:

				break;
			default:
				break;
			}
			if (arrayParser.getEventType() == XmlPullParser.END_TAG) {
				if (MultimediasTag.array.equals(arrayParser.getName())) {
					YokaLog.i(TAG, "end array");
					break;
				}
			}

			arrayParser.next();
		}
		return array;

	}

	/**
	 * 解析String内容
	 * 
	 * @param parser
	 * @return
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	private static String parseString(XmlPullParser parser)
			throws XmlPullParserException, IOException {
		// Expects to start on a string start tag: the first next() reaches its text, the second
		// its end tag, which callers then check.
		parser.next();
		String string = parser.getText();
		YokaLog.i(TAG, "text=" + string);
		YokaLog.i(TAG, "end string tag");
		parser.next();
		return string;
	}

	/**
	 * 通过解析xml获取杂志列表
	 * 
	 * @param context
	 * @param url
	 * @return
	 */
	@SuppressLint("WorldWriteableFiles")
	public static List<MagInfo> listMag(Context context, String url) {

		List<MagInfo> list = null;
		String xml = null;
		// Without a connection no request is made and null is returned.
		boolean isAvailiable = NetworkUtil.isConnected(context);
		if (isAvailiable) {
			try {
				version = PullXmlUtil.getVersion(context);
				HashMap<String, String> map=new HashMap<String, String>();
				// The stored version goes out as aversion; before any saveVersion it is the empty
				// default from getVersion.
				map.put("aversion", version);
				// Exceptions from the request are printed and leave xml null, which skips parsing.
				xml = Network.getInstance().requestByPostMethod(context,
						map, null, InterfaceType.ACHIEVE_MAGAZINE_COVER);
				YokaLog.d(TAG, "杂志列表------>" + xml);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			if (StringUtils.isNotBlank(xml)) {
				try {
					// getBytes uses the platform default charset, and setInput with a null
					// encoding lets the parser detect the encoding from the bytes.
					InputStream is = new ByteArrayInputStream(xml.getBytes());
					list = parseMag(is);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// Null when offline, when the request fails or returns blank text, or when parsing throws;
		// otherwise the parsed list, possibly empty.
		return list;
	}

    @SuppressLint("WorldWriteableFiles")
    public static void saveVersion(Context context) {
	// clear removes every key in the Version file before writing, and commit writes synchronously
	// on the calling thread.
	SharedPreferences.Editor editor = context.getSharedPreferences(
		"Version", Context.MODE_PRIVATE).edit();
	editor.clear();
	editor.putString("version", version);
	editor.commit();
    }

    @SuppressLint("WorldReadableFiles")
    public static String getVersion(Context context) {
	SharedPreferences preferences = context.getSharedPreferences("Version",
		Context.MODE_PRIVATE);
	// Returns an empty string when nothing has been saved or after clearVersion.
	return preferences.getString("version", "");
    }

    @SuppressLint("WorldWriteableFiles")
    public static void clearVersion(Context context) {
	SharedPreferences.Editor editor = context.getSharedPreferences(
		"Version", Context.MODE_PRIVATE).edit();
	editor.clear();
	editor.commit();
    }

    private static String getFromAssets(Context context, String fileName) {
	String result = "";
	try {
	    InputStream in = context.getResources().getAssets().open(fileName);
	    // available() is taken as the whole asset length and read in one call; failures are
	    // printed and yield an empty string.
	    int lenght = in.available();
	    byte[] buffer = new byte[lenght];
	    in.read(buffer);
	    result = EncodingUtils.getString(buffer, "UTF-8");
	} catch (Exception e) {
	    e.printStackTrace();
	}
	return result;
    }

    /**
     * Returns null when the asset cannot be opened; the returned stream is left for the caller to
     * close.
     */
    private static InputStream getInputStreamFromAssets(Context context,
	    String fileName) {
	InputStream in = null;
	try {
	    in = context.getResources().getAssets().open(fileName);
	} catch (Exception e) {
	    e.printStackTrace();
	}
	return in;
    }

    /**
     * Builds request parameters, posts them to the content endpoint and parses the reply with
     * parseMagContent; returns null when offline, on a blank reply or on any failure.
     */
    public static HashMap<String, Object> listMagContext(Context context,
    		String url) {

    	HashMap<String, String> params=new HashMap<String,String>();
    	int RAM = DeviceInfoUtil.getRam(); 
    	String ramString=String.valueOf(RAM);
    	// Device RAM from DeviceInfoUtil is sent as decimal text.
    	params.put("ram",ramString);
    	
    	String userid = LoginActivity.getUserid(context);
    	// 去掉userid为空的情况
    	if (!TextUtils.isEmpty(userid)) {
    	    try {
    		// The user id is encrypted with DesUtil and URL-encoded; if either step throws, the
    		// request goes out without userid. URLEncoder.encode without a charset uses the
    		// platform default.
    		params.put("userid", URLEncoder.encode(DesUtil.encrypt(userid)));
    	    } catch (Exception e) {
    		e.printStackTrace();
    	    }
    	}
    	// The app's certificate SHA-1 fingerprint is sent as signsha1.
    	String sha1 = Utils.getCertificateSHA1Fingerprint(context);
    	params.put("signsha1", sha1);

    	HashMap<String, Object> parseData = null;
    	boolean isAvailiable = NetworkUtil.isConnected(context);
    	if (isAvailiable) {
    		try {
    			String Oldurl=url;
    			// replace rewrites every occurrence of /fashion in the address, e.g. a/fashion/x
    			// becomes a/AndroidFashion/x.
    			url=Oldurl.replace("/fashion", "/AndroidFashion");// 请求Android专用的内容服务
    			
    			String xml = Network.getInstance().requestByPostMethod(context,
    					params, url, InterfaceType.ACHIEVE_MAGAZINE_CONTENT);
    			if (StringUtils.isNotBlank(xml)) {
    				InputStream is = new ByteArrayInputStream(xml.getBytes());
    				try {
    					// Parse failures are logged and leave parseData null, so the return value
    					// looks the same as in the offline case.
    					parseData = parseMagContent(is);
    				} catch (XmlPullParserException e) {
    					YokaLog.e(TAG, " parseMagContent has  XmlPullParserException!");
    					e.printStackTrace();
    				} catch (IOException e) {
    					YokaLog.e(TAG, " parseMagContent has  XmlPullParserException!");
    					e.printStackTrace();
    				}catch (Exception e) {
    					YokaLog.e(TAG, " parseMagContent has  Exception!");
    					e.printStackTrace();
    				}
    			} else {
    				YokaLog.e(TAG, "杂志内容请求的内容xml is  null");
    			}
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	}
    	return parseData;
        }

    /**
     * 根据网络地址，获取xml文件
     * @param logourl  网络地址
     * @param encoding 文件编码
     * @return  xml文本内容，如果请求未返回200，则返回null
     * @throws Exception
     */
    public static String getXmlContent(String logourl,String encoding) throws Exception {  
    	String xmlContent = null;
    	URL url = new URL(logourl);  
    	HttpURLConnection conn = (HttpURLConnection)url.openConnection();  
    	try {
    	conn.setRequestMethod("GET");  
    	conn.setConnectTimeout(Network.CONNECTION_TIME_OUT);  
    	// Only an HTTP 200 reply has its body read; any other status returns null.
    	if(conn.getResponseCode() == 200 ){  
    		InputStream inputStream = conn.getInputStream();  
    		byte[] data = readStream(inputStream);  
    		// Bytes are decoded with the caller's encoding name; an unknown name throws
    		// UnsupportedEncodingException.
    		xmlContent= new String(data, encoding);  
    	}  
    	} finally {
    		// The connection is disconnected even when the status lookup or reading throws.
    		conn.disconnect();
    	}
    	return xmlContent;
    }  

    /**
     * 解析InputStream数据流
     * @param inputStream  数据流
     * @return 输入流转化为字节数组
     * @throws Exception
     */
    public static byte[] readStream(InputStream inputStream) throws Exception {  
    	ByteArrayOutputStream out = new ByteArrayOutputStream();  
    	byte[] b = new byte[4096];  
    	int len;  
    	// Reads 4096-byte chunks until read returns -1; a return of 0 writes nothing and loops
    	// again.
    	while( (len = inputStream.read(b)) > -1){  
    		out.write(b, 0, len);  
    	}  
    	// Closes the caller's stream; closing the ByteArrayOutputStream has no effect on
    	// toByteArray.
    	inputStream.close();  
    	out.close();  
    	return out.toByteArray();  
    }  
}
