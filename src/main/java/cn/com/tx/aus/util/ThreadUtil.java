/*
 * One cached pool for the whole app: each task reuses an idle thread or gets a new one, with no
 * cap on the count.
 */
package cn.com.tx.aus.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtil {
	private static final ExecutorService pool = Executors.newCachedThreadPool();

	/** Runs r on a background thread. */
	public static void execute(Runnable r) {
		pool.execute(r);
	}
}
