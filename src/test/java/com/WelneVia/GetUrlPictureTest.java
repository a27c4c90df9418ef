/*
 * Robolectric test of GetUrlPicture and DownLoadUrl with a URL that WallpaperServer does not
 * serve. geturlbmp must return null, and saveurlbmp must leave no file named after the URL's last
 * part. downloadA must return null and leave no temp.jpg.
 */
package com.WelneVia;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.sytabex.TopSceneryPic.AppHost;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A picture that the server lacks: nothing is decoded and no file is left behind. */
@RunWith(RobolectricTestRunner.class)
public class GetUrlPictureTest {
	@Rule
	public AppHost host = new AppHost(true);

	@Test
	public void aMissingPictureGivesNoBitmapAndNoFile() {
		String url = "http://images.example/wallpaperhz/none.jpg";
		File temp = new File("/sdcard/jjwallpapers/temp/");
		// The folder is made first, so a missing file shows that nothing was written, not merely
		// that the folder was absent.
		temp.mkdirs();

		assertNull(new GetUrlPicture().geturlbmp(url));
		new GetUrlPicture().saveurlbmp(url);
		assertFalse(new File(temp, "none.jpg").exists());
		assertNull(new DownLoadUrl().downloadA(url, temp + "/temp.jpg"));
		assertFalse(new File(temp, "temp.jpg").exists());
	}
}
