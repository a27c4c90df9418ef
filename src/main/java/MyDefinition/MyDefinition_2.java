/*
 * Static fields that the app's screens share instead of passing values between them: loading
 * flags, screen metrics, ad size, category count and a thumbnail list. Each value lasts as long as
 * the process. MainActivity01.measureScreen fills SCREEN, and the test AppHost resets
 * StateJudge.isloading and SCREEN before each test.
 */
package MyDefinition;

import android.graphics.Bitmap;

import com.google.ads.AdSize;

import java.util.ArrayList;
import java.util.List;

/**
 * State shared by the screens: the screen size that the launcher measures, loading flags and
 * the sizes the image code reads with.
 */
public class MyDefinition_2 {
	public static class StateJudge {
		/**
		 * AppHost sets this back to false before every test.
		 */
		public static boolean isloading = false;
		// This app has a single album, so ThumbActivity titles itself with app_name.
		public static boolean bSingleAlbum = true;
	}

	public static class Image {
		public static int count = 0;
		public static int ByteSize = 1024;
		public static int load_progress = 0;
	}

	/**
	 * All fields stay 0 until measureScreen runs, so code that reads them before then sees zeros.
	 */
	public static class SCREEN {
		public static float width;
		public static float height;
		public static float density;
		// 1 for widths up to 320, 2 up to 480, 3 up to 720, else 4.
		public static int sizeflags;
	}

	public static class ADTYPE {
		public static AdSize adsize = AdSize.BANNER;
	}

	public static class Category {
		public static int count = 3;
	}

	public static class ThumbImages {
		/**
		 * One mutable list held for the whole process, so every screen that reads or changes it
		 * shares the same bitmaps.
		 */
		public static List<Bitmap> thumb_list = new ArrayList<Bitmap>();
	}
}
