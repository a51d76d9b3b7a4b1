/*
 * Runs the owner's task and then reposts itself after the owner's delay, so it keeps repeating
 * while the task is non-null.
 */
package com.mivorio.dev86290.app238578;

final class RepeatingTaskRunner implements Runnable {
	final RepeatingTask owner;

    RepeatingTaskRunner(RepeatingTask repeatingTask) {
        owner = repeatingTask;
    }

    @Override
    public final void run() {
        if(owner.task != null) {
            owner.task.run();
            owner.handler.postDelayed(owner.tick, owner.delay);
        }
    }
}
