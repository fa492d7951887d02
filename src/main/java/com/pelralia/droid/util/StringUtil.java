package com.pelralia.droid.util;

/** StringUtils under a second name: isEmpty and encode are StringUtils' own. */
public class StringUtil extends StringUtils {
}
