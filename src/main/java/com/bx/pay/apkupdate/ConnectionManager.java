package com.bx.pay.apkupdate;

import java.util.HashSet;
import java.util.LinkedList;

/**
 * 请求队列，同时最多运行几个请求，其余排队
 */
public class ConnectionManager {
	private static final int MAX_CONNECTIONS = 3;
	private static ConnectionManager instance;
	private LinkedList<Runnable> queue = new LinkedList<Runnable>();
	private HashSet<Runnable> active = new HashSet<Runnable>();

	public static synchronized ConnectionManager getInstance() {
		if (instance == null) {
			instance = new ConnectionManager();
		}
		return instance;
	}

	public synchronized void push(Runnable runnable) {
		queue.add(runnable);
		startNext();
	}

	public synchronized void didComplete(Runnable runnable) {
		active.remove(runnable);
		startNext();
	}

	/**
	 * Runs with the lock held by push or didComplete and starts queued runnables in FIFO order
	 * until three are active. A runnable that never reports didComplete keeps its slot forever.
	 */
	private void startNext() {
		while (!queue.isEmpty() && active.size() < MAX_CONNECTIONS) {
			Runnable next = queue.removeFirst();
			active.add(next);
			new Thread(next).start();
		}
	}
}
