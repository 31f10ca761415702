/*
 * Talks to the girl-info interfaces. loveGirl posts a like for one GirlInfo and reports the
 * server's state value; getGirlInfo loads the lists related to one GirlInfo. Both need a non-null
 * info with a non-null id, and both return -1 or null when the request or parsing fails. Each
 * entry is parsed key by key with getString and getInt, so one missing key fails the whole call.
 */
package com.calnelor.hotman.utils;

import android.content.Context;

import com.calnelor.hotman.activities.LoginActivity;
import com.calnelor.hotman.constants.InterfaceType;
import com.calnelor.hotman.entities.GirlInfo;
import com.calnelor.hotman.network.Network;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GirlsUtil {

	private Context context;

	public GirlsUtil(Context cont) {
		this.context = cont;
	}

	/**
	 * Sends the item's inforid, id and owner userid along with the logged-in user's id from
	 * LoginActivity. Returns Contents.state when State.Code is 0; -1 means bad input, no reply,
	 * another code or a JSON error.
	 */
	public int loveGirl(GirlInfo info) {
		int love = -1;
		if (info == null || (info != null && info.getId() == null)) {
			return love;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("inforid", info.getInforID());
		map.put("id", info.getId());
		map.put("userid", info.getUserid());
		map.put("myuid", LoginActivity.getUserid(this.context));

		String response = Network.getInstance().requestByPostMethod(
				this.context, map, null,  InterfaceType.LOVE_GIRL_INFO);

		if (StringUtils.isNotBlank(response)) {
			try {
				JSONObject object = new JSONObject(response);
				int code = object.getJSONObject("State").getInt("Code");
				if (code == 0) {
					JSONObject contentJson = object.getJSONObject("Contents");
					love = contentJson.getInt("state");

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return love;
	}

	/**
	 * Posts plat, id and type to GIRL_INFO, and type selects the lists: 0 reads list1 and list2, 1
	 * reads only list1, 2 reads only list2. Any other type with code 0 returns an empty list. A
	 * blank reply, a non-zero code or a JSON error returns null.
	 */
	public ArrayList<GirlInfo> getGirlInfo(GirlInfo info, int type) {
		if (info == null || (info != null && info.getId() == null)) {
			return null;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("plat", "android");
		map.put("id", info.getId());
		map.put("type", String.valueOf(type));

		String response = Network.getInstance().requestByPostMethod(
				this.context, map, null,  InterfaceType.GIRL_INFO);

		if (StringUtils.isNotBlank(response)) {
			try {
				ArrayList<GirlInfo> list = new ArrayList<GirlInfo>();
				JSONObject object = new JSONObject(response);
				int code = object.getJSONObject("State").getInt("Code");
				if (code == 0) {

					JSONObject contentJson = object.getJSONObject("Contents");
					if (type == 0) {
						JSONArray jsonArray = contentJson.getJSONArray("list1");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject dataJson = jsonArray.getJSONObject(i);
							GirlInfo infor = new GirlInfo();
							infor.setInforID(dataJson.getString("inforID"));
							infor.setId(dataJson.getString("id"));
							// A missing or non-numeric key here throws JSONException, which
							// discards the whole list and returns null.
							infor.setImageHeigt(dataJson.getInt("imageHeigt"));
							infor.setImageWidth(dataJson.getInt("imageWidth"));
							infor.setImageUrl(dataJson.getString("image"));
							infor.setLike(dataJson.getInt("like"));
							infor.setType(dataJson.getInt("type"));
							infor.setContents(dataJson.getString("Contents"));
							infor.setUsername(dataJson.getString("username"));
							infor.setUserid(dataJson.getString("userid"));
							infor.setHeadUrl(dataJson.getString("userheadimg"));
							list.add(infor);

						}

						// The passed-in info sits between the two lists. With 2 entries in list1
						// and 3 in list2, the list holds 6 items and info is at index 2.
						list.add(info);

						// For type 0, list2 must be present too; if it is missing, the list1
						// entries already added are dropped and null is returned.
						jsonArray = contentJson.getJSONArray("list2");

						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject dataJson = jsonArray.getJSONObject(i);
							GirlInfo girlinfo = new GirlInfo();
							girlinfo.setInforID(dataJson.getString("inforID"));
							girlinfo.setId(dataJson.getString("id"));
							girlinfo.setImageHeigt(dataJson
									.getInt("imageHeigt"));
							girlinfo.setImageWidth(dataJson.getInt("imageWidth"));
							girlinfo.setImageUrl(dataJson.getString("image"));
							girlinfo.setLike(dataJson.getInt("like"));
							girlinfo.setType(dataJson.getInt("type"));
							girlinfo.setContents(dataJson.getString("Contents"));
							girlinfo.setUsername(dataJson.getString("username"));
							girlinfo.setUserid(dataJson.getString("userid"));
							girlinfo.setHeadUrl(dataJson
									.getString("userheadimg"));
							list.add(girlinfo);
						}

					} else if (type == 1) {

						JSONArray jsonArray = contentJson.getJSONArray("list1");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject dataJson = jsonArray.getJSONObject(i);
							GirlInfo infor = new GirlInfo();
							infor.setInforID(dataJson.getString("inforID"));
							infor.setId(dataJson.getString("id"));
							infor.setImageHeigt(dataJson.getInt("imageHeigt"));
							infor.setImageWidth(dataJson.getInt("imageWidth"));
							infor.setImageUrl(dataJson.getString("image"));
							infor.setLike(dataJson.getInt("like"));
							infor.setType(dataJson.getInt("type"));
							infor.setContents(dataJson.getString("Contents"));
							infor.setUsername(dataJson.getString("username"));
							infor.setUserid(dataJson.getString("userid"));
							infor.setHeadUrl(dataJson.getString("userheadimg"));
							list.add(infor);

						}

					} else if (type == 2) {

						JSONArray jsonArray = contentJson.getJSONArray("list2");

						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject dataJson = jsonArray.getJSONObject(i);
							GirlInfo girlinfo = new GirlInfo();
							girlinfo.setInforID(dataJson.getString("inforID"));
							girlinfo.setId(dataJson.getString("id"));
							girlinfo.setImageHeigt(dataJson
									.getInt("imageHeigt"));
							girlinfo.setImageWidth(dataJson.getInt("imageWidth"));
							girlinfo.setImageUrl(dataJson.getString("image"));
							girlinfo.setLike(dataJson.getInt("like"));
							girlinfo.setType(dataJson.getInt("type"));
							girlinfo.setContents(dataJson.getString("Contents"));
							girlinfo.setUsername(dataJson.getString("username"));
							girlinfo.setUserid(dataJson.getString("userid"));
							girlinfo.setHeadUrl(dataJson
									.getString("userheadimg"));
							list.add(girlinfo);
						}

					}
					// Returned whenever the code is 0, even if the selected arrays are empty.
					return list;
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return null;
	}

}
