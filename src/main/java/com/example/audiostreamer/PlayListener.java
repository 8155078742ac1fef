/*
 * Callbacks for a player's life: prepared with its duration, progress, errors, completion, and two
 * kinds of buffering report.
 */
package com.example.audiostreamer;

/**
 * MediaService 回报给模块的播放事件
 */
public interface PlayListener {

	void onPrepared(int duration);

	void onPercent(int total, int position);

	void onError(String msg, String state);

	void onCompletion(int total);

	void onBufferingRatio(int percent);

	void onBufferingInfo(String msg, int total);
}
