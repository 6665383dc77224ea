/*
 * A hidden label shown while a voice message records. startAudio builds a unique .amr path in the
 * cache's sound folder, shows the label and starts an AMR narrow-band microphone recorder, setting
 * AudioTool's flag only once recording starts. stopAudio hides the label, clears the flag, stops
 * and releases the recorder, and stores the whole seconds elapsed. Callers read the path and
 * length after stopAudio.
 */
package com.jh.contact.view;

import java.io.File;

import android.content.Context;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.jh.contact.util.AudioTool;
import com.jh.util.GUID;

/** Shown while a voice message is recorded; records it to a file of the sound folder. */
public class SoundRecordingView extends TextView {
	private MediaRecorder recorder;
	private String audioPath;
	/**
	 * start is the wall-clock time of startAudio; stopAudio sets seconds from it.
	 */
	private long start, seconds;
	private ContactDetailView contactDetailView;
	private FaceRelativeView faceRelativeView;
	private final CallMess callMess = new CallMess();

	/** The recording's messages to its owner. */
	public class CallMess {
	}

	public SoundRecordingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("正在录音，松开发送");
		setGravity(Gravity.CENTER);
		setVisibility(GONE);
	}

	public static String getSoundPath(Context context) {
		File dir = new File(context.getCacheDir(), "sound");
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	public void startAudio() {
		// The path looks like <cache>/sound/<guid>.amr, so each recording gets its own file.
		audioPath = getSoundPath(getContext()) + "/" + GUID.getGUID() + ".amr";
		start = System.currentTimeMillis();
		seconds = 0;
		setVisibility(VISIBLE);
		try {
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(audioPath);
			recorder.prepare();
			recorder.start();
			AudioTool.getInstance().setRecording(true);
		} catch (Exception e) {
			e.printStackTrace();
			// After a failed start recorder is null, so stopAudio only hides the label, clears the
			// flag and computes seconds.
			recorder = null;
		}
	}

	public void stopAudio() {
		setVisibility(GONE);
		// Integer division truncates: 2.9 s gives 2, and under 1 s gives 0.
		seconds = (System.currentTimeMillis() - start) / 1000;
		AudioTool.getInstance().setRecording(false);
		if (recorder != null) {
			try {
				recorder.stop();
			} catch (Exception e) {
				// MediaRecorder.stop throws when too little audio was captured; the length is then
				// 0.
				seconds = 0;
			}
			recorder.release();
			recorder = null;
		}
	}

	/** The length of the last recording, in seconds. */
	public long getMillionSeconds() {
		return seconds;
	}

	public String getAudioPath() {
		return audioPath;
	}

	public CallMess getCallMess() {
		return callMess;
	}

	public void setContactDetailView(ContactDetailView contactDetailView) {
		this.contactDetailView = contactDetailView;
	}

	public void setFaceRelativeView(FaceRelativeView faceRelativeView) {
		this.faceRelativeView = faceRelativeView;
	}
}
