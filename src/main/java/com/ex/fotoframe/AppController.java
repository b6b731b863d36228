/*
 * Application-wide holder through which MainActivity hands its decoded bitmap to the next screen.
 */
package com.ex.fotoframe;

import android.app.Application;
import android.graphics.Bitmap;

public class AppController extends Application {

	 public Bitmap cropped=null;
	 public int position=200;
	 
	    @Override
	    public void onCreate() {
	        super.onCreate();
	    }

}
