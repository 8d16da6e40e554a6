/*
 * Shows a SimpleContainer view as the whole content of a screen without a title bar, with no
 * further setup.
 */
package com.raven.reader.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.raven.reader.view.SimpleContainer;

public class BookmarkEditActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		final SimpleContainer container = new SimpleContainer(this);
		setContentView(container);
	}
}
