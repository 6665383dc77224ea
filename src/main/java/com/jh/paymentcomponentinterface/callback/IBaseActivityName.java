package com.jh.paymentcomponentinterface.callback;

/**
 * The app's home screen, opened again when a web page closes as the last screen of its task.
 */
public interface IBaseActivityName {
	String baseName = "com.jh.news.start.activity.InitAcitivity";
}
