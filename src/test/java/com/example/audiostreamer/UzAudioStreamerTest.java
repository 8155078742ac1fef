/*
 * Drives UzAudioStreamer through its jsmethod_ methods under Robolectric, with every media player
 * given a 10000 ms clip. Tests advance the main looper so that preparation, playback and timers
 * happen. They then check the answers in results, the events from the listener registered in
 * setUp, and the MediaPlayer that MediaService holds for this module.
 */
package com.example.audiostreamer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class UzAudioStreamerTest {

	private Activity activity;
	private UZWebView window;
	private UzAudioStreamer module;
	private ShadowMediaPlayer.MediaInfo clip;
	private final List<String> results = new ArrayList<>();
	private final List<String> events = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		// 10000 ms long and ready 100 ms after preparation starts.
		clip = new ShadowMediaPlayer.MediaInfo(10000, 100);
		ShadowMediaPlayer.setMediaInfoProvider(source -> clip);
		activity = Robolectric.setupActivity(Activity.class);
		window = new UZWebView(activity);
		module = new UzAudioStreamer(window);
		// 64 bytes are enough because the player's length comes from the info provider, not from
		// the file.
		try (FileOutputStream out = new FileOutputStream(new File(activity.getFilesDir(), "a.wav"))) {
			out.write(new byte[64]);
		}
		module.jsmethod_addEventListener(call("{}", events));
	}

	private UZModuleContext call(String json, List<String> to) throws Exception {
		return new UZModuleContext(json, window, (ret, delete) -> to.add(ret.toString()));
	}

	private void open() throws Exception {
		module.jsmethod_openPlayer(call("{\"path\":\"fs://a.wav\"}", results));
		// 100 ms lets the 100 ms preparation delay pass, so the clip is prepared and playing.
		run(100);
	}

	private static void run(long ms) {
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
	}

	private MediaPlayer player() {
		// The service is looked up by the module's hash code in hex, so this is this module's
		// player, or null once it is released.
		return MediaService.instance(Integer.toHexString(module.hashCode())).getMediaPlayer();
	}

	private AudioManager audio() {
		return (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
	}

	@Test
	public void openPlayerPlaysTheClipToTheEnd() throws Exception {
		open();
		// Duration is answered in seconds: 10000 ms gives 10.
		assertEquals("[{\"status\":true,\"duration\":10}]", results.toString());
		assertEquals("[{\"BufferingTime\":0,\"state\":\"prepare\"}]", events.toString());
		run(10000);
		assertEquals("{\"BufferingTime\":10,\"state\":\"finished\"}", events.get(1));
		assertNull(player());
	}

	@Test
	public void openPlayerTakesAbsolutePathsAndUrls() throws Exception {
		String[] sources = {new File(activity.getFilesDir(), "a.wav").getPath(), "https://localhost/a.mp3"};
		for (String source : sources) {
			module = new UzAudioStreamer(window);
			module.jsmethod_openPlayer(call("{\"path\":\"" + source + "\"}", results));
			run(100);
			assertTrue(player().isPlaying());
		}
		assertEquals("[{\"status\":true,\"duration\":10}, {\"status\":true,\"duration\":10}]", results.toString());
	}

	@Test
	public void openPlayerReportsAMissingFile() throws Exception {
		module.jsmethod_openPlayer(call("{\"path\":\"fs://none.wav\"}", results));
		run(100);
		// A missing file answers the open call with a source error and leaves no player.
		assertEquals("[{\"what\":\"source error\",\"extra\":\"source error\",\"complete\":false}]", results.toString());
		assertNull(player());
	}

	@Test
	public void progressIsReportedUntilTheListenerIsRemoved() throws Exception {
		module.jsmethod_addProgressListener(call("{}", events));
		open();
		events.clear();
		run(2100);
		assertEquals("{\"progress\":20}", events.get(events.size() - 1));
		module.jsmethod_removeProgressListener(call("{}", results));
		// Index 1 because index 0 already holds the openPlayer answer.
		assertEquals("{\"status\":true}", results.get(1));
		events.clear();
		run(1000);
		assertEquals(0, events.size());
	}

	@Test
	public void pauseThenOpenPlayerResumes() throws Exception {
		open();
		module.jsmethod_pause(call("{}", results));
		assertFalse(player().isPlaying());
		// Index 0 is the prepare event, so pause and resume follow at indexes 1 and 2.
		assertEquals("{\"state\":\"pause\"}", events.get(1));
		module.jsmethod_openPlayer(call("{\"path\":\"fs://a.wav\"}", results));
		assertTrue(player().isPlaying());
		assertEquals("{\"state\":\"resume\"}", events.get(2));
		module.jsmethod_pause(call("{}", results));
		module.jsmethod_openPlayer(call("{\"path\":\"https://localhost/b.mp3\"}", results));
		run(100);
		assertEquals(2, results.size());
	}

	@Test
	public void stopReleasesThePlayer() throws Exception {
		module.jsmethod_addProgressListener(call("{}", events));
		open();
		module.jsmethod_stop(call("{}", results));
		assertNull(player());
		events.clear();
		// After stop, no progress event arrives during the next second.
		run(1000);
		assertEquals(0, events.size());
	}

	@Test
	public void seekToTimeStopsHalfASecondBeforeTheEnd() throws Exception {
		open();
		// time is in seconds: 3 gives 3000 ms. A value of 30 lies past the clip, so the position
		// lands at 10000 - 500 = 9500.
		module.jsmethod_seekToTime(call("{\"time\":3}", results));
		run(0);
		assertEquals(3000, player().getCurrentPosition());
		module.jsmethod_seekToTime(call("{\"time\":30}", results));
		run(0);
		assertEquals(9500, player().getCurrentPosition());
	}

	@Test
	public void setLoopPlaysTheClipAgain() throws Exception {
		open();
		module.jsmethod_setLoop(call("{\"loop\":true}", results));
		// 12000 ms is past the clip's end. With loop on, the player is still playing and no
		// finished event joins the prepare event.
		run(12000);
		assertTrue(player().isPlaying());
		assertEquals(1, events.size());
	}

	@Test
	public void setVolumeIsReadBackByGetVolume() throws Exception {
		module.jsmethod_setVolume(call("{\"volume\":0.6}", results));
		assertEquals(9, audio().getStreamVolume(AudioManager.STREAM_MUSIC));
		module.jsmethod_getVolume(call("{}", results));
		assertEquals("[{\"volume\":\"0.6\"}]", results.toString());
	}

	@Test
	public void getCurrentTimeIsTheSecondsPlayed() throws Exception {
		open();
		// 3300 ms of play gives current 3, so the fraction of a second is dropped.
		run(3300);
		module.jsmethod_getCurrentTime(call("{}", results));
		assertEquals("{\"current\":3}", results.get(1));
	}

	@Test
	public void bufferingIsReportedAndOtherInfoIsNot() throws Exception {
		// The underrun at 1000 ms is expected to produce bufferStart and bufferEnd, while the
		// metadata info at 2000 ms produces no event.
		clip.scheduleBufferUnderrunAtOffset(1000, 500);
		clip.scheduleInfoAtOffset(2000, MediaPlayer.MEDIA_INFO_METADATA_UPDATE, 0);
		open();
		MediaPlayer.OnBufferingUpdateListener buffering = ReflectionHelpers.getField(player(), "mOnBufferingUpdateListener");
		// The listener is read from the player's field and called by hand. 50 percent of the
		// 10-second clip gives BufferingTime 5.
		buffering.onBufferingUpdate(player(), 50);
		run(3000);
		assertEquals("[{\"BufferingTime\":0,\"state\":\"prepare\"}, {\"BufferingTime\":5,\"state\":\"buffering\"}, "
				+ "{\"state\":\"bufferStart\",\"BufferingTime\":5}, {\"state\":\"bufferEnd\",\"BufferingTime\":5}]",
				events.toString());
		module.jsmethod_getBufferingRatio(call("{}", results));
		assertEquals("{\"ratio\":\"50\"}", results.get(1));
	}

	@Test
	public void fullBufferingIsReportedOnceATrack() throws Exception {
		for (int track = 0; track < 2; track++) {
			// A stop before each open makes each pass a new track. On the first pass there is no
			// player to stop.
			module.jsmethod_stop(call("{}", results));
			open();
			MediaPlayer.OnBufferingUpdateListener buffering = ReflectionHelpers.getField(player(), "mOnBufferingUpdateListener");
			buffering.onBufferingUpdate(player(), 100);
			buffering.onBufferingUpdate(player(), 100);
		}
		// Two updates of 100 percent on each of two tracks are expected to yield one
		// full-buffering event per track: 100 percent of 10 s gives BufferingTime 10.
		assertEquals(2, Collections.frequency(events, "{\"BufferingTime\":10,\"state\":\"buffering\"}"));
	}

	@Test
	public void getDurationAnswersMillisecondsOrMinusOneAndReleasesItsPlayer() throws Exception {
		List<ShadowMediaPlayer> players = new ArrayList<>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		File unreadable = new File(activity.getFilesDir(), "b.wav");
		unreadable.createNewFile();
		ShadowMediaPlayer.addException(DataSource.toDataSource(unreadable.getPath()), new IOException());
		for (String path : new String[] {"fs://a.wav", "fs://b.wav", "fs://none.wav"}) {
			module.jsmethod_getDuration(call("{\"path\":\"" + path + "\"}", results));
		}
		run(100);
		// The -1 answers for the unreadable and the missing file come first, and a.wav answers
		// 10000 ms only after its 100 ms preparation. No player is made for the missing file.
		assertEquals("[{\"duration\":-1}, {\"duration\":-1}, {\"duration\":10000}]", results.toString());
		assertEquals(2, players.size());
		for (ShadowMediaPlayer player : players) {
			// END means release was called on each player getDuration made.
			assertEquals(ShadowMediaPlayer.State.END, player.getState());
		}
	}

	@Test
	public void onCallGoesOnOnTheVoiceStreamAndOnNormalGoesBack() throws Exception {
		File clipFile = new File(activity.getFilesDir(), "a.wav");
		// no file has the name with the query: the player can't open that path as it stands
		ShadowMediaPlayer.addException(DataSource.toDataSource(clipFile.getPath() + "?v=1"), new IOException());
		module.jsmethod_openPlayer(call("{\"path\":\"fs://a.wav?v=1\"}", results));
		run(100);
		run(2000);
		module.jsmethod_onCall(call("{}", results));
		run(0);
		// onCall is expected to switch to communication mode with the speaker off and to replay on
		// the voice call stream from the same 2000 ms position.
		assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio().getMode());
		assertFalse(audio().isSpeakerphoneOn());
		assertEquals(AudioManager.STREAM_VOICE_CALL, shadowOf(player()).getTheAudioStreamType());
		assertTrue(player().isPlaying());
		assertEquals(2000, player().getCurrentPosition());
		module.jsmethod_onNormal(call("{}", results));
		assertEquals(AudioManager.MODE_NORMAL, audio().getMode());
		assertTrue(audio().isSpeakerphoneOn());
		// With the file deleted, onCall cannot reopen the clip, so it answers a source error and
		// drops the player.
		clipFile.delete();
		module.jsmethod_onCall(call("{}", results));
		assertEquals("{\"what\":\"source error\",\"extra\":\"source error\",\"complete\":false}", results.get(1));
		assertNull(player());
	}

	@Test
	public void onCleanReleasesThePlayerAndDropsTheListener() throws Exception {
		open();
		module.onClean();
		assertNull(player());
		// After onClean, pause adds no event beyond the prepare event.
		module.jsmethod_pause(call("{}", results));
		assertEquals(1, events.size());
	}
}
