package com.pelralia.droid.util;

import java.util.concurrent.ExecutorService;

public class ExecutorUtils {
	
	/** Stops the executor and its queued and periodic tasks; null is ignored. */
	public static void shutdown(ExecutorService executor) {
		if (executor != null) {
			executor.shutdownNow();
		}
	}
	
}
