/*
 * Robolectric tests of the More list, run with WallpaperServer up. AppHost.openCategories launches
 * the app, taps More and waits until the list's footer is gone. The first test checks that the
 * fetched index holds six categories, that the mountain cover was saved under temp, and that
 * tapping row 4 starts a screen with the name "sea". The second fills the shared category list
 * with three entries before opening, as an earlier visit would leave it, and checks that the list
 * then shows three rows.
 */
package com.WelmeTo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.MyInfo.PictureInfo;
import com.sytabex.TopSceneryPic.AppHost;
import com.sytabex.TopSceneryPic.R;
import com.sytabex.TopSceneryPic.ZipWay.CategoryActivity01;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** More wallpapers: the category index is fetched and listed with covers, names and counts. */
@RunWith(RobolectricTestRunner.class)
public class LVCategoryActivityTest {
	@Rule
	public AppHost host = new AppHost(true);

	@Test
	public void moreListsTheFetchedCategoriesWithTheirCovers() throws Exception {
		LVCategoryActivity list = AppHost.openCategories();
		ListView listview = (ListView) list.findViewById(R.id.listview_spot);

		// info_list is static, so this reads what the list screen stored there; AppHost empties it
		// before each test.
		assertEquals(6, CategoryActivity01.info_list.getList().size());
		assertEquals(0, listview.getFooterViewsCount());
		assertTrue(new File("/sdcard/jjwallpapers/temp/mountain.jpg").isFile());
		View first = listview.getChildAt(0);
		assertEquals("car", ((TextView) first.findViewById(R.id.list_name_item)).getText().toString());
		assertEquals("2 pictures", ((TextView) first.findViewById(R.id.list_count_item)).getText().toString());
		assertEquals(64, AppHost.width(first.findViewById(R.id.list_iv_item)));
		// All six rows are laid out, so getChildAt below can reach row 4.
		assertEquals(6, listview.getChildCount());

		// Position 4 is the fifth row, which the assertion expects to be "sea".
		listview.performItemClick(listview.getChildAt(4), 4, 4);
		assertEquals("sea", shadowOf(list).getNextStartedActivity().getStringExtra("name"));
	}

	@Test
	public void anIndexOfFewerThanSixCategoriesListsJustThose() throws Exception {
		// As kept from an earlier More whose index held three categories.
		for (String name : new String[] { "car", "sea", "games" })
			CategoryActivity01.pinfolist.add(new PictureInfo(name, "2", "http://images.example/wallpaperhz/" + name + ".jpg"));
		// pinfolist and info_list now hold the same list object, with the three entries.
		CategoryActivity01.info_list.setList(CategoryActivity01.pinfolist);
		LVCategoryActivity list = AppHost.openCategories();
		ListView listview = (ListView) list.findViewById(R.id.listview_spot);
		assertEquals(3, listview.getChildCount());
		assertEquals("games", ((TextView) listview.getChildAt(2).findViewById(R.id.list_name_item)).getText().toString());
	}
}
