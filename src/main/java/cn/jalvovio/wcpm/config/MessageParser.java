/*
 * Turns raw JSON text from the server into a map tagged with a type, then forwards it to a Handler
 * as a Message whose what code selects the action. dispatchMessage is the entry point.
 * parseMessage picks a branch by plain substring search on the raw text. handleMessage either
 * stores startData fields in AppConfig or passes the map or user list on as message.obj.
 * Unparsable or unrecognised text becomes what 10 with no payload.
 */
package cn.jalvovio.wcpm.config;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageParser {	
	private static HashMap parseMessage(String msg) {
		HashMap map = null;
		
		try {
			// Keys are searched for in this order anywhere in the text, and the first one found
			// picks the branch. For example, a url message whose link contains "subtitle" enters
			// the subtitle branch, where getJSONObject("subtitle") throws, and the result is null.
			if (msg.contains("startData")) {
				JSONObject jsonObject = new JSONObject(msg);
				JSONObject data = jsonObject.getJSONObject("startData");
				
				map = new HashMap();
				map.put("type", "startData");
				map.put("jsonObject", data);
			} else if (msg.contains("userChange")) {
				JSONObject jsonObject = new JSONObject(msg);
				JSONObject data = jsonObject.getJSONObject("userChange");
				
				map = new HashMap();
				map.put("type", "userChange");
				map.put("device_id", data.getString("device_id"));
				map.put("device_id_old", data.getString("device_id_old"));
			} else if (msg.contains("userList")) {
				JSONObject jsonObject = new JSONObject(msg);
				JSONArray jsonArray = jsonObject.getJSONArray("userList");
				
				map = new HashMap();
				map.put("type", "userList");
				List<UserInfo> users = new ArrayList<UserInfo>();
				// A malformed entry is skipped on its own, so the list may be shorter than the
				// array or even empty; the map is still returned and sent as what 11.
				for (int i = 0; i < jsonArray.length(); i++) {
					try {
						UserInfo userInfo = new UserInfo();
						JSONObject user = jsonArray.getJSONObject(i);
						userInfo.setNickname(user.getString("nickname"));
						userInfo.setHeadImgUrl(user.getString("headimgurl"));
						userInfo.setScanTime(user.getString("scan_time"));
						users.add(userInfo);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				map.put("users", users);
			} else if (msg.contains("subtitle")) {
				JSONObject jsonObject = new JSONObject(msg);
				JSONObject data = jsonObject.getJSONObject("subtitle");
				
				map = new HashMap();
				map.put("type", "subtitle");
				map.put("device_id", data.getString("device_id"));
				map.put("subtitle_bind", data.getString("subtitle_bind"));
				map.put("subtitle_text", data.getString("subtitle_text"));
			} else if (msg.contains("url")) {
				JSONObject jsonObject = new JSONObject(msg);
				JSONObject data = jsonObject.getJSONObject("url");
				
				map = new HashMap();
				map.put("type", "url");
				map.put("device_id", data.getString("device_id"));
				map.put("url_web", data.getString("url_web"));
				map.put("url_video", data.getString("url_video"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			map = null;
		}
		
		return map;
	}

	public static void dispatchMessage(Handler handler, String msg) {
		HashMap map = MessageParser.parseMessage(msg);
		// A null map comes from a JSONException or from text containing none of the five keys.
		if (map != null && !map.isEmpty()) {
			handleMessage(map, handler);
		} else {
			Message message = new Message();
			message.what = 10;
			handler.sendMessage(message);
		}
	}
	
	private static void handleMessage(HashMap map, Handler handler) {
		if (map != null && !map.isEmpty()) {
			String type = (String) map.get("type");
			if (type.equals("startData")) {
				// Fields are assigned one at a time. If a later key is missing, the earlier ones
				// stay updated, the exception is only printed, and no what 15 message is sent.
				try {
					JSONObject jsonObject = (JSONObject) map.get("jsonObject");
					AppConfig.ticket = jsonObject.getString("ticket");
					AppConfig.videoUrl = jsonObject.getString("vedio_url");
					AppConfig.webClientUrl = jsonObject.getString("web_client_url");
					AppConfig.sceneText = jsonObject.getString("scene_text");
					
					Message message = new Message();
					message.what = 15;
					handler.sendMessage(message);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (type.equals("userChange")) {
				Message message = new Message();
				message.obj = map;
				message.what = 27;
				handler.sendMessage(message);
			} else if (type.equals("userList")) {
				// parseMessage always stores a List<UserInfo> under "users", so this unchecked
				// cast holds.
				List<UserInfo> users = (List<UserInfo>) map.get("users");
				
				Message message = new Message();
				message.obj = users;
				message.what = 11;
				handler.sendMessage(message);
			} else if (type.equals("subtitle")) {
				Message message = new Message();
				message.obj = map;
				message.what = 24;
				handler.sendMessage(message);
			} else if (type.equals("url")) {
				Message message = new Message();
				message.obj = map;
				message.what = 26;
				handler.sendMessage(message);
			}
		}
	}
}
