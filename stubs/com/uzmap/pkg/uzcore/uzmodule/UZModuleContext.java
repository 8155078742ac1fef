/*
 * Stand-in for the APICloud engine's UZModuleContext, which no registry serves:
 * one JS call's arguments, and the way back to its JS callback.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import com.uzmap.pkg.uzcore.UZWebView;

import org.json.JSONException;
import org.json.JSONObject;

public class UZModuleContext {

	/** The JS callback that the engine gives the call. */
	public interface Callback {
		void onResult(JSONObject ret, boolean delete);
	}

	private final JSONObject mArgs;
	private final UZWebView mWebView;
	private Callback mCallback;

	public UZModuleContext(String json, UZWebView webView, Callback callback) throws JSONException {
		mArgs = new JSONObject(json);
		mWebView = webView;
		mCallback = callback;
	}

	public String optString(String name) {
		return mArgs.optString(name);
	}

	public int optInt(String name, int fallback) {
		return mArgs.optInt(name, fallback);
	}

	public double optDouble(String name) {
		return mArgs.optDouble(name);
	}

	public boolean optBoolean(String name) {
		return mArgs.optBoolean(name);
	}

	public boolean optBoolean(String name, boolean fallback) {
		return mArgs.optBoolean(name, fallback);
	}

	public JSONObject optJSONObject(String name) {
		return mArgs.optJSONObject(name);
	}

	/** Once a result deletes the callback, the engine hands no later result to JS. */
	public void success(JSONObject ret, boolean delete) {
		if (mCallback != null) {
			mCallback.onResult(ret, delete);
		}
		if (delete) {
			mCallback = null;
		}
	}

	public String makeRealPath(String path) {
		return mWebView.makeRealPath(path);
	}
}
