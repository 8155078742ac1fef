/*
 * Checks the SuperFile module under Robolectric. Each test makes a fresh activity with a UZWebView
 * as its window and calls the module's jsmethod_ methods with JSON arguments. It then reads the
 * callback results, the toasts, the started activities and the TbsReaderView placed in the window.
 * The reader's text is the path of the file opened in it and is cleared on stop, so tests compare
 * that text with file paths.
 */
package com.dorrobex.tbsfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.tencent.smtt.sdk.TbsReaderView;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SuperFileTest {

    private Activity activity;
    private UZWebView window;
    private SuperFile module;
    /**
     * The JSON text of every callback result in a test, in order, across all of its calls.
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(Activity.class);
        window = new UZWebView(activity);
        activity.setContentView(window);
        module = new SuperFile(window);
    }

    private UZModuleContext call(String json) throws Exception {
        return new UZModuleContext(json, window, (ret, delete) -> results.add(ret.toString()));
    }

    private File file(String name) throws Exception {
        File file = new File(activity.getFilesDir(), name);
        file.createNewFile();
        return file;
    }

    /**
     * Assumes the reader is the window's only child, which holds because each test inserts at most
     * one view.
     */
    private TbsReaderView reader() {
        return (TbsReaderView) window.getChildAt(0);
    }

    @Test
    public void tbsAvailableIsValidOnlyOnceTheCoreIsInstalled() throws Exception {
        // The first check runs before any core file exists. downloadTBS installs one, and after
        // that the same check is expected to answer valid.
        module.jsmethod_tbsAvailable(call("{}"));
        assertEquals("[{\"valid\":false}]", results.toString());
        module.jsmethod_downloadTBS(call("{}"));
        results.clear();
        module.jsmethod_tbsAvailable(call("{}"));
        assertEquals("[{\"valid\":true}]", results.toString());
    }

    @Test
    public void downloadTbsReportsEachStepThenErrorOnceInstalled() throws Exception {
        module.jsmethod_downloadTBS(call("{}"));
        // The downloader reports progress from 0 to 100 in steps of 50, then download finish and
        // install finish. Each step arrives as a separate result.
        assertEquals("[{\"status\":\"downloading\",\"progress\":0}, {\"status\":\"downloading\",\"progress\":50}, "
                + "{\"status\":\"downloading\",\"progress\":100}, {\"status\":\"downloadFinish\"}, {\"status\":\"installFinish\"}]",
                results.toString());
        results.clear();
        module.jsmethod_downloadTBS(call("{}"));
        // Once the core is installed, a second download is expected to answer only error.
        assertEquals("[{\"status\":\"error\"}]", results.toString());
    }

    @Test
    public void openStartsTheReaderActivityOnTheRealPath() throws Exception {
        File doc = file("a.docx");
        File pdf = file("b.pdf");
        module.jsmethod_open(call("{\"path\":\"" + pdf + "\"}"));
        assertEquals(pdf.getPath(), shadowOf(activity).getNextStartedActivity().getStringExtra("path"));
        module.jsmethod_open(call("{\"path\":\"fs://a.docx\"}"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(doc.getPath(), intent.getStringExtra("path"));

        // Building from the captured intent runs onCreate with its path extra.
        ActivityController<FileDisplayActivity> shown = Robolectric.buildActivity(FileDisplayActivity.class, intent).setup();
        ViewGroup content = shown.get().findViewById(android.R.id.content);
        TbsReaderView reader = (TbsReaderView) content.getChildAt(0);
        assertEquals(doc.getPath(), reader.getText().toString());
        // destroy runs onDestroy, whose onStop call clears the reader's text.
        shown.destroy();
        assertEquals("", reader.getText().toString());
    }

    @Test
    public void openToastsAMissingFileAndIgnoresAnEmptyPath() throws Exception {
        module.jsmethod_open(call("{\"path\":\"\"}"));
        assertNull(ShadowToast.getTextOfLatestToast());
        module.jsmethod_open(call("{\"path\":\"fs://none.pdf\"}"));
        assertEquals("文件不存在", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void openViewInsertsTheReaderAndReusesIt() throws Exception {
        File doc = file("a.docx");
        File sheet = file("b.xlsx");
        // w given as the string "300px" and h given as the number 400 both end up as plain pixel
        // sizes.
        module.jsmethod_openView(call("{\"path\":\"fs://a.docx\",\"rect\":{\"x\":10,\"y\":20,\"w\":\"300px\",\"h\":400},"
                + "\"fixedOn\":\"main\",\"fixed\":false}"));
        TbsReaderView reader = reader();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) reader.getLayoutParams();
        assertEquals(10, params.leftMargin);
        assertEquals(20, params.topMargin);
        assertEquals(300, params.width);
        assertEquals(400, params.height);
        assertEquals(doc.getPath(), reader.getText().toString());

        // A second openView with no rect keeps the same reader and only switches its file, so the
        // window still has one child.
        module.jsmethod_openView(call("{\"path\":\"fs://b.xlsx\"}"));
        assertSame(reader, reader());
        assertEquals(1, window.getChildCount());
        assertEquals(sheet.getPath(), reader.getText().toString());
    }

    @Test
    public void openViewWithoutRectFillsTheScreen() throws Exception {
        file("a.txt");
        // Without a rect, the reader is expected to take the full display width and height in
        // pixels.
        module.jsmethod_openView(call("{\"path\":\"fs://a.txt\"}"));
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) reader().getLayoutParams();
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, params.width);
        assertEquals(activity.getResources().getDisplayMetrics().heightPixels, params.height);
    }

    @Test
    public void openViewToastsAMissingFile() throws Exception {
        // A missing file must insert no view.
        module.jsmethod_openView(call("{\"path\":\"fs://none.pdf\"}"));
        assertEquals("文件不存在", ShadowToast.getTextOfLatestToast());
        assertEquals(0, window.getChildCount());
    }

    @Test
    public void hideAndShowToggleTheReader() throws Exception {
        // hide and show before any openView must not throw while no reader exists.
        module.jsmethod_hide(call("{}"));
        module.jsmethod_show(call("{}"));
        file("a.pdf");
        module.jsmethod_openView(call("{\"path\":\"fs://a.pdf\"}"));
        module.jsmethod_hide(call("{}"));
        assertEquals(View.GONE, reader().getVisibility());
        module.jsmethod_show(call("{}"));
        assertEquals(View.VISIBLE, reader().getVisibility());
    }

    @Test
    public void closeStopsAndRemovesTheReader() throws Exception {
        file("a.pdf");
        module.jsmethod_openView(call("{\"path\":\"fs://a.pdf\"}"));
        TbsReaderView reader = reader();
        // close stops the reader, which clears its text, and removes it. The next openView then
        // builds a new reader instead of reusing the old one.
        module.jsmethod_close(call("{}"));
        assertEquals(0, window.getChildCount());
        assertEquals("", reader.getText().toString());
        module.jsmethod_openView(call("{\"path\":\"fs://a.pdf\"}"));
        assertNotSame(reader, reader());
    }
}
