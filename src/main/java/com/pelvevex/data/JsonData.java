/*
 * Wraps note text plus attachment markers into a JSON object under the key Content, and
 * parseContent reads that key back, falling back to the raw string.
 */
package com.pelvevex.data;

import com.pelvevex.model.NoteContentModel;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class JsonData {
	static String parseContent(String content) {
		try {
			// Only text containing a brace is parsed, and on a parse error the original string is
			// returned.
			if (content.contains("{")) {
				JSONObject jsonObj = new JSONObject(content);
				content = jsonObj.getString("Content");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return content;
	}

	public static String makeJsonContent(String content, ArrayList<NoteContentModel> attachFiles) {
		StringBuilder text = new StringBuilder(content);
		for (NoteContentModel model : attachFiles) {
			String flag = "[Attach file]" + model.mContent + "[Attach file]";
			// Checks the original content, so markers already present are not appended again.
			if (!content.contains(flag)) {
				text.append(flag);
			}
		}
		try {
			return new JSONObject().put("Content", text.toString()).toString();
		} catch (JSONException e) {
			e.printStackTrace();
			return text.toString();
		}
	}
}
