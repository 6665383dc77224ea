package com.jh.common.messagecenter;

/** Told about feedback messages of the message center. */
public interface IFeedbackCallback {
}
