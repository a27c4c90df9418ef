/*
 * Robolectric tests of MiddlePicture, the preview screen of one category. AppHost opens each one
 * from a list row and waits until the first preview shows. Pictures are told apart by bitmap
 * width, because the server's files differ: 80 for "car 01.jpg", 60 for "car02.jpg" and 320 for
 * the full picture. The tests cover wrap-around paging by button and by swipe, previews kept in
 * temp under category-prefixed names, dragging, setting the wallpaper, saving once with a
 * thumbnail, and a save whose download fails.
 */
package com.WelmeTo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.sytabex.TopSceneryPic.AppHost;
import com.sytabex.TopSceneryPic.R;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Browsing a category online, from More's list: previews, set and save. */
@RunWith(RobolectricTestRunner.class)
public class MiddlePictureTest {
	@Rule
	public AppHost host = new AppHost(true);

	private static int shownWidth(MiddlePicture middle) {
		return AppHost.width(middle.findViewById(R.id.middle_image));
	}

	/** Taps a button and waits for the picture it loads, told apart by its width. */
	private static void tap(final MiddlePicture middle, int button, final int width) throws Exception {
		middle.findViewById(button).performClick();
		// Polls instead of asserting at once, because the preview is fetched in the background and
		// posted back to the main looper.
		AppHost.waitFor(() -> shownWidth(middle) == width);
	}

	@Test
	public void previewsWrapAroundWithButtonsAndSwipes() throws Exception {
		// sm1 previews: "car 01.jpg" is 80 wide, "car02.jpg" 60.
		MiddlePicture middle = AppHost.openCategory(0);
		assertEquals(80, shownWidth(middle));
		// With two previews, Next from the second wraps to the first and Previous from the first
		// wraps to the last, so the widths go 80, 60, 80, 60.
		tap(middle, R.id.middle_next, 60);
		tap(middle, R.id.middle_next, 80);
		tap(middle, R.id.middle_previous, 60);
		// A fetched preview is kept in temp as category-name, so car02.jpg becomes car-car02.jpg.
		assertTrue(new File("/sdcard/jjwallpapers/temp/car-car02.jpg").isFile());

		long t = SystemClock.uptimeMillis();
		// A leftward fling from x 300 to x 20 within 20 ms, starting on the 60-wide car02. With
		// only two previews, either direction lands on the 80-wide one.
		middle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
		middle.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 160, 100, 0));
		middle.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 20, 100, 0));
		AppHost.waitFor(() -> shownWidth(middle) == 80);
	}

	@Test
	public void quickTapsKeepEachPreviewUnderItsOwnName() throws Exception {
		MiddlePicture middle = AppHost.openCategory(0);
		// Next fetches "car02.jpg"; Previous finds "car 01.jpg" kept before the fetch is done.
		middle.findViewById(R.id.middle_next).performClick();
		// Fired before Next's fetch finishes. The check below proves that the late car02 result
		// was not written under car 01's name, since that file still decodes 80 wide.
		middle.findViewById(R.id.middle_previous).performClick();
		AppHost.waitFor(() -> new File("/sdcard/jjwallpapers/temp/car-car02.jpg").isFile());
		assertEquals(80, BitmapFactory.decodeFile("/sdcard/jjwallpapers/temp/car-car 01.jpg").getWidth());
	}

	@Test
	public void dragMovesThePreview() throws Exception {
		MiddlePicture middle = AppHost.openCategory(0);
		ImageView image = (ImageView) middle.findViewById(R.id.middle_image);
		middle.onTouch(image, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		middle.onTouch(image, MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 40, 30, 0));
		// Down at (10,10) and move to (40,30) must give a pure translation by the difference
		// between them, (30,20).
		Matrix moved = new Matrix();
		moved.setTranslate(30, 20);
		assertEquals(moved, image.getImageMatrix());
	}

	@Test
	public void setMakesTheFullPictureTheWallpaper() throws Exception {
		MiddlePicture middle = AppHost.openCategory(0);
		AppHost.confirm(middle, R.id.middle_set);
		AppHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

		// The toast's second line gives the wallpaper's width and height.
		assertEquals("Wallpaper set\n640 * 470", ShadowToast.getTextOfLatestToast());
		// Read back from Robolectric's WallpaperManager shadow for the system wallpaper.
		Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(middle)).getBitmap(WallpaperManager.FLAG_SYSTEM);
		assertEquals(640, wallpaper.getWidth());
		// The full picture, not the preview, was fetched to set it.
		assertEquals(320, BitmapFactory.decodeFile("/sdcard/jjwallpapers/temp/temp.jpg").getWidth());
	}

	@Test
	public void saveKeepsTheOriginalAndAThumbnailOnce() throws Exception {
		// From the bundled list's own entry, which makes no folders before the save.
		MiddlePicture middle = AppHost.openBundledCategory(0);
		AppHost.confirm(middle, R.id.middle_save);
		AppHost.waitFor(() -> middle.getString(R.string.txt_saveImg).equals(ShadowToast.getTextOfLatestToast()));

		// The original is kept at its full 320 width in images, under the same category-prefixed
		// name, and its thumbnail in images/sm measures 320 by 240.
		assertEquals(320, BitmapFactory.decodeFile("/sdcard/jjwallpapers/images/car-car 01.jpg").getWidth());
		assertTrue(new File("/sdcard/jjwallpapers/images/sm/car-car 01.jpg").isFile());
		Bitmap thumb = BitmapFactory.decodeFile("/sdcard/jjwallpapers/images/sm/car-car 01.jpg");
		assertEquals(320, thumb.getWidth());
		assertEquals(240, thumb.getHeight());

		// Saving the same picture a second time shows is_saved instead of txt_saveImg.
		AppHost.confirm(middle, R.id.middle_save);
		AppHost.waitFor(() -> middle.getString(R.string.is_saved).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aSaveWhoseDownloadFailsClosesItsDialogAndSavesNothing() throws Exception {
		MiddlePicture middle = AppHost.openCategory(0);
		// The first preview has already loaded, so stopping the server now makes only the save's
		// download fail.
		host.offline();
		AppHost.confirm(middle, R.id.middle_save);
		// The wait ends when the progress dialog closes. After that there must be no toast and no
		// file.
		AppHost.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

		assertNull(ShadowToast.getTextOfLatestToast());
		assertFalse(new File("/sdcard/jjwallpapers/images/car-car 01.jpg").exists());
	}
}
