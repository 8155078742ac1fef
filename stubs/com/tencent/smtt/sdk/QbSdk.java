/*
 * Stand-in for Tencent's TBS SDK, whose aar no registry serves: the X5 core is there only
 * once TbsDownloader.startDownload has installed it.
 */
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {

	public interface PreInitCallback {
		void onViewInitFinished(boolean isX5);

		void onCoreInitFinished();
	}

	static TbsListener sListener;

	public static void initX5Environment(Context context, PreInitCallback callback) {
		callback.onCoreInitFinished();
		callback.onViewInitFinished(TbsDownloader.coreFile(context).exists());
	}

	public static void setTbsListener(TbsListener listener) {
		sListener = listener;
	}

	/** No network is chosen here: the download is local. */
	public static void setDownloadWithoutWifi(boolean withoutWifi) {
	}
}
