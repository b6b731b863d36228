/*
 * Shows the bitmap in the application's AppController.cropped as the screen's only view; a null
 * field leaves the ImageView empty.
 */
package com.ex.fotoframe;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Shows the picture MainActivity decoded into AppController.cropped, filling the screen.
 */
public class Stars extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView image = new ImageView(this);
		image.setImageBitmap(((AppController) getApplication()).cropped);
		setContentView(image);
	}
}
