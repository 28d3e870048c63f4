// Stand-in for the share SDK's platform (a share service): sharing starts the device's own share
// (ACTION_SEND) with the title as subject and the text and link as text.
package cn.sharesdk.framework;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

public class Platform {

	private Context context;
	private String name;
	private String type;

	Platform(Context context, String name, String type) {
		this.context = context;
		this.name = name;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	/** Returns false when the device has nothing to take the share. */
	public boolean share(ShareParams params) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType(type);
		intent.putExtra(Intent.EXTRA_SUBJECT, (String) params.map.get("title"));
		intent.putExtra(Intent.EXTRA_TEXT, params.map.get("text") + "\n" + params.map.get("url"));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}

	public static class ShareParams {
		HashMap<String, Object> map;

		public ShareParams(HashMap<String, Object> map) {
			this.map = map;
		}
	}
}
