/*
 * Holds one shared Preferences object for the whole process, created on the first getInstance call
 * and returned by every later call.
 */
package com.dorbetec.library.android.standard.data;

import android.content.Context;

public class Preferences extends PreferenceBase {

	private static Preferences sInstance;

	private Preferences(Context context, String suffix) {
		super(context, suffix);
	}

	public static Preferences getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new Preferences(context, "");
		}
		return sInstance;
	}

	/**
	 * The suffix is used only when the instance is first created; later calls return the existing
	 * instance, whatever context or suffix they pass.
	 */
	public static Preferences getInstance(Context context, String suffix) {
		if (sInstance == null) {
			sInstance = new Preferences(context, suffix);
		}
		return sInstance;
	}

	@Override
	public void init() {
	}
}
