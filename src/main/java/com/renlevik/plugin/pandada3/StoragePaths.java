/*
 * Builds the SayHi folder paths under external storage once, when the class loads.
 */
package com.renlevik.plugin.pandada3;

import android.os.Environment;

final public class StoragePaths {
	
	static final String sayhiDir = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/SayHi/";
	public static final String baseDir = sayhiDir + "cache/";
	
}
