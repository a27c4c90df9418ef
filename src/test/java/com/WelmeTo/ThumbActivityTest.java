/*
 * Robolectric tests of ThumbActivity, the album of saved pictures, opened from the album grid's
 * Save button with no server running. The tests write thumbnails into images/sm with AppHost.jpeg.
 * They check that the grid lists each thumbnail once, carries the app name as its title, and opens
 * BrowseGallery01 on that folder. With no thumbnails, the album finishes and starts
 * LVCategoryActivity instead.
 */
package com.WelmeTo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.sytabex.TopSceneryPic.AppHost;
import com.sytabex.TopSceneryPic.R;
import com.sytabex.TopSceneryPic.ZipWay.BrowseGallery01;
import com.sytabex.TopSceneryPic.ZipWay.CategoryActivity01;

import java.awt.Color;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.RobolectricTestRunner;

/** My album, opened with the album grid's Save button. */
@RunWith(RobolectricTestRunner.class)
public class ThumbActivityTest {
	@Rule
	public AppHost host = new AppHost();

	private static final String SM = "/sdcard/jjwallpapers/images/sm/";

	private ThumbActivity openMyAlbum() {
		// Goes through MainActivity01, which hands on to the album grid.
		CategoryActivity01 grid = (CategoryActivity01) AppHost.launch();
		grid.findViewById(R.id.save_btn).performClick();
		return AppHost.follow(grid);
	}

	@Test
	public void showsTheSavedThumbnailsAndOpensTheGalleryOnThem() throws Exception {
		AppHost.jpeg(SM + "car-car 01.jpg", 320, 240, Color.RED);
		AppHost.jpeg(SM + "sea-sea02.jpg", 320, 240, Color.BLUE);
		ThumbActivity album = openMyAlbum();
		final GridView gridview = (GridView) album.findViewById(R.id.gridview);
		// Thumbnails load in the background, so the wait polls the adapter's count.
		AppHost.waitFor(() -> gridview.getAdapter().getCount() == 2);
		// bSingleAlbum is true, so the title is the app name.
		assertEquals("Scenery Wallpapers", ((TextView) album.findViewById(R.id.txt_grid_title)).getText().toString());

		AppHost.idle();
		gridview.performItemClick(gridview.getChildAt(1), 1, 1);
		BrowseGallery01 gallery = AppHost.follow(album);
		assertEquals(SM, gallery.getIntent().getStringExtra("dirpath"));
		assertEquals(2, ((AdapterView<?>) gallery.findViewById(R.id.gallery)).getAdapter().getCount());
	}

	@Test
	public void comingBackWhileTheThumbnailsLoadShowsEachOnce() throws Exception {
		// AsyncTask work is held in a paused executor, so the restart below happens before any
		// load runs. runAll then runs every queued load, and the count must still be 1, not 2.
		PausedExecutorService loader = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(loader);
		AppHost.jpeg(SM + "car-car 01.jpg", 320, 240, Color.RED);
		ThumbActivity album = openMyAlbum();
		// Back from the gallery before the first load has run.
		ShadowInstrumentation.getInstrumentation().callActivityOnRestart(album);
		ShadowInstrumentation.getInstrumentation().callActivityOnStart(album);
		loader.runAll();
		AppHost.idle();
		assertEquals(1, ((GridView) album.findViewById(R.id.gridview)).getAdapter().getCount());
	}

	@Test
	public void anEmptyAlbumOpensTheCategoryListInstead() {
		ThumbActivity album = openMyAlbum();
		// Both finishing and starting the list happen during the album's startup, so they are
		// visible right after follow.
		assertTrue(album.isFinishing());
		assertEquals(LVCategoryActivity.class.getName(), shadowOf(album).getNextStartedActivity().getComponent().getClassName());
	}
}
