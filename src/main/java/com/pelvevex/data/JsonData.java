package com.pelvevex.data;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonData {
	static String parseContent(String content) {
		try {
			if (content.contains("{")) {
				JSONObject jsonObj = new JSONObject(content);
				content = jsonObj.getString("Content");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return content;
	}
}
