/*
 * Shows one document as a whole screen. show() starts the activity with the file path in the
 * "path" extra. onCreate makes a TbsReaderView the entire content and gives it and that path to
 * SuperFile.displayFile. onDestroy stops the reader before the activity goes away.
 */
package com.dorrobex.tbsfile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.smtt.sdk.TbsReaderView;

public class FileDisplayActivity extends Activity {

    private TbsReaderView mView;

    public static void show(Context context, String path) {
        Intent intent = new Intent(context, FileDisplayActivity.class);
        intent.putExtra("path", path);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The reader callback ignores every action the reader reports.
        mView = new TbsReaderView(this, new TbsReaderView.ReaderCallback() {
            @Override
            public void onCallBackAction(Integer integer, Object o, Object o1) {

            }
        });
        setContentView(mView);
        SuperFile.displayFile(mView, getIntent().getStringExtra("path"));
    }

    @Override
    protected void onDestroy() {
        mView.onStop();
        super.onDestroy();
    }
}
