package com.jh.contact.util;

/** Voice recording steps: 6 start, 8 stop and send, 12 cancel. */
public interface ISoundRecordHandler {
	/**
	 * FaceRelativeView sends 6 on press, 8 on release and 12 on cancel.
	 */
	void dealSoundRecord(int type);
}
