/*
 * Requests the top editors of a magazine and turns the response into EditorInfo objects.
 */
package com.calnelor.hotman.utils;

import android.content.Context;

import com.calnelor.hotman.constants.InterfaceType;
import com.calnelor.hotman.entities.EditorInfo;
import com.calnelor.hotman.network.Network;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class GetEditorTopUtil {
	private Context context;

	public GetEditorTopUtil(Context cont) {
		this.context = cont;
	}

	/**
	 * Posts magid to GET_EDITOR_TOP and returns one EditorInfo per Contents entry when State.Code
	 * is 0; an empty array gives an empty list. A blank reply, any other code or any exception
	 * (such as a missing field) returns null, so callers cannot tell these cases apart.
	 */
	public ArrayList<EditorInfo> getEditorTop(String id) {

		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("magid", id);
			String response = Network.getInstance().requestByPostMethod(
					this.context, map, null,  InterfaceType.GET_EDITOR_TOP);
			if (StringUtils.isNotBlank(response)) {
				JSONObject object = new JSONObject(response);
				int code = object.getJSONObject("State").getInt("Code");
				if (code == 0) {
					ArrayList<EditorInfo> list = new ArrayList<EditorInfo>();
					JSONArray jsonArray = object.getJSONArray("Contents");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject dataJson = jsonArray.getJSONObject(i);
						EditorInfo infor = new EditorInfo();
						infor.setDescribe(dataJson.getString("describe"));
						infor.setHeadurl(dataJson.getString("headurl"));
						infor.setId(dataJson.getString("id"));
						infor.setName(dataJson.getString("name"));
						infor.setRank(dataJson.getString("rank"));
						infor.setRewardnum(dataJson.getString("rewardnum"));

						list.add(infor);
					}
					return list;
				}
			}else{
				return null;
			}
		} catch (Exception e) {
			
		}
		return null;

	}
}
