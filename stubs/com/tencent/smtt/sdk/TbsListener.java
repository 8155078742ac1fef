/*
 * Stand-in for Tencent's TBS SDK, whose aar no registry serves: what a core download reports.
 */
package com.tencent.smtt.sdk;

public interface TbsListener {

	void onDownloadFinish(int code);

	void onInstallFinish(int code);

	void onDownloadProgress(int progress);
}
