/*
 * Robolectric tests of SeeActivity, reached through MiddlePicture's view button. setUp waits until
 * large_image shows the downloaded original. The tests check that loading also saves the original
 * to images, that set makes a 640-wide wallpaper, and that save writes a thumbnail to images/sm.
 * Saving the changed picture stores a second copy unless the picture is zoomed past 3.5. With the
 * loading dialog cancelled before any picture came, set and save must do nothing.
 */
package com.WelmeTo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.graphics.BitmapFactory;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.sytabex.TopSceneryPic.AppHost;
import com.sytabex.TopSceneryPic.R;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Viewing the original of an online picture, from MiddlePicture's view button, with the category
 * opened from the bundled list's own entry, which makes no folders before a save.
 */
@RunWith(RobolectricTestRunner.class)
public class SeeActivityTest {
	@Rule
	public AppHost host = new AppHost(true);

	private static final String IMAGES = "/sdcard/jjwallpapers/images/";
	private MiddlePicture middle;
	private SeeActivity see;

	@Before
	public void setUp() throws Exception {
		middle = AppHost.openBundledCategory(0);
		middle.findViewById(R.id.middle_brower).performClick();
		see = AppHost.follow(middle);
		final ImageView image = (ImageView) see.findViewById(R.id.large_image);
		AppHost.waitFor(() -> image.getDrawable() != null);
	}

	/** Two fingers, 20 px apart, spread to 100 px in zoom mode. */
	private void pinchFivefold() {
		ImageView image = (ImageView) see.findViewById(R.id.large_image);
		// The first finger stays at (100,100). The second goes down at x 120, 20 px away, then
		// moves to x 200, 100 px away, so the pinch scale is 100 / 20 = 5.
		see.onTouch(image, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
		// The pointer index 1 is shifted into the action's pointer-index bits, marking the second
		// finger as the one going down.
		see.onTouch(image, pointers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 120));
		see.onTouch(image, pointers(MotionEvent.ACTION_MOVE, 200));
	}

	private static MotionEvent pointers(int action, float secondX) {
		MotionEvent.PointerProperties[] properties = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		// Ids 0 and 1 let the move event be matched to the same two fingers as the pointer-down
		// event.
		properties[1].id = 1;
		MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		coords[0].x = 100;
		coords[0].y = 100;
		coords[1].x = secondX;
		coords[1].y = 100;
		// Two pointers at event time 10, with precision 1 and zero for meta state, buttons,
		// device, edge flags, source and flags.
		return MotionEvent.obtain(0, 10, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void loadsTheFullPictureAndSetsItAsTheWallpaper() throws Exception {
		assertEquals(320, AppHost.width(see.findViewById(R.id.large_image)));
		// Loading the original also saved it to images under the category-prefixed name.
		assertTrue(new File(IMAGES + "car-car 01.jpg").isFile());

		AppHost.confirm(see, R.id.large_set);
		AppHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		// Same message and size as when the wallpaper is set from MiddlePicture.
		assertEquals("Wallpaper set\n640 * 470", ShadowToast.getTextOfLatestToast());
		assertEquals(640, shadowOf(WallpaperManager.getInstance(see)).getBitmap(WallpaperManager.FLAG_SYSTEM).getWidth());
	}

	@Test
	public void saveWritesTheOriginalAndItsThumbnail() throws Exception {
		AppHost.confirm(see, R.id.large_save);
		// txt_saveImg from saveImage, then the button's own is_saved.
		AppHost.waitFor(() -> ShadowToast.shownToastCount() == 2);
		assertEquals(see.getString(R.string.is_saved), ShadowToast.getTextOfLatestToast());
		// The thumbnail has the same 240 height as one saved from MiddlePicture.
		assertEquals(240, BitmapFactory.decodeFile(IMAGES + "sm/car-car 01.jpg").getHeight());
	}

	@Test
	public void saveChangedKeepsTheChangedPictureUnlessZoomedPastThreeAndAHalf() throws Exception {
		AppHost.confirm(see, R.id.change_save);
		AppHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(see.getString(R.string.txt_saveImg), ShadowToast.getTextOfLatestToast());
		// The changed copy is saved beside the original under a random prefix, with its thumbnail.
		assertEquals(2, new File(IMAGES).list((dir, name) -> name.startsWith("car-") && name.endsWith("car 01.jpg")).length);
		// One thumbnail so far, for the changed copy.
		assertEquals(1, new File(IMAGES + "sm").list().length);

		pinchFivefold();
		AppHost.confirm(see, R.id.change_save);
		AppHost.idle();
		// At fivefold zoom, saving the changed picture only shows loading_false.
		assertEquals(see.getString(R.string.loading_false), ShadowToast.getTextOfLatestToast());
		// No new thumbnail was written by the refused save.
		assertEquals(1, new File(IMAGES + "sm").list().length);
	}

	@Test
	public void setAndSaveDoNothingWhenTheLoadingWasCancelledBeforeThePictureCame() throws Exception {
		host.offline();
		// Offline, Next asks for a preview that cannot come. The view button then opens
		// SeeActivity while its loading dialog shows, and cancelling that dialog leaves it with no
		// picture.
		middle.findViewById(R.id.middle_next).performClick();
		middle.findViewById(R.id.middle_brower).performClick();
		SeeActivity waiting = AppHost.follow(middle);
		ShadowDialog.getLatestDialog().cancel();

		AppHost.confirm(waiting, R.id.large_set);
		AppHost.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		AppHost.confirm(waiting, R.id.large_save);
		AppHost.confirm(waiting, R.id.change_save);
		AppHost.idle();
		// None of set, save or save-changed showed a toast.
		assertNull(ShadowToast.getTextOfLatestToast());
	}
}
