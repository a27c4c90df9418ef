/*
 * Robolectric tests of PictureInfoActivity, started straight from its own launcher entry and not
 * through MainActivity01. The first test waits until the last row's cover has loaded, checks three
 * rows with name, count and cover, then taps row 1. It checks that MiddlePicture receives the name
 * "cartoon" and shows an 80-wide preview. The second test stops the server first, checks that the
 * three rows still appear, and checks that opening a category finishes that screen.
 */
package com.WelmeTo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sytabex.TopSceneryPic.AppHost;
import com.sytabex.TopSceneryPic.R;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The bundled category list, opened from its own launcher entry in a new process. */
@RunWith(RobolectricTestRunner.class)
public class PictureInfoActivityTest {
	@Rule
	public AppHost host = new AppHost(true);

	@Test
	public void listsTheBundledCategoriesAndOpensOne() throws Exception {
		final PictureInfoActivity list = AppHost.launch(PictureInfoActivity.class);
		// Adapter items are maps, and the cover arrives later under the "image" key, so the wait
		// polls row 2, the last one.
		AppHost.waitFor(() -> ((Map<?, ?>) list.getListAdapter().getItem(2)).get("image") != null);
		// Lets the list redraw with the loaded covers before the row views are read.
		AppHost.idle();

		ListView listview = (ListView) list.findViewById(android.R.id.list);
		assertEquals(3, listview.getChildCount());
		View games = listview.getChildAt(2);
		assertEquals("games", ((TextView) games.findViewById(R.id.pictureinfo_name)).getText().toString());
		// Only the leading count and its space are checked; the rest of the text is not.
		assertTrue(((TextView) games.findViewById(R.id.pictureinfo_count)).getText().toString().startsWith("2 "));
		assertNotNull(((ImageView) games.findViewById(R.id.pictureinfo_imagerview)).getDrawable());

		listview.performItemClick(listview.getChildAt(1), 1, 1);
		final MiddlePicture middle = AppHost.follow(list);
		assertEquals("cartoon", middle.getIntent().getStringExtra("name"));
		final ImageView image = (ImageView) middle.findViewById(R.id.middle_image);
		AppHost.waitFor(() -> image.getDrawable() != null);
		assertEquals(80, AppHost.width(image));
	}

	@Test
	public void withNoNetworkTheListStillShowsAndACategoryCloses() throws Exception {
		host.offline();
		PictureInfoActivity list = AppHost.launch(PictureInfoActivity.class);
		// With no server the loading dialog still closes, and that is what the wait polls for.
		AppHost.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		ListView listview = (ListView) list.findViewById(android.R.id.list);
		assertEquals(3, listview.getChildCount());

		listview.performItemClick(listview.getChildAt(0), 0, 0);
		final MiddlePicture middle = AppHost.follow(list);
		// With the category unreachable, MiddlePicture finishes instead of staying open.
		AppHost.waitFor(() -> middle.isFinishing());
	}
}
