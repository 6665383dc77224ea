/*
 * Gzips a byte array in memory.
 */
package com.jh.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

public class GzipUtil {

	public static byte[] compress(byte[] data) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GZIPOutputStream gzip = new GZIPOutputStream(out);
		gzip.write(data);
		// Closing writes the gzip trailer, so it must come before toByteArray.
		gzip.close();
		return out.toByteArray();
	}
}
