/*
 * Submits a reward to an editor. reward_editor builds a token and a reward JSON string by hand and
 * pads the price so the reward string's length is a multiple of 8. It encrypts both with DesUtil,
 * URL-encodes them and posts them with takeType to REWARD_EDITOR, returning [status, gold,
 * createtime] on State.Code 0 and null otherwise.
 */
package com.calnelor.hotman.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.calnelor.hotman.constants.InterfaceType;
import com.calnelor.hotman.network.Network;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class RewardEditorUtil {

	private Context context;

	public RewardEditorUtil(Context cont) {
		context = cont;
	}

	/**
	 * Appends 8 - (length % 8) spaces. For example, data of 83 characters gives 83 % 8 = 3, so 5
	 * spaces are added; a length already divisible by 8 gets 8.
	 */
	private String checkPrice(String data, String price) {

		int datalen = data.length();

		int size = datalen % 8;

		for (int i = 0; i < 8 - size; i++) {
			price += " ";
		}
		return price;
	}

	private static String quote(Object value) {
		return JSONObject.quote(String.valueOf(value));
	}

	public String[] reward_editor(String username, int takeType, String magaId,
			int page, String editDes, String price, String eitorId,
			int rewardType) {
		String[] davFlag = null;
		if (!TextUtils.isEmpty(username)) {
			String token = "{\"username\":" + quote(username) + ",\"pwd\":" + "\""
					+ "\",\"type\":" + "\"" + "1" + "\"}";

			String rewarddata = "{\"magid\":" + quote(magaId) + ","
					+ "\"page\":" + "\"" + page + "\"" + "," + "\"price\":"
					+ quote(price) + "," + "\"editorid\":"
					+ quote(eitorId) + "," + "\"describe\":" + quote(editDes)
					+ "," + "\"type\":" + "\"" + rewardType + "\"}";

			// Rebuilt with the padded price; the spaces need no JSON escaping, so the new string
			// is exactly that many characters longer, e.g. 83 + 5 = 88.
			rewarddata = "{\"magid\":" + quote(magaId) + ","
					+ "\"page\":" + "\"" + page + "\"" + "," + "\"price\":"
					+ quote(checkPrice(rewarddata, price)) + ","
					+ "\"editorid\":" + quote(eitorId) + ","
					+ "\"describe\":" + quote(editDes) + "," + "\"type\":"
					+ "\"" + rewardType + "\"}";

			Map<String, String> map = new HashMap<String, String>();

			// Any failure, including encryption, a blank response or a non-zero code, leaves
			// davFlag null; a blank username skips the request entirely.
			try {
				token = URLEncoder.encode(DesUtil.encrypt(token));
				rewarddata = URLEncoder.encode(DesUtil.encrypt(rewarddata));
				map.put("token", token);
				map.put("rewarddata", rewarddata);
				map.put("type", String.valueOf(takeType));
				String responseStr = Network.getInstance()
						.requestByPostMethod(context, map, null,
								InterfaceType.REWARD_EDITOR);

				if (StringUtils.isNotBlank(responseStr)) {
					JSONObject object = new JSONObject(responseStr);
					int code = object.getJSONObject("State").getInt("Code");
					if (code == 0) {
						JSONObject content = object.getJSONObject("Contents");
						String reward_code = content.getString("status");
						String gold = content.getString("gold");
						String time = content.getString("createtime");

						davFlag = new String[] { reward_code, gold, time };
					}
				}
			} catch (Exception e) {
				Log.e("", e.toString());
				e.printStackTrace();
			}

		}

		return davFlag;
	}

}
