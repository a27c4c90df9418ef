/*
 * Launcher activity with no screen of its own. onCreate records the display metrics into
 * MyDefinition_2.SCREEN and creates the album folder if it is missing. It then starts
 * CategoryActivity01 with that folder as the "part" extra and finishes. measureScreen is static,
 * so other entry points can fill the same shared fields.
 */
package com.sytabex.TopSceneryPic.ZipWay;

import MyDefinition.MyDefinition_2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;

import java.io.File;

/**
 * The launcher: measures the screen, makes sure the album folder exists and opens the album grid
 * on it.
 */
public class MainActivity01 extends Activity {
	public static final String ALBUM_PATH = "/sdcard/jjwallpapers/album/";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs first, so SCREEN is filled before CategoryActivity01 starts.
		measureScreen(this);

		File album = new File(ALBUM_PATH);
		if (!album.exists())
			album.mkdirs();
		Intent intent = new Intent(this, CategoryActivity01.class);
		intent.putExtra("part", ALBUM_PATH);
		startActivity(intent);
		// Takes this activity off the back stack, so Back from the grid leaves the app instead of
		// coming here.
		finish();
	}

	/** Measures the screen into MyDefinition_2.SCREEN, for each of the app's launcher entries. */
	public static void measureScreen(Context context) {
		// For example, a screen 600 pixels wide fails the 320 and 480 tests and passes the 720
		// test, so sizeflags becomes 3.
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		MyDefinition_2.SCREEN.width = dm.widthPixels;
		MyDefinition_2.SCREEN.height = dm.heightPixels;
		MyDefinition_2.SCREEN.density = dm.density;
		// The grid, gallery and thumbnail cell sizes are chosen by this flag.
		if (dm.widthPixels <= 320)
			MyDefinition_2.SCREEN.sizeflags = 1;
		else if (dm.widthPixels <= 480)
			MyDefinition_2.SCREEN.sizeflags = 2;
		else if (dm.widthPixels <= 720)
			MyDefinition_2.SCREEN.sizeflags = 3;
		else
			MyDefinition_2.SCREEN.sizeflags = 4;
	}
}
