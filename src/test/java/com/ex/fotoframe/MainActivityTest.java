/*
 * Robolectric tests that drive MainActivity through its buttons and launch intents and check which
 * intents it starts and which bitmap it hands to Stars. Before each test, AsyncTasks are set to
 * run inline, so idling the main looper finishes any decoding. shownInStars then follows the
 * started Stars intent and reads the bitmap back. picture writes PNG files of a chosen width into
 * a temporary folder, and MediaProvider is registered under MediaStore.AUTHORITY for the camera
 * tests.
 */
package com.ex.fotoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.google.android.gms.ads.AdView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Holds the PNG files written by picture(); JUnit deletes them after each test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void runTasksInline() {
		// Background work then runs at the moment the task is executed, so the tests do not depend
		// on a real worker thread.
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
	}

	@Test
	public void launchOpensFullScreenMainScreen() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		assertTrue(main.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		// FLAG_FULLSCREEN is one bit of the flags mask, so the test masks it out instead of
		// comparing the whole value.
		assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertTrue(main.findViewById(R.id.button1).isShown());
		assertTrue(main.findViewById(R.id.button2).isShown());
		assertTrue(main.findViewById(R.id.adView) instanceof AdView);
	}

	@Test
	public void shareOffersStoreLinkInChooser() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// The button is found by its shown text, not by its id, so this depends on the string
		// resource staying on a visible view.
		click(main, R.string.share);
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(main.getString(R.string.otpravit_p), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals("https://play.google.com/store/apps/details?id=com.ex.fotoframe",
				send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void moreAppsOpensMakersStorePage() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		click(main, R.string.more_apps);
		Intent view = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("market://search?q=pub:SampleStudio"), view.getData());
	}

	@Test
	public void galleryThenCloseFinishes() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		click(main, R.string.gallery_close);
		// The close-after-gallery button must both start the image pick and finish the screen at
		// once.
		assertPick(shadowOf(main).getNextStartedActivityForResult());
		assertTrue(main.isFinishing());
	}

	@Test
	public void destroyingShowsInterstitial() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// Only the InterstitialAd stub's show() logs under this tag, so an empty log means nothing
		// was shown before destroy and exactly one entry after it means one show.
		assertTrue(ShadowLog.getLogsForTag("InterstitialAd").isEmpty());
		controller.destroy();
		assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
	}

	@Test
	public void galleryPictureShownInStars() throws Exception {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// A source 3000 pixels wide comes back 1500 wide, so the decoder halves this width.
		assertEquals(1500, pickFromGallery(main, 3000).getWidth());
	}

	@Test
	public void sampleSizeFollowsWidthAndCancelledPickStartsNothing() throws Exception {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		assertEquals(2000, pickFromGallery(main, 2000).getWidth());
		// Widths 2000 and 5000 come back divided by 1 and by 4, which pins down how the sample
		// size follows the source width.
		assertEquals(1250, pickFromGallery(main, 5000).getWidth());

		main.findViewById(R.id.button1).performClick();
		IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
		// Takes the next entry off the plain started-activity queue, so the null check below sees
		// only what the cancelled result starts.
		shadowOf(main).getNextStartedActivity();
		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
		// Runs any work the result posted before checking that nothing was started.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void cameraPictureShownInStars() throws Exception {
		// Registered before the capture click, so the scan query the Javadoc below describes finds
		// a provider.
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		IntentForResult capture = capture(controller.get());
		Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		File photo = new File(output.getPath());
		assertEquals("CameraFrames", photo.getParentFile().getName());
		assertTrue(photo.getName().startsWith("Image_") && photo.getName().endsWith(".jpg"));
		// No media-scan broadcast goes out before the camera answers.
		assertTrue(shadowOf(controller.get().getApplication()).getBroadcastIntents().isEmpty());

		// The screen may be recreated while the camera is open.
		MainActivity main = controller.recreate().get();
		// The JPEG is written only after the recreate, so the new activity instance must still
		// know the target file to decode it and to send the scan for the same Uri.
		ImageIO.write(new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		shadowOf(main).receiveResult(capture.intent, Activity.RESULT_OK, null);
		assertEquals(320, shownInStars(main).getWidth());
		Intent scan = shadowOf(main.getApplication()).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(output, scan.getData());
	}

	@Test
	public void cameraWithoutStorageOrCancelledStartsNothing() throws Exception {
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		File frames = new File(Environment.getExternalStorageDirectory(), "CameraFrames");
		// A plain file named CameraFrames keeps the folder from being made, so the capture button
		// must start nothing.
		assertTrue(frames.createNewFile());
		main.findViewById(R.id.button2).performClick();
		assertNull(shadowOf(main).getNextStartedActivityForResult());

		assertTrue(frames.delete());
		// With the file removed the capture starts again, and a cancelled result must still start
		// nothing.
		shadowOf(main).receiveResult(capture(main).intent, Activity.RESULT_CANCELED, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void sharedPictureShownInStars() throws Exception {
		Intent share = new Intent(Intent.ACTION_SEND).setType("image/png")
				.putExtra(Intent.EXTRA_STREAM, picture(480));
		MainActivity main = Robolectric.buildActivity(MainActivity.class, share).setup().get();
		// A stream shared at launch is 480 wide, and it comes back unscaled.
		assertEquals(480, shownInStars(main).getWidth());

		// The same send intent without a stream must not open Stars.
		share.removeExtra(Intent.EXTRA_STREAM);
		main = Robolectric.buildActivity(MainActivity.class, share).setup().get();
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	private Bitmap pickFromGallery(MainActivity main, int width) throws Exception {
		main.findViewById(R.id.button1).performClick();
		IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
		// Takes the next entry off the plain started-activity queue, so that shownInStars reads
		// the Stars launch rather than this one.
		shadowOf(main).getNextStartedActivity();
		assertPick(pick);
		// The picked picture is returned the way a gallery app does, as the data Uri of the result
		// intent.
		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture(width)));
		return shownInStars(main);
	}

	private static IntentForResult capture(MainActivity main) {
		main.findViewById(R.id.button2).performClick();
		IntentForResult capture = shadowOf(main).getNextStartedActivityForResult();
		shadowOf(main).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		assertEquals(MainActivity.REQUEST_IMAGE_CAPTURE, capture.requestCode);
		return capture;
	}

	private static void assertPick(IntentForResult pick) {
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals("image/*", pick.intent.getType());
		assertEquals(MainActivity.GALLERY_REQUEST, pick.requestCode);
	}

	/** Runs the decoding task, then opens the Stars screen it started and returns what it shows. */
	private static Bitmap shownInStars(MainActivity main) {
		// Lets the decoding task deliver its result, which sets cropped and starts Stars.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(Stars.class.getName(), started.getComponent().getClassName());
		// Stars is built by hand because Robolectric records started activities but does not
		// launch them.
		Stars stars = Robolectric.buildActivity(Stars.class, started).setup().get();
		View content = stars.findViewById(android.R.id.content);
		// Stars sets a bare ImageView as its content, so it is the first child of
		// android.R.id.content.
		ImageView image = (ImageView) ((android.view.ViewGroup) content).getChildAt(0);
		Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
		// Compares the shown bitmap with the one MainActivity stored in AppController.cropped.
		assertEquals(((AppController) main.getApplication()).cropped, shown);
		return shown;
	}

	private Uri picture(int width) throws Exception {
		File file = folder.newFile();
		// Only the width matters to these tests, so the height is kept at 2 to keep the files
		// small.
		ImageIO.write(new BufferedImage(width, 2, BufferedImage.TYPE_INT_RGB), "png", file);
		return Uri.fromFile(file);
	}

	private static void click(Activity activity, int text) {
		ArrayList<View> found = new ArrayList<>();
		activity.getWindow().getDecorView()
				.findViewsWithText(found, activity.getString(text), View.FIND_VIEWS_WITH_TEXT);
		// Takes the first match, and throws IndexOutOfBoundsException when no view shows the text.
		found.get(0).performClick();
	}

	/**
	 * Stands in for the device's media provider: Android asks it to scan a file:// capture target
	 * of an app that targets SDK 29 or lower, and here it answers with the file's own Uri.
	 */
	public static class MediaProvider extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			// Builds a file Uri from the path passed as arg and returns it under EXTRA_STREAM.
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
