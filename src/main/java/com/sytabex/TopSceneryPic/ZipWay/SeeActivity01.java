/*
 * Shows one image file: onCreate reads the "filepath" extra, decodes that file on the main thread
 * and puts the bitmap into see_image in the mymain01 layout.
 */
package com.sytabex.TopSceneryPic.ZipWay;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.sytabex.TopSceneryPic.R;

/**
 * Shows the album picture whose path comes as the extra "filepath".
 */
public class SeeActivity01 extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mymain01);
		String filepath = getIntent().getStringExtra("filepath");
		ImageView see_image = (ImageView) findViewById(R.id.see_image);
		// BitmapFactory.decodeFile returns null for a file it cannot decode, which leaves the view
		// empty.
		see_image.setImageBitmap(BitmapFactory.decodeFile(filepath));
	}
}
