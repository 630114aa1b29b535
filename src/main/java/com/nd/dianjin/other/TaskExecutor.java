package com.nd.dianjin.other;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks on one shared cached thread pool, which starts threads as needed and reuses idle
 * ones.
 */
public class TaskExecutor {
	private static final ExecutorService pool = Executors.newCachedThreadPool();

	public static void execute(Runnable task) {
		pool.execute(task);
	}
}
