/*
 * Holds a task, its runner, a 500 ms delay and a Handler bound to the constructing thread's
 * Looper.
 */
package com.mivorio.dev86290.app238578;

import android.os.Handler;

public final class RepeatingTask {
	Runnable task;
	Runnable tick;
	int delay = 500;
	Handler handler;
	boolean running;
	
	public RepeatingTask(Runnable runnable) {
		if(runnable != null) {
			task = runnable;
			tick = new RepeatingTaskRunner(this);
		}
		
		handler = new Handler();
	}
}
