/*
 * Stand-in for Tencent's TBS document reader, whose aar no registry serves: no document is
 * rendered; the view shows the path of the file that is open in it.
 */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

public class TbsReaderView extends TextView {

	public interface ReaderCallback {
		void onCallBackAction(Integer action, Object args, Object result);
	}

	private static final List<String> TYPES = Arrays.asList("doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "txt");

	public TbsReaderView(Context context, ReaderCallback callback) {
		super(context);
	}

	/** Whether a document reader opens this type of file. */
	public boolean preOpen(String fileType, boolean download) {
		return TYPES.contains(fileType.toLowerCase());
	}

	public void openFile(Bundle bundle) {
		setText(bundle.getString("filePath"));
	}

	public void onStop() {
		setText(null);
	}
}
