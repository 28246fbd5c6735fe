/*
 * Displays the privacy policy layout and nothing more; the agree screen's link opens it.
 */
package com.ralvilor.dearappviceandroidproject;

import android.app.Activity;
import android.os.Bundle;

public class Privacy extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privacy);
	}
}
