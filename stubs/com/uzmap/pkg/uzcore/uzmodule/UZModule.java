/*
 * Stand-in for the APICloud engine's UZModule, which no registry serves:
 * the base of a module, made by the engine on the window's UZWebView.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.uzmap.pkg.uzcore.UZWebView;

public abstract class UZModule {

	private final UZWebView mWebView;

	public UZModule(UZWebView webView) {
		mWebView = webView;
	}

	/** The Activity that holds the window. */
	public Context context() {
		return mWebView.getContext();
	}

	public String makeRealPath(String path) {
		return mWebView.makeRealPath(path);
	}

	public void insertViewToCurWindow(View view, RelativeLayout.LayoutParams params, String fixedOn, boolean fixed) {
		mWebView.addView(view, params);
	}

	public void removeViewFromCurWindow(View view) {
		mWebView.removeView(view);
	}

	/** The engine calls it when the window closes. */
	protected void onClean() {
	}
}
