/*
 * Stand-in for the APICloud engine's UZWebView, which no registry serves:
 * the module's window, made on an Activity; the views that a module inserts go into it.
 */
package com.uzmap.pkg.uzcore;

import android.app.Activity;
import android.widget.RelativeLayout;

public class UZWebView extends RelativeLayout {

	public UZWebView(Activity activity) {
		super(activity);
	}

	/** fs://x is in the app's files folder, widget://x in the widget's assets; other paths stay as they are. */
	public String makeRealPath(String path) {
		if (path.startsWith("fs://")) {
			return getContext().getFilesDir() + "/" + path.substring(5);
		}
		if (path.startsWith("widget://")) {
			return "file:///android_asset/widget/" + path.substring(9);
		}
		return path;
	}
}
