/*
 * A single shared player for voice messages, plus a recording flag that the recorder sets and
 * others read. playRecord releases any earlier player before building a new one. Natural
 * completion, a failed setup and outside calls all end in stopPlayRecord, which releases the
 * player and notifies the registered callback.
 */
package com.jh.contact.util;

import android.media.MediaPlayer;

import com.jh.contact.service.IAudioCallBack;

/** Plays voice messages and knows whether a recording runs. */
public class AudioTool {
	private static final AudioTool instance = new AudioTool();
	private MediaPlayer player;
	private boolean recording;
	private IAudioCallBack audioCallBack;

	public static AudioTool getInstance() {
		return instance;
	}

	public void setAudioCallBack(IAudioCallBack audioCallBack) {
		this.audioCallBack = audioCallBack;
	}

	public boolean isRecording() {
		return recording;
	}

	public void setRecording(boolean recording) {
		this.recording = recording;
	}

	/** Plays the file at path, stopping what played before. */
	public void playRecord(String path) {
		// Releasing first keeps at most one MediaPlayer alive, and the callback fires for the old
		// one before the new one starts.
		stopPlayRecord();
		try {
			player = new MediaPlayer();
			player.setDataSource(path);
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					stopPlayRecord();
				}
			});
			player.prepare();
			player.start();
		} catch (Exception e) {
			e.printStackTrace();
			// A bad path or a failed prepare still leaves a player object; releasing it here also
			// fires the callback.
			stopPlayRecord();
		}
	}

	public void stopPlayRecord() {
		if (player != null) {
			player.release();
			player = null;
			// The callback fires only when a player existed, so a second stop call notifies
			// nobody.
			if (audioCallBack != null) {
				audioCallBack.startOrStop();
			}
		}
	}
}
