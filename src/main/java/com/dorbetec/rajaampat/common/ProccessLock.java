package com.dorbetec.rajaampat.common;

import java.util.concurrent.Semaphore;

/**
 * Binary semaphore with one permit; not reentrant, so a second lock() from the same thread blocks.
 */
public class ProccessLock extends Semaphore {

	public ProccessLock() {
		super(1);
	}

	public boolean isLocked() {
		return (availablePermits() <= 0);
	}

	public void lock() {
		try {
			acquire();
		} catch (InterruptedException e) {
			Commons.logError("lock %s", e.getMessage());
			e.printStackTrace();
			// The caller goes on as the holder, so it waits for the permit; the interrupt is kept.
			acquireUninterruptibly();
			Thread.currentThread().interrupt();
		}
	}

	public void unlock() {
		release();
	}
}
