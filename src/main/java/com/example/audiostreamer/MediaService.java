/*
 * Wraps one Android MediaPlayer per string token and keeps the services in a static table, so
 * callers that pass the same token get the same service. play builds a fresh player, hands the
 * source to setPlayerPath and starts an asynchronous prepare. onPrepared then starts playback and
 * kicks off the report handler, which polls the position every 350 ms and forwards it to the
 * PlayListener. stop releases the player and any open file stream and resets the preparing flag,
 * the current source and the shared duration; both the completion and error callbacks end in stop.
 * onCall rebuilds a playing player on the voice-call stream and seeks back to where it was.
 */
package com.example.audiostreamer;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaService implements MediaPlayer.OnErrorListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnPreparedListener ,MediaPlayer.OnInfoListener{

	private MediaPlayer mPlayer;
	private PlayListener mPlayListener;
	/**
	 * Shared by every instance; entries are only added, never removed, in this code.
	 */
	static Hashtable<String, MediaService> MediaList = new Hashtable<String, MediaService>();

	/**
	 * True from a successful prepareAsync until onPrepared finishes or stop runs; while it is set,
	 * play refuses new requests and returns false.
	 */
	private boolean mInPreparing;
	/**
	 * Static, so it is shared by all services; holds the prepared duration in milliseconds and is
	 * zeroed by stop.
	 */
	static int mDuration = 0;

	private String mCurSource = "";//当前要播放的源
	/**
	 * Last source passed to play, kept even when play fails or is ignored; onCall reloads this one
	 * rather than mCurSource.
	 */
	private String mSource;
	/**
	 * Held open while the player reads a local file, because the player receives only its
	 * descriptor; closed in stop.
	 */
	private FileInputStream mFileInput;
	private AudioManager mAudioManager;
	private int mPosition;
	private UZModuleContext moduleContext;//添加回调接口



	/**
	 * Returns null for a null or empty token; otherwise returns the cached service, or creates one
	 * and stores it under that token.
	 */
	public static MediaService instance(String token) {
		if (TextUtils.isEmpty(token)) {
			return null;
		}
		MediaService service = MediaList.get(token);
		if (service == null) {
			service = new MediaService();
			MediaList.put(token, service);
		}
		return service;
	}

	private MediaService() {
	}

	public void setPlayListener(PlayListener playListener) {
		mPlayListener = playListener;
	}

	/**
	 * Returns false while a prepare is pending or when the source cannot be set or prepared, and
	 * true when playback resumes or a prepare starts. An existing player is resumed instead of
	 * rebuilt when the source is empty or matches the current one, so play(context, "") acts as
	 * resume.
	 */
	public boolean play(Context context, String source) {
		mSource =source;
		if (mInPreparing) {
			return false;
		}
		if (mPlayer != null
				&& (TextUtils.isEmpty(source) || mCurSource.equals(source))) {
			mPlayer.start();
			//播放成功回调
				setCallback();
			// Restarts the 350 ms progress loop, which stops posting itself once the player is no
			// longer playing.
			report.sendEmptyMessage(0);
			return true;
		}
		// Releases any previous player and file stream first and clears mCurSource, so a failure
		// below leaves no matching source for the resume path.
		stop();
		mPlayer = new MediaPlayer();
		mPlayer.setOnErrorListener(this);
		mPlayer.setOnCompletionListener(this);
		mPlayer.setOnBufferingUpdateListener(this);
		mPlayer.setOnPreparedListener(this);
		mPlayer.setOnInfoListener(this);

		// The data source must be set before prepareAsync; on failure setPlayerPath has already
		// reported the error, and stop discards the half-built player.
		if (!setPlayerPath(context, source)) {
			stop();
			return false;
		}
		try {
			mPlayer.prepareAsync();
			// could call this method after setDataSource();
			mInPreparing = true;
		} catch (Exception e) {
			e.printStackTrace();
			errorCallback("prepare in an invalid state", "prepare in an invalid state");
			return false;
		}
		// Recorded only after the prepare starts, so a later play with the same string resumes
		// this player.
		mCurSource = source;
		return true;
	}

	/**
	 * Sends a non-final resume state to the context registered by addEventListener, and does
	 * nothing until one is registered.
	 */
	private  void  setCallback(){
		try {
			if(moduleContext!=null) {
				JSONObject ret = new JSONObject();
				ret.put("state","resume");
				moduleContext.success(ret,false);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}







	public void   addEventListener(UZModuleContext moduleContext) {
		  this.moduleContext = moduleContext;
	}

	/**
	 * Strings starting with http go straight to the player as a URL. Anything else is a local
	 * path: a query suffix is cut off, bundled assets are opened through the AssetManager, and
	 * other paths through a FileInputStream. The player then gets the descriptor with its offset
	 * and length, and any failure reports source error and returns false.
	 */
	private boolean setPlayerPath(Context context, String source) {
		if (source.startsWith("http")) {
			try {
				mPlayer.setDataSource(source);
			} catch (Exception e) {
				e.printStackTrace();
				errorCallback("source error", "source error");
				return false;
			}
		} else {
			// Example: /sdcard/a.mp3?v=2 becomes /sdcard/a.mp3.
			int pos = source.indexOf("?");
			if (pos > -1) {
				source = source.substring(0, pos);
			}
			AssetFileDescriptor fd = null;
			long offset = 0;
			long length = 0;
			FileDescriptor fileDescriptor;

			if (source.contains("android_asset")) {


				String path;
				if(source.startsWith("file://")) {
					path = source.substring(7);		//去除"file://"
				}else {
					path = source;
				}

				source = path.substring(15);		//去除/ android_asset/后的/路径

				try {
					fd = context.getAssets().openFd(source);
					fileDescriptor = fd.getFileDescriptor();
					// Asset data can sit inside the package file, so the player needs this start
					// offset and length rather than the whole descriptor.
					offset = fd.getStartOffset();
					length = fd.getLength();
				} catch (IOException e) {
					e.printStackTrace();
					errorCallback("source error", "source error");
					return false;
				}
			} else {
				// sdcard音频文件播放

				String path;
				if(source.startsWith("file://")){
					path=source.substring(7);  //去掉"file://"
				}else {
					path=source;
				}

				try {
					mFileInput = new FileInputStream(path);
					fileDescriptor = mFileInput.getFD();
					// Length comes from available() on the stream that was just opened, with the
					// offset left at zero.
					length = mFileInput.available();
				} catch (Exception e) {
					e.printStackTrace();
					errorCallback("source error", "source error");
					return false;
				}
			}
			try {


				mPlayer.setDataSource(fileDescriptor, offset, length);


			} catch (Exception e) {
				e.printStackTrace();
				errorCallback("source error", "source error");
				return false;
			}
		}
		return true;
	}

	/**
	 * Ignored unless something is playing; the report handler stops rescheduling on its next tick
	 * because isPlaying is then false.
	 */
	public void pause() {
		if (!isPlaying()) {
			return;
		}
		try {
			mPlayer.pause();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void setLoop(boolean looping) {
		if (mPlayer == null)
			return;

		mPlayer.setLooping(looping);
	}

	/**
	 * Converts seconds to milliseconds, clamps negative values to 0, and moves targets beyond the
	 * end to 500 ms before the end. Example: with a 200000 ms duration, setSeek(250) gives 250000,
	 * which becomes 199500. Does nothing when the duration is not positive or cannot be read.
	 */
	public void setSeek(int seconds) {
		if (mPlayer == null)
			return;

		int duration = 0;

		try {
			 duration = mPlayer.getDuration();
		} catch (Exception e) {
		}
		if(duration<=0)
			return;

		int  msec = seconds * 1000;

		if (msec < 0) {
			msec = 0;
		}
		if (msec > duration) {

			msec = duration - 500;
		}
		mPlayer.seekTo(msec);
	}

	public void setVolume(float vol) {
		if (mPlayer == null)
			return;

		try {
			mPlayer.setVolume(vol, vol);
		} catch (Exception e) {
		}
	}

	/**
	 * Can be called repeatedly, since each resource is released only if present; the duration,
	 * source and preparing flag are reset either way.
	 */
	public void stop() {
		if (mPlayer != null) {
			try {
				mPlayer.release();
				mPlayer = null;

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (mFileInput != null) {
			try {
				mFileInput.close();
				mFileInput = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		mDuration = 0;
		mCurSource = "";
		mInPreparing = false;
	}

	/**
	 * Stores the duration before starting playback, then reports it in whole seconds and starts
	 * the progress loop, but only when a listener is set. A failure tears the player down and
	 * reports a start error.
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		try {
			mDuration = mp.getDuration();

			mp.start();
			if (mPlayListener != null) {
				int duration = mDuration / 1000;

				mPlayListener.onPrepared(duration);
				report.sendEmptyMessage(0);
			}
			mInPreparing = false;
		} catch (Exception e) {
			e.printStackTrace();
			stop();
			errorCallback("start in an invalid state", "start in an invalid state");
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		//当前网络路径下获取的是缓冲进度
		Log.e("TAG","缓冲进度---："+percent);
		if (mPlayListener != null) {
				mPlayListener.onBufferingRatio(percent);

		}
	}
	
	/**
	 * stop runs first and zeroes the shared mDuration, so the listener's onCompletion receives 0.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		stop();
		if (mPlayListener != null) {
			mPlayListener.onCompletion(mDuration);
		}
	}

	/**
	 * Turns the what and extra codes into readable names where they are known, otherwise into
	 * their decimal text, and passes them to the listener; the player is released in every case.
	 * Returning true marks the error as handled, so MediaPlayer does not also call onCompletion.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		if (mPlayListener != null) {
			String msg = "" + what;
			String state = "" + extra;

			switch (what) {
			case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
				msg = "MEDIA_ERROR_SERVER_DIED";
				break;
			case MediaPlayer.MEDIA_ERROR_UNKNOWN:
				msg = "MEDIA_ERROR_UNKNOWN";
				break;
			default:
				break;
			}

			switch (extra) {
			case MediaPlayer.MEDIA_ERROR_IO:
				state = "MEDIA_ERROR_IO ";
				break;
			case MediaPlayer.MEDIA_ERROR_MALFORMED:
				state = "MEDIA_ERROR_MALFORMED ";
				break;

			case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
				state = "MEDIA_ERROR_UNSUPPORTED ";
				break;

			case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
				state = "MEDIA_ERROR_TIMED_OUT ";
				break;
			default:
				break;
			}
			errorCallback(msg, state);
		}
		stop();
		return true;
	}

	private void errorCallback(String msg, String state) {
		if (mPlayListener != null) {
			mPlayListener.onError(msg, state);
		}
	}

	// 播放中每350毫秒回报一次进度
	private Handler report = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!isPlaying()) {
				return;
			}
			int position = mPlayer.getCurrentPosition() / 1000;
			int total = mDuration / 1000;

			if (mPlayListener != null) {
				mPlayListener.onPercent(total, position);
			}

			sendEmptyMessageDelayed(0, 350);
		}
	};

	/**
	 * A missing player, or one whose isPlaying throws in its current state, counts as not playing.
	 */
	private boolean isPlaying() {
		if (mPlayer == null)
			return false;

		try {
			return mPlayer.isPlaying();
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Besides stopping, removes any queued progress message so no progress callback fires after
	 * cleanup.
	 */
	public void onClean() {
		stop();
		if (report != null) {
			report.removeMessages(0);
		}
	}

	/**
	 * Forwards only buffering start and end, together with the duration in milliseconds; returns
	 * false in every case.
	 */
	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		String msg = null;
		switch (what) {
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			msg = "缓冲中";
			break ;
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			msg = "缓冲结束";
			break;
		default:
			return false;
		}
		mPlayListener.onBufferingInfo(msg,mDuration);
		return false;
	}

	public MediaPlayer getMediaPlayer() {
		return mPlayer;
	}

	/**
	 * 拨打电话或者开启了闹钟
	 */
	public void onCall(Context context) {
		// Turns the speakerphone off. On API 11 and later, a playing player is stopped, reset,
		// switched to the voice-call stream, reloaded synchronously from mSource and resumed at
		// the saved position; a paused or idle player only gets the mode change. Older versions
		// just switch to in-call mode.
		if(mAudioManager==null)
			mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		mAudioManager.setSpeakerphoneOn(false);
		if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.HONEYCOMB)
		{
			mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
			try {
			   if(mPlayer!=null&&mPlayer.isPlaying())
			   {
					mPosition = mPlayer.getCurrentPosition();
					mPlayer.stop();
					mPlayer.reset();
					mAudioManager.setSpeakerphoneOn(false);

					mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
					mPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);

					if (!setPlayerPath(context, mSource)) {
						stop();
						return;
					}
					mPlayer.prepare();
					mPlayer.start();

			   	// Seeking after start returns playback to the position saved before the stop.
			   	mPlayer.seekTo(mPosition);
			   }
			}catch (Exception e) {
				e.printStackTrace();
				stop();
				errorCallback("prepare in an invalid state", "prepare in an invalid state");
			}
		}else
			{
			mAudioManager.setMode(AudioManager.MODE_IN_CALL);
		}

	}
	/**恢复正常模式并打开免提
	 */
	public void onNormal(Context context) {
		// Creates the AudioManager lazily, as onCall does.
		if(mAudioManager==null)
			mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		mAudioManager.setMode(AudioManager.MODE_NORMAL);
		mAudioManager.setSpeakerphoneOn(true);
	}



}
