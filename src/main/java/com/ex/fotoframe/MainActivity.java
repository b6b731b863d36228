/*
 * A full-screen start screen that loads a banner ad and an interstitial, then gets one image from
 * the gallery picker, the camera or an image shared into the app, and opens Stars. All three paths
 * decode the same way. The Uri is opened twice, once to read the bounds and once to decode with a
 * sample size chosen from those bounds. The result is stored in AppController.cropped before Stars
 * starts. For the camera, createImageFile sets mCurrentPhotoPath, and captureUri is saved in the
 * instance state so the result can still find the file after recreation. Each AsyncTask's
 * doInBackground only passes its argument through, and the decoding runs in onPostExecute.
 */
package com.ex.fotoframe;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.Time;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class MainActivity extends Activity {

	/**
	 * Request code matched by the switch in onActivityResult.
	 */
	static final int GALLERY_REQUEST = 1;
	/**
	 * Camera request code, checked after the switch rather than inside it.
	 */
	static final int REQUEST_IMAGE_CAPTURE = 2500;
	ImageView myImageView;
	Activity activity;
	Button myButton;
	Button myButton2;
	/**
	 * Last decoded bitmap, overwritten by each task and then stored in AppController.cropped.
	 */
	Bitmap bitmap;
	/**
	 * Second stream over the same Uri, used up by the bounds-only pass so pictureStream is still
	 * unread for the real decode.
	 */
	InputStream boundsStream;
	InputStream pictureStream;
	BitmapFactory.Options decodeOptions;
	/**
	 * String form of the file Uri handed to the camera, restored in onCreate from the saved state.
	 */
	String captureUri;
	/**
	 * Sample size used when neither side of the image is over 2000 pixels.
	 */
	int scale=1;
	private AdView adView;
	/**
	 * Each onCreate creates one for this screen and starts its load.
	 */
	private InterstitialAd interstitial;
	  private static final String JPEG_FILE_SUFFIX = ".jpg";
	  /**
	   * Absolute path of the file made by createImageFile, read by galleryAddPic.
	   */
	  private String mCurrentPhotoPath;
	  /**
	   * Store search opened by clickMarket.
	   */
	  String url="market://search?q=pub:SampleStudio";
	  
	  @Override
	  protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this order is needed.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_main);
		// Restores the camera file references so a capture result that arrives after recreation
		// can still be found.
		if (savedInstanceState != null) {
			captureUri = savedInstanceState.getString("captureUri");
			mCurrentPhotoPath = savedInstanceState.getString("mCurrentPhotoPath");
		}

		activity=MainActivity.this;

		myButton = findViewById(R.id.button1);
		 myButton2 = findViewById(R.id.button2);
		
		AdView mAdView = findViewById(R.id.adView);
	      AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
	       
	        // The banner request is built with no extra targeting.
	        mAdView.loadAd(adRequestBuilder.build());
	        
	        
	    	interstitial = new InterstitialAd(this);
			 interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
			 AdRequest interstitialRequest = new AdRequest.Builder().build(); 
			 
			 
			    // Loaded now so that displayInterstitial, called from onDestroy, can show it if
			    // loading has finished by then.
			    interstitial.loadAd(interstitialRequest);
	        
		

		myButton.setOnClickListener(new View.OnClickListener() {
			 
		    @Override
		    public void onClick(View v) {
		        // The picker returns under GALLERY_REQUEST with the chosen image's Uri in the
		        // result intent's data.
		        Intent intent = new Intent(Intent.ACTION_PICK);
		        intent.setType("image/*");
		        startActivityForResult(intent, GALLERY_REQUEST);


		    }
		});
		
		myButton2.setOnClickListener(new View.OnClickListener() {
			 
		    @Override
		    public void onClick(View v) {
		    	// If the file can't be created, the camera is not launched at all.
		    	File f=null;
		    	 try {
					f=createImageFile();
				} catch (IOException e) {
		            e.printStackTrace();
		            return;
				}
		        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		        
		        // EXTRA_OUTPUT makes the camera write the full image into f; the Uri is kept in captureUri
		        // because onActivityResult reopens the file from there.
		        intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(f));
		        startActivityForResult(intent,  REQUEST_IMAGE_CAPTURE);
		        // The result arrives later in onActivityResult, so the value is set by then and
		        // onSaveInstanceState can keep it.
		        captureUri=String.valueOf(Uri.fromFile(f));
		    }
		});
		
		
		
		// Only an ACTION_SEND that carries EXTRA_STREAM starts decoding; any other launch just
		// shows the buttons.
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		String action = intent.getAction();
		
		// Figure out what to do based on the intent type
		if ((Intent.ACTION_SEND.equals(action)) && extras != null
				&& extras.containsKey(Intent.EXTRA_STREAM)) {
			
			

			  Toast toast=Toast.makeText(getApplicationContext(),"Loading...", Toast.LENGTH_SHORT);
			        toast.setGravity(Gravity.CENTER, 0, 0);
		            toast.show();
		            
			
			Uri uri = extras
					.getParcelable(Intent.EXTRA_STREAM);
			
			

			
			new SharedTasks().execute(uri);


		}

	}
	
	
	
	
	
	/**
	 * Click handler that sends the same picker intent as button1, but finishes this activity right
	 * after launching it.
	 */
	public void onGaler(View v) {
		
			Intent intent = new Intent(Intent.ACTION_PICK);
	        intent.setType("image/*");
	        activity.startActivityForResult(intent, GALLERY_REQUEST);
	        finish();
		
	}
	
	public void clickMarket(View v){
		 Intent i = new Intent(Intent.ACTION_VIEW);
		    i.setData(Uri.parse(url));
		    startActivity(i);
	}
	

	/**
	 * Asks the media scanner to index the captured file so it appears in gallery apps;
	 * mCurrentPhotoPath must be set first.
	 */
	private void galleryAddPic() {
	    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
	    File f = new File(mCurrentPhotoPath);
	    Uri contentUri = Uri.fromFile(f);
	    mediaScanIntent.setData(contentUri);
	    sendBroadcast(mediaScanIntent);
	}
	
	 /**
	  * mkdirs returns false both when creation fails and when the folder already exists, so
	  * exists() tells these apart; null is returned only when the folder is still missing.
	  */
	 public File getAlbumDir() {
		    File storageDir = new File(Environment.getExternalStorageDirectory()+File.separator + "CameraFrames");
		    
		    if (storageDir != null) {
		        if (! storageDir.mkdirs()) {
		            if (! storageDir.exists()){
		                Log.d("TimeStamped", "failed to create directory");
		                return null;
		            }
		        }
		    }
		    
		    return storageDir;
		}
	 
	 private File createImageFile() throws IOException {
		    // Create an image file name
		    

		   Time time = new Time();
		    time.setToNow();
		    // Time.month counts from 0 and the fields are not zero-padded, so month 0, day 5 at
		    // 9:07:03 adds "05973" after the year; names are not fixed-width.
		    String imageFileName = "Image_"+Integer.toString(time.year)+Integer.toString(time.month)+Integer.toString(time.monthDay)+Integer.toString(time.hour)+Integer.toString(time.minute)+
		    		Integer.toString(time.second);
		    // createTempFile puts random digits between the prefix and the suffix, so two shots in
		    // the same second still get distinct files; a null directory falls back to the system
		    // temp dir.
		    File image = File.createTempFile(
		        imageFileName, 
		        JPEG_FILE_SUFFIX, 
		        getAlbumDir()
		    );
		    // Side effect relied on by galleryAddPic and by onSaveInstanceState.
		    mCurrentPhotoPath = image.getAbsolutePath();
		    return image;
		} 
	 
	 @Override
	 protected void onSaveInstanceState(Bundle outState) {
	  super.onSaveInstanceState(outState);
	  outState.putString("captureUri", captureUri);
	  outState.putString("mCurrentPhotoPath", mCurrentPhotoPath);
	 }
	 
	 @Override
	 public void onDestroy() {
	  super.onDestroy();
	  
	  displayInterstitial();
	  finish();
	  
	 }
	 
	 
	 /**
	  * If the ad has not finished loading, nothing is shown.
	  */
	 public void displayInterstitial() {
		  // If Ads are loaded, show Interstitial else show nothing.
		  if (interstitial.isLoaded()) {
		   interstitial.show();
		  }
		 }
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
	    super.onActivityResult(requestCode, resultCode, imageReturnedIntent); 
	    
		  // Shown for every returning result, including cancelled ones.
		  Toast toast=Toast.makeText(getApplicationContext(),"Loading...", Toast.LENGTH_SHORT);
		        toast.setGravity(Gravity.CENTER, 0, 0);
	            toast.show();
	            
	    switch(requestCode) { 
	    

        case GALLERY_REQUEST:




            if(resultCode == RESULT_OK){ 
                
            	// The whole intent is passed along, and onPostExecute reads the Uri from getData.
            	new GalleryTasks().execute(imageReturnedIntent);

            	

            }

            break; 


    }
    
    // The camera wrote into the file given by EXTRA_OUTPUT, so the returned intent is not used.
    if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK) {
        
    	 // captureUri is the file Uri string saved when the capture button was pressed (and kept across
    	 // recreation), which is where the camera wrote.
    	 galleryAddPic();
    	 
    	
    	new CameraTasks().execute(Uri.parse(captureUri));
    	
    	 
    }
	
	}
	
	/**
	 * doInBackground only returns the first argument, or null if there is none; the stream work
	 * and decoding run in onPostExecute.
	 */
	class GalleryTasks extends AsyncTask<Intent,Void, Intent>{
		
		
		
		@Override
		protected Intent doInBackground(Intent... params)
		{
		Intent param=null;
			
		if(params.length>0){
			param=params[0];
		}
		return param;
		
		}
		
		@Override
		protected void onPostExecute(Intent result)
		{
		super.onPostExecute(result);

		Uri selected=result.getData();


        try {
            // Two separate streams, because a stream read for bounds can't be rewound for the
            // pixel decode.
            pictureStream  = getContentResolver().openInputStream(selected);
            boundsStream  = getContentResolver().openInputStream(selected);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }



        BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
        boundsOptions.inJustDecodeBounds = true;

        // With inJustDecodeBounds only outWidth and outHeight are filled in; no pixels are
        // allocated and the return value is null.
        BitmapFactory.decodeStream(boundsStream, null, boundsOptions);

        decodeOptions = new BitmapFactory.Options();

        decodeOptions.inSampleSize = scale;
        // The sample size follows the larger of outWidth and outHeight: 3000 gives 2 (1500 wide,
        // a quarter of the pixels), 5000 gives 4, and 2000 or less keeps scale.
        if(boundsOptions.outWidth >2000 || boundsOptions.outHeight>2000){
            if(boundsOptions.outWidth >4500 || boundsOptions.outHeight>4500) {
                decodeOptions.inSampleSize = 4;
            }else{
                decodeOptions.inSampleSize = 2;
            }
        }


        // A fresh Options is used here so inJustDecodeBounds stays false and real pixels are
        // decoded.
        bitmap = BitmapFactory.decodeStream(pictureStream, null, decodeOptions);
        try {
            pictureStream.close();
            boundsStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        

        ((AppController) getApplication()).cropped =bitmap;


        // The bitmap is not put in the intent; it reaches the next screen only through
        // AppController.cropped.
        Intent intent = new Intent(MainActivity.this, Stars.class);
        startActivity(intent);
		}

		
	}
	
	/**
	 * Same decode steps as GalleryTasks, but it receives the capture file's Uri directly.
	 */
	class CameraTasks extends AsyncTask<Uri,Void, Uri>{
		
		
		
		@Override
		protected Uri doInBackground(Uri... params)
		{
		Uri param=null;
			
		if(params.length>0){
			param=params[0];
		}
		return param;
		
		}
		
		@Override
		protected void onPostExecute(Uri result)
		{
		super.onPostExecute(result);

		Uri selected=result;


        try {
            // The file Uri from captureUri is opened through the content resolver like any picked
            // image.
            pictureStream  = getContentResolver().openInputStream(selected);
            boundsStream  = getContentResolver().openInputStream(selected);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }



        BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
        boundsOptions.inJustDecodeBounds = true;

        BitmapFactory.decodeStream(boundsStream, null, boundsOptions);

        decodeOptions = new BitmapFactory.Options();

        decodeOptions.inSampleSize = scale;
        // Either side counts, so a 1800x2400 portrait photo is still sampled by 2.
        if(boundsOptions.outWidth >2000 || boundsOptions.outHeight>2000){
            if(boundsOptions.outWidth >4500 || boundsOptions.outHeight>4500) {
                decodeOptions.inSampleSize = 4;
            }else{
                decodeOptions.inSampleSize = 2;
            }
        }


        bitmap = BitmapFactory.decodeStream(pictureStream, null, decodeOptions);
        try {
            pictureStream.close();
            boundsStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }


        ((AppController) getApplication()).cropped =bitmap;


        Intent intent = new Intent(MainActivity.this, Stars.class);
        startActivity(intent);
		}

		
	}
	
	/**
	 * Same decode steps for a Uri shared into the app; only FileNotFoundException is caught, which
	 * is what openInputStream declares.
	 */
	class SharedTasks extends AsyncTask<Uri,Void, Uri>{
		
		
		@Override
		protected Uri doInBackground(Uri... params)
		{
		Uri param=null;
			
		if(params.length>0){
			param=params[0];
		}
		return param;
		
		}
		
		@Override
		protected void onPostExecute(Uri result)
		{
		super.onPostExecute(result);

		Uri selected=result;


        try {
            // This is the EXTRA_STREAM Uri from the launching intent.
            pictureStream  = getContentResolver().openInputStream(selected);
            boundsStream  = getContentResolver().openInputStream(selected);
        } catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}



        BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
        boundsOptions.inJustDecodeBounds = true;

        BitmapFactory.decodeStream(boundsStream, null, boundsOptions);

        decodeOptions = new BitmapFactory.Options();

        decodeOptions.inSampleSize = scale;
        // With a sample size of 4, a 4600x3450 image decodes to about 1150x862.
        if(boundsOptions.outWidth >2000 || boundsOptions.outHeight>2000){
            if(boundsOptions.outWidth >4500 || boundsOptions.outHeight>4500) {
                decodeOptions.inSampleSize = 4;
            }else{
                decodeOptions.inSampleSize = 2;
            }
        }


        bitmap = BitmapFactory.decodeStream(pictureStream, null, decodeOptions);
        try {
            pictureStream.close();
            boundsStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }


        ((AppController) getApplication()).cropped =bitmap;
        
        
        Intent intent = new Intent(MainActivity.this, Stars.class);
        startActivity(intent);
		
		}
		
	}
	
	
	 /**
	  * Shares a plain-text store link through a chooser whose title comes from a string resource.
	  */
	 public void onPod(View view) {

	String chooserTitle=getResources().getString(R.string.otpravit_p);

	        Intent sendIntent = new Intent();
	        
	        
	        sendIntent.setAction(Intent.ACTION_SEND);
	        String textToSend="https://play.google.com/store/apps/details?id=com.ex.fotoframe";
	        sendIntent.putExtra(Intent.EXTRA_TEXT,textToSend);
	        sendIntent.setType("text/plain");
	        try{
	            // If no app can take the share, the exception is caught and nothing else happens.
	            startActivity(Intent.createChooser(sendIntent,chooserTitle));
	        }
	        catch(ActivityNotFoundException ex){
	        	

	        }

	    }
	
}
