/*
 * Lets the app's scripts check for, download and use the Tencent TBS document reader, calling into
 * it through QbSdk, TbsDownloader and TbsReaderView. jsmethod_open hands a checked path to
 * FileDisplayActivity, while jsmethod_openView embeds a TbsReaderView in the current window.
 * jsmethod_hide, jsmethod_show and jsmethod_close all act on the view held in mView, and close
 * clears it so the next openView builds a new one. Download events reach the script through
 * MyListener, which keeps the caller's context and replies on it several times.
 */
package com.dorrobex.tbsfile;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsDownloader;
import com.tencent.smtt.sdk.TbsListener;
import com.tencent.smtt.sdk.TbsReaderView;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzkit.UZUtility;

import java.io.File;

import org.json.JSONObject;

public class SuperFile extends UZModule {

    /**
     * The embedded reader, null until openView creates it and again after close, so at most one
     * window view exists at a time.
     */
    private TbsReaderView mView;

    public SuperFile(UZWebView webview) {
        super(webview);
    }

    public void jsmethod_tbsAvailable(final UZModuleContext moduleContext) {

        // Replies once, with valid set to isX5, when view initialisation finishes.
        QbSdk.initX5Environment(context(), new QbSdk.PreInitCallback() {

            @Override
            public void onViewInitFinished(boolean isX5) {
                try {
                    JSONObject ret = new JSONObject();
                    ret.put("valid", isX5);
                    moduleContext.success(ret, false);
                } catch (Exception e) {

                }
            }

            @Override
            public void onCoreInitFinished() {
                Log.e("TAG", "onCoreInitFinished");
            }
        });
    }

    public void jsmethod_downloadTBS(final UZModuleContext moduleContext) {
        // Registered before the download starts so that progress and finish events reach this
        // caller; when no download is needed, the caller gets status error instead.
        QbSdk.setTbsListener(new MyListener(moduleContext));

        if (TbsDownloader.needDownload(context(), TbsDownloader.DOWNLOAD_OVERSEA_TBS)) {
            QbSdk.setDownloadWithoutWifi(true);
            TbsDownloader.startDownload(context());
        } else {
            try {
                JSONObject ret = new JSONObject();
                ret.put("status", "error");
                moduleContext.success(ret, false);
            } catch (Exception e) {

            }
        }
    }

    public void jsmethod_open(final UZModuleContext moduleContext) {
        String path = moduleContext.optString("path");
        if (!TextUtils.isEmpty(path)) {
            // An empty path returns with no reply and no toast, unlike openView, which shows the
            // toast.
            File file = new File(makeRealPath(path));
            if (file.exists()) {
                FileDisplayActivity.show(context(), makeRealPath(path));
            } else {
                Toast.makeText(context(), "文件不存在", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void jsmethod_openView(final UZModuleContext moduleContext) {
        String path = moduleContext.optString("path");
        if (!TextUtils.isEmpty(path) && new File(makeRealPath(path)).exists()) {
            JSONObject rect = moduleContext.optJSONObject("rect");
            // Without rect, the view fills the screen from 0,0; with rect, a missing x or y falls
            // back to 0, but w and h are always parsed and replace the screen size.
            int left = 0;
            int top = 0;
            int width = Utils.getScreenWidth((Activity) context());
            int height = Utils.getScreenHeight((Activity) context());
            if (rect != null) {
                left = rect.optInt("x", 0);
                top = rect.optInt("y", 0);
                width = UZUtility.parseCssPixel(rect.optString("w"));
                height = UZUtility.parseCssPixel(rect.optString("h"));
            }
            String fixedOn = moduleContext.optString("fixedOn");
            boolean fixed = moduleContext.optBoolean("fixed", true);

            // Only the first call creates and inserts the view using this rect, fixedOn and fixed;
            // later calls reuse it and just load the new file, so new layout options take effect
            // only after close.
            if (mView == null) {
                mView = new TbsReaderView(context(), new TbsReaderView.ReaderCallback() {
                    @Override
                    public void onCallBackAction(Integer integer, Object o, Object o1) {

                    }
                });
                RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams(width, height);
                ll.setMargins(left, top, 0, 0);
                insertViewToCurWindow(mView, ll, fixedOn, fixed);
            }
            displayFile(mView, makeRealPath(path));
        } else {
            Toast.makeText(context(), "文件不存在", Toast.LENGTH_SHORT).show();
        }
    }

    public void jsmethod_hide(final UZModuleContext moduleContext) {
        if (mView != null) {
            mView.setVisibility(View.GONE);
        }
    }

    public void jsmethod_show(final UZModuleContext moduleContext) {
        if (mView != null) {
            mView.setVisibility(View.VISIBLE);
        }
    }

    public void jsmethod_close(final UZModuleContext moduleContext) {
        if (mView != null) {
            // Stops the reader before removing it; setting the field to null lets the next
            // openView rebuild the view.
            mView.onStop();
            removeViewFromCurWindow(mView);
            mView = null;
        }
    }

    /**
     * Makes sure the TbsReaderTemp folder exists under external storage, then passes the file and
     * temp paths in a Bundle. preOpen receives the file's extension, and openFile runs only if
     * preOpen returns true; otherwise nothing is shown and no message is given.
     */
    static void displayFile(TbsReaderView readerView, String filePath) {
        String mFileTempPath = Environment.getExternalStorageDirectory()
                + "/TbsReaderTemp";
        File mFileTemp = new File(mFileTempPath);
        if (!mFileTemp.exists()) {
            mFileTemp.mkdirs();
        }
        Bundle bundle = new Bundle();
        bundle.putString("filePath", filePath);
        bundle.putString("tempPath", mFileTempPath);
        String fileType = getFileType(filePath);
        boolean res = readerView.preOpen(fileType, false);
        if (res) {
            readerView.openFile(bundle);
        }
    }

    /**
     * Returns the text after the last dot, for example "docx" for "/a/report.docx", or "" for an
     * empty path or one with no dot. The dot is searched in the whole path, so "/dir.v2/file"
     * yields "v2/file".
     */
    private static String getFileType(String filePath) {
        String fileType = "";
        if (TextUtils.isEmpty(filePath)) {
            return fileType;
        }

        int dot = filePath.lastIndexOf('.');
        if (dot <= -1) {
            return fileType;
        }

        fileType = filePath.substring(dot + 1);
        return fileType;
    }

    /**
     * Turns each download event into a JSON reply with a status field, sent on the context that
     * called jsmethod_downloadTBS.
     */
    private class MyListener implements TbsListener {

        private UZModuleContext moduleContext;

        public MyListener(UZModuleContext context) {
            moduleContext = context;
        }

        @Override
        public void onDownloadFinish(int i) {
            try {
                JSONObject ret = new JSONObject();
                ret.put("status", "downloadFinish");
                moduleContext.success(ret, false);
            } catch (Exception e) {

            }
        }

        @Override
        public void onInstallFinish(int i) {
            try {
                JSONObject ret = new JSONObject();
                ret.put("status", "installFinish");
                // The only reply here that passes true as the second argument of success; the
                // download finish and progress replies pass false.
                moduleContext.success(ret, true);
            } catch (Exception e) {

            }
        }

        @Override
        public void onDownloadProgress(int i) {
            try {
                JSONObject ret = new JSONObject();
                ret.put("status", "downloading");
                // The progress value is forwarded exactly as the listener receives it.
                ret.put("progress", i);
                moduleContext.success(ret, false);
            } catch (Exception e) {

            }
        }

    }
}
