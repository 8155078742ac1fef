/*
 * Stand-in for Tencent's TBS SDK, whose aar no registry serves: "downloads" the X5 core by
 * writing a core file into the app's private folder, reporting each step to QbSdk's listener.
 */
package com.tencent.smtt.sdk;

import android.content.Context;

import java.io.File;
import java.io.IOException;

public class TbsDownloader {

	public static final boolean DOWNLOAD_OVERSEA_TBS = false;

	static File coreFile(Context context) {
		return new File(context.getDir("tbs", Context.MODE_PRIVATE), "x5core");
	}

	public static boolean needDownload(Context context, boolean oversea) {
		return !coreFile(context).exists();
	}

	public static void startDownload(Context context) {
		TbsListener listener = QbSdk.sListener;
		for (int progress = 0; progress <= 100; progress += 50) {
			listener.onDownloadProgress(progress);
		}
		listener.onDownloadFinish(0);
		try {
			coreFile(context).createNewFile();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		listener.onInstallFinish(0);
	}
}
