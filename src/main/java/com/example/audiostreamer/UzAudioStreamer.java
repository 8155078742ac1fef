/*
 * Exposes the MediaService as JavaScript methods of a module, keyed by a token derived from this
 * module's hashCode, so each module instance drives its own service. openPlayer installs a
 * PlayListener whose callbacks update the cached time, buffering ratio and duration. Those
 * callbacks push JSON events to the context that opened the player, the progress listener context
 * and the event listener context. Other methods forward controls to the service or report the
 * cached values. After onCall, noCallSinceOpen suppresses the prepared result and some buffering
 * events until the player is opened again.
 */
package com.example.audiostreamer;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.annotation.UzJavascriptMethod;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class UzAudioStreamer extends UZModule{
	/**
	 * Stored in whole seconds, as reported by onPercent, and returned by getCurrentTime.
	 */
	private int CurrentTime =0;//当前播放时长
	/**
	 * Latest percent, 0 to 100, from the player; converted to seconds for events and returned by
	 * getBufferingRatio.
	 */
	private int bufferingRatio =0;//缓冲进度
	private String state="";//缓冲状态
	/**
	 * Counts 100 percent buffering updates since the last open; only the first one produces an
	 * event.
	 */
	int fullBufferingCount = 0;//标记
	/**
	 * Duration in whole seconds, set when the player is prepared.
	 */
	private  int totalDuration;//总时长
	private boolean noCallSinceOpen;//打电话后置为false
	/**
	 * Buffering percent captured at onCall; after a call, partial buffering events go out only
	 * while the current percent is below it.
	 */
	private int mRatioAtCall;


	public UzAudioStreamer(UZWebView webView) {
		super(webView);
	}

	/**
	 * Each open installs a new listener that captures this moduleContext, so prepare results and
	 * errors go to the latest caller.
	 */
	@UzJavascriptMethod
	public void jsmethod_openPlayer(final UZModuleContext moduleContext){

		String path = moduleContext.optString("path");
		 noCallSinceOpen = true;
		 fullBufferingCount = 0;
		 String source =makeRealPath(path);


		MediaService service = MediaService.instance(computeTag());
		service.setPlayListener(new PlayListener() {
			@Override
			public void onPrepared(int duration) {

				totalDuration = duration;

 				JSONObject ret = new JSONObject();
				try {
					ret.put("status", true);
					ret.put("duration",duration);
				} catch (Exception e) {
				}
				if(noCallSinceOpen) {
					moduleContext.success(ret, false);
				}
				//加载中为了同步网络状态下的进度。

				if(duration!=0){
					// Converts the buffered percent to seconds: 40 percent of a 300 second track
					// gives 120.
					int BufferingTime=bufferingRatio*duration/100;
					JSONObject bufferingEvent = new JSONObject();
					try {
						bufferingEvent.put("BufferingTime",BufferingTime );
						bufferingEvent.put("state","prepare");
					} catch (JSONException e) {
						e.printStackTrace();
					}

					if(addEventListenerModuleContext!=null&&noCallSinceOpen){
						addEventListenerModuleContext.success(bufferingEvent, false);
					};



				}


			}

			@Override
			public void onPercent(int total, int position) {
				int progress;
				CurrentTime = position;
				try {
						if(progressModuleContext!=null&&total!=0){

								// The float division keeps the fraction before scaling: 45 of 180
								// seconds gives 25.
								progress = (int)(((float) position / total) * 100);
								Log.e("Player","进度："+progress);
								JSONObject ret = new JSONObject();
								ret.put("progress", progress);
								progressModuleContext.success(ret, false);

						}

				} catch (Exception e) {
				}
			}


			@Override
			public void onError(String msg, String state) {
				JSONObject ret = new JSONObject();
				try {
					ret.put("what", msg);
					ret.put("extra", state);
				ret.put("complete",false);
				} catch (Exception e) {
				}
				// Errors go to the opening context as a non-final success carrying complete false.
				moduleContext.success(ret, false);
			}
			//结束播放回调
			@Override
			public void onCompletion(int total) {
				// The event reports the full duration in seconds as the buffered time; this
				// product is only logged.
				int BufferingTime=bufferingRatio*total;
				JSONObject bufferingEvent = new JSONObject();
				try {
					bufferingEvent.put("BufferingTime",totalDuration );
					bufferingEvent.put("state","finished");
					Log.e("监听","BufferingTime:"+BufferingTime+"state:"+state);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				if(addEventListenerModuleContext!=null){
					addEventListenerModuleContext.success(bufferingEvent, false);
				};
			}
			//缓存进度回调
			@Override
			public void onBufferingRatio(int percent) {
				// Values strictly between 0 and 100 report buffered seconds, 100 is reported once
				// per open, and 0 only updates the stored ratio.
				bufferingRatio =percent;
				if(percent >0&&percent<100){
					int BufferingTime=bufferingRatio*totalDuration/100;
					JSONObject bufferingEvent = new JSONObject();
					try {
						bufferingEvent.put("BufferingTime",BufferingTime );
						bufferingEvent.put("state","buffering");

						} catch (JSONException e) {
						e.printStackTrace();
					}

					if(addEventListenerModuleContext!=null){

						//处理电话之后切换进度不相同之后才去回调
								if(noCallSinceOpen){
									addEventListenerModuleContext.success(bufferingEvent, false);
								}else if(mRatioAtCall>bufferingRatio) {

									addEventListenerModuleContext.success(bufferingEvent, false);

						}

					};

				}else if(percent ==100){

					fullBufferingCount++;
					if(fullBufferingCount == 1) {
						int BufferingTime=bufferingRatio*totalDuration/100;
						JSONObject bufferingEvent = new JSONObject();
						try {
							bufferingEvent.put("BufferingTime",BufferingTime );
							bufferingEvent.put("state","buffering");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if(addEventListenerModuleContext!=null){
							addEventListenerModuleContext.success(bufferingEvent, false);
						};
					}
				}

			}

			@Override
			public void onBufferingInfo(String msg, int total) {
				state = msg;
				if(total!=0){
					// total arrives in milliseconds, so it is divided by 1000 before scaling: 50
					// percent of 240000 ms gives 120 seconds, with integer truncation at each
					// step.
					int BufferingTime = bufferingRatio*(total/1000)/100;

					//在缓冲中或者缓冲结束之间播报缓冲信息
					JSONObject recall = new JSONObject();
					try {
						// MediaService sends only these two messages; any other message would
						// produce an event carrying only BufferingTime.
						if(msg.equals("缓冲中")){

							recall.put("state", "bufferStart");
						}else if(msg.equals("缓冲结束")){

							recall.put("state", "bufferEnd");
						}
						recall.put("BufferingTime", BufferingTime);
						Log.e("监听","BufferingTime:"+BufferingTime+"state:"+state);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					if(addEventListenerModuleContext!=null){
						addEventListenerModuleContext.success(recall, false);
					}

				}
			}
		});
		service.play(context(), source);
	}
//进度监听
	private UZModuleContext progressModuleContext;
	/**
	 * Only one progress context is held; a new call replaces the previous one.
	 */
	public void jsmethod_addProgressListener(UZModuleContext moduleContext) {
			this.progressModuleContext = moduleContext;
	}
	/**
	 * Confirms with status true only when a listener was registered; otherwise the caller gets no
	 * callback.
	 */
	public void jsmethod_removeProgressListener(UZModuleContext moduleContext) {
		try {
			if(progressModuleContext!=null) {
				progressModuleContext = null;
				JSONObject ret = new JSONObject();
				ret.put("status", true);
				moduleContext.success(ret, false);
			}
		} catch (Exception e) {

		}
	}

	@UzJavascriptMethod
	public void jsmethod_setVolume(UZModuleContext moduleContext) {
		// volume is a fraction of the maximum: 0.5 with a maximum of 15 sets index 7 because the
		// cast truncates, and a missing value gives NaN, which the cast turns into 0. This changes
		// the system music stream volume, not the player's own volume.
		float vol = (float)moduleContext.optDouble("volume");

		AudioManager am = (AudioManager) context().getSystemService(Context.AUDIO_SERVICE);
		//当前系统音量的类型
		int streamType = AudioManager.STREAM_MUSIC;
		//获取系统限额的最大音量
		int maxVolume = am.getStreamMaxVolume(streamType);
		am.setStreamVolume(streamType,(int) (maxVolume*vol),0);
	}

	/**
	 * Drops the event context, then releases this module's player along with its pending progress
	 * messages.
	 */
	@Override
	protected void onClean() {
		if(addEventListenerModuleContext!=null){
			addEventListenerModuleContext=null;
		}
		MediaService.instance(computeTag()).onClean();
	}

	@UzJavascriptMethod
	public void jsmethod_seekToTime(UZModuleContext moduleContext){
		// time is in seconds; MediaService converts and clamps it.
		int time = moduleContext.optInt("time",0);
		MediaService.instance(computeTag()).setSeek(time);
	}
	@UzJavascriptMethod
	public void jsmethod_pause(UZModuleContext moduleContext){
			try {
				// The pause event is sent even when nothing was playing, since pause returns no
				// result.
				MediaService.instance(computeTag()).pause();
				//暂停状态回调
					if(addEventListenerModuleContext!=null){
							JSONObject ret = new JSONObject();
							ret.put("state","pause");
							addEventListenerModuleContext.success(ret,false);
					}

			} catch (JSONException e) {
				e.printStackTrace();
			}

	}
	public void jsmethod_setLoop(UZModuleContext moduleContext){
		boolean loop = moduleContext.optBoolean("loop");
		MediaService.instance(computeTag()).setLoop(loop);
	}
	@UzJavascriptMethod
	public void jsmethod_stop(UZModuleContext moduleContext){
		MediaService.instance(computeTag()).stop();
	}
	/**
	 * Returns the last position seen by the progress loop, not a fresh read from the player.
	 */
	public void jsmethod_getCurrentTime(UZModuleContext moduleContext){
		JSONObject ret = new JSONObject();
		try {
			ret.put("current",CurrentTime );
		} catch (JSONException e) {
			e.printStackTrace();
		}
		moduleContext.success(ret,false);
	}
	public void jsmethod_getBufferingRatio(UZModuleContext moduleContext){
		JSONObject ret = new JSONObject();
		try {
			// The ratio is sent as a string.
			ret.put("ratio",bufferingRatio+"" );
		} catch (JSONException e) {
			e.printStackTrace();
		}

		moduleContext.success(ret,false);

	}

	private UZModuleContext addEventListenerModuleContext;
	/**
	 * The same context also receives the resume events from MediaService.play.
	 */
	public void jsmethod_addEventListener(UZModuleContext moduleContext){
		this.addEventListenerModuleContext = moduleContext;
		MediaService.instance(computeTag()).addEventListener(moduleContext);

	}
	private String computeTag() {
		String token = "";
		try {
			// The token is this module's hashCode in hex, so every call on one module instance
			// reaches the same service.
			token = Integer.toHexString(hashCode());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return token;
	}





	/**
	 * 取得音频文件播放时长，通过 moduleContext.success(ret, false) 回传。
	 *
	 * @param uzContext
	 *            JavaScript方法提供的回调函数
	 */
	public void jsmethod_getDuration(final UZModuleContext uzContext) {
		// Only existing local files are measured: an empty resolved path produces no callback, and
		// a missing file or a load failure reports -1.
		String	path = uzContext.optString("path");
		final String	source = uzContext.makeRealPath(path); // 获取文件真实路径
		if (!TextUtils.isEmpty(source)) {
			File audioFile = new File(source);
			if(audioFile.exists()){  //判断指定文件是否存在
				MediaPlayer mediaPlayer = new MediaPlayer();
				try {
					mediaPlayer.setDataSource(source);
					mediaPlayer.prepare();
					mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mediaPlayer) {
							callback(uzContext,mediaPlayer.getDuration());
							mediaPlayer.release();
						}
					});
				} catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
					e.printStackTrace();
					mediaPlayer.release();
					callback(uzContext, -1);
				}

			} else {
				callback(uzContext, -1);
			}
		}
	}


	/**
	 * Sends the duration in milliseconds from MediaPlayer.getDuration, or -1 on failure.
	 */
	public void callback(UZModuleContext uzContext,int length){
		JSONObject ret = new JSONObject();
		try {
			ret.put("duration", length);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		uzContext.success(ret, false);
	}

	public void jsmethod_getVolume(UZModuleContext moduleContext){
		AudioManager audioManager = (AudioManager) context()
				.getSystemService(Context.AUDIO_SERVICE);
		int streamType = AudioManager.STREAM_MUSIC;
		// 获取当前音量
		int currentVolume = audioManager.getStreamVolume(streamType);
		getVolumeCallBack(moduleContext, currentVolume);
	}

	private void getVolumeCallBack(UZModuleContext moduleContext, int currentVolume) {
		// Example: a current index of 6 becomes 6 / 15 = 0.4, formatted as 0.4.
		DecimalFormat decimalFormat = new DecimalFormat("#0.0");
		// 按最大音量15换算
		String volume = decimalFormat.format((double) currentVolume / 15);
		JSONObject results = new JSONObject();
		try {
			results.put("volume", volume);
			moduleContext.success(results, false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}



	public void jsmethod_onCall(UZModuleContext moduleContext){
		 // Turns off the prepared result and the regular buffering events, and snapshots the ratio
		 // before the service reroutes audio.
		 noCallSinceOpen = false;
		 mRatioAtCall = bufferingRatio;
		 MediaService.instance(computeTag()).onCall(context());
	}
	/**
	 * Leaves noCallSinceOpen false; only the next openPlayer resets it.
	 */
	public void jsmethod_onNormal(UZModuleContext moduleContext){
		MediaService.instance(computeTag()).onNormal(context());
	}


}
