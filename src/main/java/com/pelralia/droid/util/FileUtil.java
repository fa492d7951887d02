package com.pelralia.droid.util;

import java.io.Closeable;
import java.io.IOException;

public class FileUtil {
	
	/** Closes c unless it is null; an IOException from close is dropped. */
	public static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}
	
}
