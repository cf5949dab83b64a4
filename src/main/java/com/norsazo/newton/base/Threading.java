/*
 * Helper to test whether code runs on Android's main thread, plus two qualifier annotations that
 * tell apart injected bindings of the same type.
 */
package com.norsazo.newton.base;

import android.os.Looper;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

public final class Threading {

	private Threading() {
	}

	public static boolean isOnMainThread() {
		// True only when the calling thread is the main looper's thread.
		return Thread.currentThread() == Looper.getMainLooper().getThread();
	}

	/**
	 * As a qualifier with runtime retention, it separates bindings of one type by annotation.
	 */
	@Qualifier
	@Retention(RetentionPolicy.RUNTIME)
	@Documented
	public @interface Network {
	}

	@Qualifier
	@Retention(RetentionPolicy.RUNTIME)
	@Documented
	public @interface MainThread {
	}

}
