package com.pelralia.droid.util;

/** FileUtil under a second name: closeQuietly is FileUtil's own. */
public class IoUtils extends FileUtil {
}
