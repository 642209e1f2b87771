/*
 * Keeps the application context in a static field when the app starts, so plain classes such as
 * Database can read it for debug checks.
 */
package com.dorbetec.library.android.standard.data;

import android.content.Context;

import com.orm.SugarApp;

public class ApplicationBase extends SugarApp {

	private static Context mContext;
	
	@Override
	public void onCreate() {
		super.onCreate();	
		ApplicationBase.setContext(this);
	}
	
	public static Context getContext() {
		return mContext;
	}

	public static void setContext(Context context) {
		ApplicationBase.mContext = context;
	}
}
