/*
 * Tests the album screens against JPEGs written under MainActivity01.ALBUM_PATH before each
 * launch. Blue_Sky is a cover with a folder of three pictures, and Meadow is a cover with none.
 * The helpers find grid cells by caption and open the sky gallery through a real item click,
 * following the started activity. widthAt maps a gallery position back to its file, because each
 * picture is named by its width. The tests cover captions, gallery order and reflections, setting
 * the wallpaper, viewing a picture, and the back key.
 */
package com.sytabex.TopSceneryPic.ZipWay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytabex.TopSceneryPic.AppHost;
import com.sytabex.TopSceneryPic.Gallery.MyGallery;
import com.sytabex.TopSceneryPic.R;

import java.awt.Color;
import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The album jobs, from the launcher's album grid on. */
@RunWith(RobolectricTestRunner.class)
public class AlbumTest {
	@Rule
	public AppHost host = new AppHost();

	/**
	 * Serves both as the cover's name without .jpg and as the folder holding that cover's
	 * pictures.
	 */
	private static final String SKY = MainActivity01.ALBUM_PATH + "Blue_Sky";
	private CategoryActivity01 grid;

	@Before
	public void setUp() throws Exception {
		// Both covers are 60 by 80.
		AppHost.jpeg(SKY + ".jpg", 60, 80, Color.BLUE);
		AppHost.jpeg(MainActivity01.ALBUM_PATH + "Meadow.jpg", 60, 80, Color.GREEN);
		// Three pictures, each named by its width.
		AppHost.jpeg(SKY + "/100.jpg", 100, 80, Color.RED);
		AppHost.jpeg(SKY + "/120.jpg", 120, 80, Color.GREEN);
		AppHost.jpeg(SKY + "/140.jpg", 140, 80, Color.BLUE);
		// The launcher is expected to end on the album grid, hence the cast.
		grid = (CategoryActivity01) AppHost.launch();
	}

	private View cell(String caption) {
		GridView gridview = (GridView) grid.findViewById(R.id.gridview);
		// Only cells that are laid out are children; with two covers both are.
		for (int i = 0; i < gridview.getChildCount(); i++)
			if (((TextView) gridview.getChildAt(i).findViewById(R.id.tv_txt_cat)).getText().toString().equals(caption))
				return gridview.getChildAt(i);
		throw new AssertionError("no cell " + caption);
	}

	private BrowseGallery01 openSky() {
		GridView gridview = (GridView) grid.findViewById(R.id.gridview);
		// The expected caption shows the folder name with a space for the underscore and the
		// picture count in brackets.
		View cell = cell("Blue Sky (3)");
		gridview.performItemClick(cell, gridview.getPositionForView(cell), 0);
		return AppHost.follow(grid);
	}

	/** The width of the picture at a gallery position; the gallery shows the folder last-listed first. */
	private static int widthAt(int position) {
		File[] files = new File(SKY).listFiles();
		// Example: if listFiles gives 100, 120, 140, position 0 maps to 140.jpg and position 1 to
		// 120.jpg; whatever order the file system gives is used as is.
		return Integer.parseInt(files[files.length - 1 - position].getName().replace(".jpg", ""));
	}

	@Test
	public void gridCaptionsEachCoverFromItsFolderOrByIndex() {
		GridView gridview = (GridView) grid.findViewById(R.id.gridview);
		assertEquals(2, gridview.getChildCount());
		// Meadow has no folder, so its caption is its position.
		int meadow = 1 - gridview.getPositionForView(cell("Blue Sky (3)"));
		// The cover keeps Meadow's 60-pixel width.
		assertEquals(60, AppHost.width(cell("" + meadow).findViewById(R.id.iv_img_cat)));
	}

	@Test
	public void galleryShowsTheFolderLastFirstWithReflections() {
		BrowseGallery01 gallery = openSky();
		MyGallery view = (MyGallery) gallery.findViewById(R.id.gallery);
		assertEquals(3, view.getAdapter().getCount());
		ImageView first = (ImageView) view.getAdapter().getView(0, null, view);
		Bitmap shown = ((BitmapDrawable) first.getDrawable()).getBitmap();
		// Decoded at the sample size of sizeflags 1, a tenth, with half its height again below.
		assertEquals(widthAt(0) / 10, shown.getWidth());
		assertEquals(8 + 4, shown.getHeight());

		// Selecting the last of the three positions should raise the last-image toast once idle
		// runs the posted work.
		view.setSelection(2);
		AppHost.idle();
		assertEquals(gallery.getString(R.string.txt_lastimage_reached), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void setWallpaperScalesTheSelectedPictureToTwiceTheScreenWidth() throws Exception {
		BrowseGallery01 gallery = openSky();
		AppHost.confirm(gallery, R.id.set_btn);
		// The toast comes after the work the confirmation starts, so the test waits for it rather
		// than reading it at once.
		AppHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

		// 640 is twice Robolectric's default 320-pixel width, and 470 is its default screen
		// height, kept as is.
		assertEquals("Wallpaper set\n640 * 470", ShadowToast.getTextOfLatestToast());
		Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(gallery)).getBitmap(WallpaperManager.FLAG_SYSTEM);
		assertEquals(640, wallpaper.getWidth());
		assertEquals(470, wallpaper.getHeight());
	}

	@Test
	public void tappingAGalleryPictureViewsIt() {
		BrowseGallery01 gallery = openSky();
		MyGallery view = (MyGallery) gallery.findViewById(R.id.gallery);
		// The picture beside the selected one: the tap comes before the gallery selects it.
		view.performItemClick(view.getChildAt(1), 1, 1);
		SeeActivity01 see = AppHost.follow(gallery);

		assertEquals(widthAt(1), AppHost.width(see.findViewById(R.id.see_image)));
	}

	@Test
	public void backClosesTheGalleryAndAsksBeforeLeavingTheGrid() {
		BrowseGallery01 gallery = openSky();
		// true means the gallery consumed the key, and it finishes at once with no dialog.
		assertTrue(gallery.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(gallery.isFinishing());

		// The grid instead asks first and stays open until the positive button is pressed.
		assertTrue(grid.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(grid.getString(R.string.txt_crate), shadowOf(dialog).getMessage().toString());
		assertFalse(grid.isFinishing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// idle lets the button's click run before the check.
		AppHost.idle();
		assertTrue(grid.isFinishing());
	}
}
