/*
 * Checks what the launcher sets up. It fills MyDefinition_2.SCREEN with the screen's measures,
 * opens the album grid with one cell per picture under ALBUM_PATH, and creates images/sm under
 * AppHost.ROOT; a wider xhdpi screen changes the size flag and density.
 */
package com.sytabex.TopSceneryPic.ZipWay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import MyDefinition.MyDefinition_2;

import android.widget.GridView;
import android.widget.TextView;

import com.sytabex.TopSceneryPic.AppHost;
import com.sytabex.TopSceneryPic.R;

import java.awt.Color;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class MainActivity01Test {
	@Rule
	public AppHost host = new AppHost();

	@Test
	public void launcherMeasuresTheScreenAndOpensTheAlbumGrid() throws Exception {
		AppHost.jpeg(MainActivity01.ALBUM_PATH + "Sea.jpg", 60, 80, Color.BLUE);
		AppHost.jpeg(MainActivity01.ALBUM_PATH + "Hills.jpg", 60, 80, Color.GREEN);

		CategoryActivity01 grid = (CategoryActivity01) AppHost.launch();

		// Robolectric's default screen is 320 dp wide at mdpi, so 320 pixels, which takes size
		// flag 1.
		assertEquals(320f, MyDefinition_2.SCREEN.width, 0f);
		assertEquals(1, MyDefinition_2.SCREEN.sizeflags);
		assertEquals("Scenery Wallpapers", ((TextView) grid.findViewById(R.id.txt_grid_title)).getText().toString());
		assertEquals(2, ((GridView) grid.findViewById(R.id.gridview)).getAdapter().getCount());
		assertTrue(AppHost.ROOT.toPath().resolve("images/sm").toFile().isDirectory());
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void aScreen720PixelsWideTakesTheThirdSize() {
		// The returned screen is not needed, because launching alone fills SCREEN.
		AppHost.launch();
		assertEquals(3, MyDefinition_2.SCREEN.sizeflags);
		assertEquals(2f, MyDefinition_2.SCREEN.density, 0f);
	}
}
