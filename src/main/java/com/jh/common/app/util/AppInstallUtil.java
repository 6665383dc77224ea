package com.jh.common.app.util;

import java.io.File;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class AppInstallUtil {
	public static final String APK_TYPE = "application/vnd.android.package-archive";

	/**
	 * Opens the package installer for the downloaded apk at apkPath (handed over through
	 * ApkFileProvider, as other apps may not read a file:// address).
	 */
	public static void installApp(Context context, String apkPath) {
		Uri uri = Uri.parse("content://" + context.getPackageName() + ApkFileProvider.AUTHORITY_SUFFIX + "/"
				+ new File(apkPath).getName());
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, APK_TYPE);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		context.startActivity(intent);
	}
}
