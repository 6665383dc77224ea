/*
 * Runs downloads on a three-task ConcurrenceExcutor, writing to a ".part" file beside the target
 * and renaming it only after the whole body is read. Total size and progress are posted to the
 * main looper, and the task's success and fail hand the outcome to the listener.
 */
package com.jh.common.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.os.Handler;
import android.os.Looper;

import com.jh.app.util.BaseTask;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.exception.JHException;

/**
 * Downloads a file in the background to a local path; the listener hears of its size, progress and
 * end on the main thread. A failed download leaves no file behind.
 */
public class DownloadService {
	private static DownloadService instance;
	private final ConcurrenceExcutor excutor = new ConcurrenceExcutor(3);
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static synchronized DownloadService getInstance() {
		if (instance == null) {
			instance = new DownloadService();
		}
		return instance;
	}

	public void executeDownloadTask(final String url, final String localPath, final DownloadListener listener) {
		excutor.addTask(new BaseTask() {
			private Exception error;

			@Override
			public void doTask() throws JHException {
				File file = new File(localPath);
				File part = new File(localPath + ".part");
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
						throw new JHException("HTTP " + connection.getResponseCode());
					}
					// getContentLength is -1 when the server sends no length, so all can be -1; a
					// listener should check it before dividing.
					final float all = connection.getContentLength();
					post(new Runnable() {
						public void run() {
							listener.setDownAllSize(all);
						}
					});
					file.getParentFile().mkdirs();
					InputStream in = connection.getInputStream();
					OutputStream out = new FileOutputStream(part);
					byte[] buffer = new byte[8192];
					float done = 0;
					// read returns -1 at end of stream, and the loop also stops on 0. Each chunk
					// posts the running total, e.g. 8192, then 16384 after two full reads.
					for (int n; (n = in.read(buffer)) > 0;) {
						out.write(buffer, 0, n);
						done += n;
						final float size = done;
						post(new Runnable() {
							public void run() {
								listener.setDownloadedSize(size);
							}
						});
					}
					out.close();
					in.close();
					if (!part.renameTo(file)) {
						throw new JHException("can't write " + localPath);
					}
				} catch (Exception e) {
					// The partial file is removed before rethrowing, and the exception is kept so
					// fail, which only receives a message, can pass the original on.
					part.delete();
					error = e;
					throw e instanceof JHException ? (JHException) e : new JHException(e);
				}
			}

			@Override
			public void success() {
				listener.success(url, localPath);
			}

			@Override
			public void fail(String errorMessage) {
				listener.failed(url, error);
			}
		});
	}

	private void post(Runnable runnable) {
		handler.post(runnable);
	}
}
