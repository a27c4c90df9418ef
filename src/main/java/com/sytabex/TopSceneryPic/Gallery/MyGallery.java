/*
 * Subclass of the platform Gallery with no behaviour of its own. The constructor taking an
 * AttributeSet is the one the layout inflater calls.
 */
package com.sytabex.TopSceneryPic.Gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The album gallery's view, created from code or from the mybrower layout.
 */
public class MyGallery extends Gallery {
	public MyGallery(Context context) {
		super(context);
	}

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
