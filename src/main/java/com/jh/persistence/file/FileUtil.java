package com.jh.persistence.file;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FileUtil {

	/**
	 * The file's text, or null when it can't be read.
	 */
	public static String file2String(File file) {
		try {
			return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}
}
