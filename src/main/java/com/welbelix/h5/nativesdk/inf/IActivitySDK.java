/*
 * Lifecycle hooks an implementation receives to follow its host Activity; most take the Activity,
 * while onNewIntent, onConfigurationChanged and onSaveInstanceState get only the framework object.
 */
package com.welbelix.h5.nativesdk.inf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * 结合activity生命周期的接口
 */
public interface IActivitySDK {

	public void onCreate(Activity activity, Bundle savedInstanceState);

	public void onStart(Activity activity);

	public void onStop(Activity activity);

	public void onPause(Activity activity);

	public void onResume(Activity activity);

	public void onRestart(Activity activity);

	public void onDestroy(Activity activity);

	public void onNewIntent(Intent intent);

	public void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data);

	public void onConfigurationChanged(Configuration newConfig);

	public void onSaveInstanceState(Bundle outState);

}
