/*
 * Declares callback methods matching the Android activity lifecycle stages, plus the
 * activity-result callback.
 */
package com.calmerel.color;

import android.content.Intent;

public interface ForeNOneUnityActivityListener {
	public void onStop();

	public void onStart();

	public void onRestart();

	public void onResume();

	public void onPause();

	public void onActivityResult(int requestCode, int resultCode, Intent data);
}
