/*
 * Exposes a constructor plus start and stop calls whose bodies are empty.
 */
package com.elvotec.heading;

import android.app.Activity;
import android.content.Context;

public class HeadingManager {

	public HeadingManager(Context context, Activity activity) {
	}
	
	public void start() {
	}
	
	public void stop() {
	}
}
