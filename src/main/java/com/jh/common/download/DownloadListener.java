package com.jh.common.download;

/**
 * Told on the main thread how a download goes.
 */
public interface DownloadListener {
	/**
	 * Bytes; -1 when the server sends no content length.
	 */
	void setDownAllSize(float downLoadAllSize);

	void setDownloadedSize(float downLoadedSize);

	void success(String downLoadUrl, String newName);

	void failed(String downLoadUrl, Exception e);
}
