package com.sytabex.TopSceneryPic.ZipWay;

import MyDefinition.MyDefinition_2;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Gallery adapter showing the files last-first, each drawn with a faded mirror reflection beneath
 * it.
 */
public class MyAdapter01 extends BaseAdapter {
    int mGalleryItemBackground;
    private Context mContext;
    private File[] files;
    private int number;
    private int mheight;
    private int mwidth;
    private int samplesize = 0;
    
    private String TAG = "MyAdapter01";
    
    public MyAdapter01(Context c, File[] files) {
        mContext = c;
        this.files = files;
        // This is the last index. With no files it is -1, but getCount is then 0, so getView is
        // never called.
        this.number = files.length - 1;
    }
    
    private Resources getResources() {
        return null;
    }
    
    public int getCount() {
        return files.length;
    }

    public Object getItem(int position) {
    	Log.v(TAG, "getItem  position = " + position);
    	
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

	public void setLayoutParams(){
		int sizeflags = MyDefinition_2.SCREEN.sizeflags;
		switch (sizeflags) {
		case 1:
			this.mwidth = 320;
			this.samplesize = 10;
			break;
		case 2:
			this.mwidth = 480;
			this.samplesize = 8;
			break;
		case 3:
			this.mwidth = 640;
			this.samplesize = 4;
			break;
		case 4:
			this.mwidth = 640;
			this.samplesize = 3;
			break;
		}
		// Keeps an 800:1280 ratio; for example, 480 gives 768.
		this.mheight = this.mwidth * 1280 / 800 ;
	}
	
	
    public View getView(int position, View convertView, ViewGroup parent) {
    	// Files are shown in reverse order
    	File file = files[number - position];
        Bitmap originalImage = null;
        		
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        // samplesize is set by setLayoutParams further down in getView. The first call therefore
        // decodes with 0, which BitmapFactory treats as 1.
        options.inSampleSize = samplesize;
        try {
        	FileInputStream fileinputstream = new FileInputStream(file);  
        	try {
        		originalImage = BitmapFactory.decodeStream(fileinputstream, null, options);
        	} finally {
        		fileinputstream.close();
        	}
        }catch(IOException e) {  
            e.printStackTrace();  
        }  
        // A file that is no picture shows as an empty view of the same size.
        if (originalImage == null) {
            ImageView imageView = new ImageView(mContext);
            setLayoutParams();
            imageView.setLayoutParams(new Gallery.LayoutParams(this.mwidth,this.mheight));
            return imageView;
        }
        
        int width = originalImage.getWidth();
        int height = originalImage.getHeight();
          
        //This will not scale but will flip on the Y axis
        Matrix matrix = new Matrix();
        matrix.preScale(1, -1);
          
        //Create a Bitmap with the flip matrix applied to it.
        //We only want the bottom half of the image
        Bitmap reflectionImage = Bitmap.createBitmap(originalImage, 0, height/2, width, height/2, matrix, false);
          
        //Create a new bitmap with same width but taller to fit reflection
        Bitmap bitmapWithReflection = Bitmap.createBitmap(width,(height + height/2), Bitmap.Config.ARGB_8888);
          
        //Create a new Canvas with the bitmap that's big enough for
        //the image plus gap plus reflection
        Canvas canvas = new Canvas(bitmapWithReflection);
        //Draw in the original image
        canvas.drawBitmap(originalImage, 0, 0, null);
        Paint defaultPaint = new Paint();
        defaultPaint.setAntiAlias(false);
        //Draw in the reflection
        canvas.drawBitmap(reflectionImage, 0, height + 4, null);
        //Create a Shader that goes from fade to transparent
        Paint paint = new Paint();
        paint.setAntiAlias(false);
        // Alpha runs from 0x70 at the image's bottom edge to 0 at the end. With DST_IN, the
        // reflection keeps only that alpha, so it fades out. For an 800-row image, the output is
        // 1200 rows tall and the reflection starts at row 804.
        LinearGradient shader = new LinearGradient(0, originalImage.getHeight(), 0,
          bitmapWithReflection.getHeight() + 4, 0x70FFFFFF, 0x00FFFFFF,
          Shader.TileMode.MIRROR);
        //Set the paint to use this shader (linear gradient)
        paint.setShader(shader);
        //Set the Transfer mode to be porter duff and destination in
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        //Draw a rectangle using the paint with our linear gradient
        canvas.drawRect(0, height, width,
          bitmapWithReflection.getHeight() + 4, paint);
    
        ImageView imageView = new ImageView(mContext);
        imageView.setImageBitmap(bitmapWithReflection);
        // Sets the size used for this view and the sample size for the next decode.
        setLayoutParams();
        imageView.setLayoutParams(new Gallery.LayoutParams(this.mwidth,this.mheight));
        
        // Safe to free because the canvas copied both into bitmapWithReflection. That bitmap is
        // the only one the view keeps, so it must not be recycled.
        if (!originalImage.isRecycled()) {
            originalImage.recycle();
        }
        if (!reflectionImage.isRecycled()) {
        	reflectionImage.recycle();
        }
        return imageView;
    }
    
    public float getScale(boolean focused, int offset) {
        // Offset 0 gives 1, 1 gives 0.5, and 2 gives 0.25. The result is always positive.
        return Math.max(0, 1.0f / (float)Math.pow(2, Math.abs(offset)));
    }
}
