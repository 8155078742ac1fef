/*
 * Modules are made once per class name and reused by later lines, so state such as an open player
 * carries through the call file. For each call it prints every callback result, any toast the call
 * raised, and any activity the call started together with the text of that activity's first
 * content view. Before the call, a path argument ending in .wav sets the length that every new
 * media player reports.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * Does the APICloud engine's part, under Robolectric: a UZWebView in an activity is the window, and each
 * line of the call file named by -Dcalls is a JS call, "<module class> <method> <JSON arguments>",
 * or "wait <ms>", which runs the main looper for that long.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineExample {

	@Test
	public void run() throws Exception {
		Activity activity = Robolectric.setupActivity(Activity.class);
		UZWebView window = new UZWebView(activity);
		activity.setContentView(window);
		// Keyed by the class name from the call line, so every call to the same class after the
		// first reaches one shared instance.
		Map<String, Object> modules = new HashMap<>();
		for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
			// The split limit of 3 lets the JSON argument keep its own spaces; a line without JSON
			// gets "{}" below.
			String[] call = line.trim().split(" ", 3);
			if (call[0].equals("wait")) {
				ShadowLooper.idleMainLooper(Long.parseLong(call[1]), TimeUnit.MILLISECONDS);
				continue;
			}
			Object module = modules.get(call[0]);
			if (module == null) {
				module = Class.forName(call[0]).getConstructor(UZWebView.class).newInstance(window);
				modules.put(call[0], module);
			}
			String json = call.length > 2 ? call[2] : "{}";
			String caller = module.getClass().getSimpleName() + "." + call[1];
			UZModuleContext context = new UZModuleContext(json, window, (ret, delete) -> System.out.println(caller + " -> " + ret));
			String path = context.makeRealPath(new JSONObject(json).optString("path"));
			if (path.endsWith(".wav")) {
				// the device's part: the clip's length, read from the file
				AudioFileFormat format = AudioSystem.getAudioFileFormat(new File(path));
				// Frames over frames per second gives seconds, scaled to milliseconds: 88200
				// frames at 44100 Hz give 88200 * 1000 / 44100 = 2000 ms.
				int length = (int) (format.getFrameLength() * 1000L / format.getFormat().getFrameRate());
				ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(length, 0));
			}
			// The count is taken before the call, so only toasts raised by this call are printed.
			int toasts = ShadowToast.shownToastCount();
			module.getClass().getMethod("jsmethod_" + call[1], UZModuleContext.class).invoke(module, context);
			if (ShadowToast.shownToastCount() > toasts) {
				System.out.println(caller + " toast: " + ShadowToast.getTextOfLatestToast());
			}
			// getNextStartedActivity consumes the intent, so each started activity is built and
			// reported once.
			Intent intent = shadowOf(activity).getNextStartedActivity();
			if (intent != null) {
				Activity started = Robolectric.buildActivity(
						Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
				ViewGroup content = started.findViewById(android.R.id.content);
				System.out.println(caller + " started " + started.getClass().getSimpleName()
						+ ", its reader shows " + ((TextView) content.getChildAt(0)).getText());
			}
		}
	}
}
