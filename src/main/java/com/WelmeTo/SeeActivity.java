/*
 * Shows one picture at full size and lets the user drag, pinch-zoom or two-finger rotate it, then
 * save it, save the transformed copy, or set it as wallpaper. The picture is read from the sdcard
 * folder, or fetched through AsyncGetBmp with a cache path, and stored in the shared bitmap field.
 * Touch gestures edit the shared matrix, which both the view and the transformed save use. Save
 * and wallpaper work may run on worker threads and reports back by posting arg1 codes to handler,
 * which shows toasts or lays out the view on the main thread.
 */
package com.WelmeTo;

import MyDefinition.MyDefinition_2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.WelneVia.AsyncGetBmp;
import com.WelneVia.GetUrlPicture;
import com.sytabex.TopSceneryPic.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SeeActivity extends Activity implements View.OnTouchListener {

	/**
	 * Codes carried in Message.arg1; each selects one case in handleMessage.
	 */
	private static final int LOAD_IMG = 2;
	private static final int SAVE_IMG = 1;
	private static final int SET_WALL = 0;
	private static final int IS_SAVED = 3;
	
	private static String TAG = "Touch";
	
	/**
	 * Chunk size used by getBytesbyIn when reading a file.
	 */
	private int size = MyDefinition_2.Image.ByteSize;
	
	private Button set_btn;
	private Button change_btn;
	private Button save_btn;
	private RadioButton zoom_btn;
	private RadioButton rotate_btn;
	private RadioGroup radiogroup;
	
	private String image_path;
	private String image_name;
	private String image_url;
	private String foldername;
	
	private ProgressDialog loaddialog = null;
	
	private Bitmap bitmap = null;
	private ImageView imageview;
	
	/**
	 * Set by the radio group; in ZOOM mode it decides whether a two-finger move scales or rotates.
	 */
	private boolean iszoom = true;
	private boolean iflocal;
	
	/**
	 * Gesture state: DRAG after one finger goes down, ZOOM once a second finger lands at least 10
	 * px away, NONE after any finger lifts.
	 */
	int mode = NONE;
	private static int NONE = 0;
	private static int DRAG = 1;
	private static int ZOOM = 2;

	/**
	 * savedMatrix is a snapshot taken when a gesture starts; each move rebuilds matrix from it, so
	 * the offset, scale or angle is the total since the gesture began and does not compound.
	 */
	Matrix matrix = new Matrix();
	Matrix savedMatrix = new Matrix();
	
	/**
	 * start is the first finger's down point. mid is the pinch pivot. oldDist and oldk are the
	 * distance and slope between the two fingers when the second one went down.
	 */
	PointF start = new PointF();
	PointF mid = new PointF();
	float oldDist = 1f;
	float oldk = 0.0f;

	private GetUrlPicture gup = new GetUrlPicture();
	private AsyncGetBmp asyncgb = new AsyncGetBmp();
	
	/**
	 * Worker threads post here through sendMSG, so toasts and layout changes run on the main
	 * thread. SET_WALL shows set_string, which initialize1 fills in before it sends the code.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.arg1) {
			case SAVE_IMG:
				Toast.makeText(SeeActivity.this, R.string.txt_saveImg, Toast.LENGTH_LONG).show();
				break;
			case LOAD_IMG:
				setImageLayout();
				break;
			case IS_SAVED:
				Toast.makeText(SeeActivity.this, R.string.is_saved, Toast.LENGTH_SHORT).show();
				break;
			case SET_WALL:
				Toast.makeText(SeeActivity.this, set_string, Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.large_picture);
		init();
		Intent getintent = getIntent();
		iflocal = getintent.getBooleanExtra("iflocal", false);
		if (iflocal) {
			image_name = getintent.getStringExtra("image_name");
			foldername = getintent.getStringExtra("foldername");
			showimg();
		} else {
			image_name = getintent.getStringExtra("image_name");
			image_url = getintent.getStringExtra("image_url");
			foldername = getintent.getStringExtra("foldername");

			// The cache path is the folder name, a dash and the image name; for example "a" and
			// "b.jpg" give /sdcard/jjwallpapers/images/a-b.jpg. It goes to AsyncGetBmp together
			// with the URL.
			image_path = "/sdcard/jjwallpapers/images/" + foldername + "-"
					+ image_name;
			// The download is kept there, so the folder must exist, which a start from the
			// bundled list has not yet seen to.
			new File("/sdcard/jjwallpapers/images/").mkdirs();
			loadUrlImag();
		}

	}
	/**
	 * Reads the file into memory and decodes it. The path uses image_name alone, with no folder
	 * prefix. If the file is missing or a read fails, bitmap stays null and the final
	 * setImageLayout does nothing.
	 */
	private void showimg() {
		FileInputStream input;
		File file = new File("/sdcard/jjwallpapers/images/" + image_name);
		
		Log.v(TAG, "showimg() file.getAbsolutePath() = " + file.getAbsolutePath());
		try {
			input = new FileInputStream(file);
			byte[] bytes=getBytesbyIn(input);
			bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			if (bitmap == null) {
				Log.v(TAG, "bitmap isjnull  ");
			}else
			{
				Log.v(TAG, "bitmap is not null  ");
			}
			input.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		setImageLayout();
	}
	/**
	 * Copies the stream in chunks of size bytes until read returns -1. A short read writes only
	 * len bytes. An empty file yields a zero-length array, which BitmapFactory cannot decode, so
	 * it gives null.
	 */
	private byte[] getBytesbyIn(FileInputStream input) throws IOException 
	{
		ByteArrayOutputStream boutput = new ByteArrayOutputStream();
		byte[] b = new byte[size];
		int len = 0;
		while ((len = input.read(b, 0, size)) != -1) {
			boutput.write(b, 0, len);
		}
		byte[] bytes = boutput.toByteArray();
		boutput.close();
		return bytes;
	}
	/**
	 * The cancel button and the back key only close this dialog; they do not stop the load.
	 */
	private void showpd() {
		loaddialog = new ProgressDialog(SeeActivity.this);
		loaddialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		loaddialog.setTitle(R.string.loading_title);
		loaddialog.setMessage(this.getResources().getText(R.string.loading_body));
		loaddialog.setCancelable(true);
		loaddialog.setButton(this.getResources().getText(R.string.loading_cancel),new ProgressDialogListener());
		loaddialog.show();
	}
	/**
	 * Each of the three buttons gets a third of the screen width; a width of 480 gives 160 each.
	 */
	private void init() {
		
	    int width = (int) MyDefinition_2.SCREEN.width;
		radiogroup = (RadioGroup) findViewById(R.id.radioGroup);
		radiogroup.setOnCheckedChangeListener(new RadioButtonListener());
		zoom_btn = (RadioButton) findViewById(R.id.radioButton1);
		rotate_btn = (RadioButton) findViewById(R.id.radioButton2);

		save_btn = (Button) findViewById(R.id.large_save);
		set_btn = (Button) findViewById(R.id.large_set);
		change_btn = (Button) findViewById(R.id.change_save);
		change_btn.setOnClickListener(new ChangeOnClickListener());
		save_btn.setOnClickListener(new SaveOnClickListener());
		set_btn.setOnClickListener(new SetButtonListener());
		imageview = (ImageView) findViewById(R.id.large_image);
		imageview.setOnTouchListener(this);
		
		set_btn.setWidth(width / 3);
		save_btn.setWidth(width / 3);
		change_btn.setWidth(width/3);
	}
	
	private void setImageLayout() {
		// The view is sized to the bitmap's pixel dimensions. Without a bitmap (missing or
		// undecodable file) it is left as it is.
		if (bitmap == null)
			return;
		ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(
				bitmap.getWidth(), bitmap.getHeight());
		imageview.setLayoutParams(params);
		imageview.setImageBitmap(bitmap);
	}

	/**
	 * The dialog opens first. loadBitmap either returns a bitmap at once, which is used here, or
	 * returns null and later calls imageLoaded. Both paths dismiss the dialog and lay out the
	 * view.
	 */
	private void loadUrlImag() {
		showpd();
		Bitmap localImage = asyncgb.loadBitmap(image_path,image_url,new AsyncGetBmp.ImageCallback() {
					public void imageLoaded(Bitmap imageBitmap) {
						bitmap = imageBitmap;
						loaddialog.dismiss();
						setImageLayout();
					}
				});
		if(localImage != null){
			bitmap = localImage;
			loaddialog.dismiss();
			setImageLayout();
		}
	}

	class ImageTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			bitmap = gup.geturlbmp(image_url);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			loaddialog.dismiss();
			Message msg = handler.obtainMessage();
			msg.arg1 = LOAD_IMG;
			handler.sendMessage(msg);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showpd();
		}
	}

	public boolean onTouch(View v, MotionEvent event) {
		ImageView view = (ImageView) v;
		// ACTION_MASK strips the pointer index bits, so a second finger's down and up events match
		// the POINTER cases.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			savedMatrix.set(matrix);
			start.set(event.getX(), event.getY());
			Log.d(TAG, "mode=DRAG");
			mode = DRAG;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			oldk = slope(event);
			oldDist = spacing(event);
			Log.d(TAG, "lodDist=" + oldDist);
			// When the fingers are closer than 10 px, mode stays DRAG, and the scale newDist /
			// oldDist never divides by a tiny distance.
			if (oldDist > 10f) {
				savedMatrix.set(matrix);
				midPoint(mid, event);
				mode = ZOOM;
				Log.d(TAG, "mode=ZOOM");
			}
			break;
		case MotionEvent.ACTION_UP:
		// Lifting any finger ends the gesture. A remaining finger does nothing until a fresh
		// ACTION_DOWN.
		case MotionEvent.ACTION_POINTER_UP:
			mode = NONE;
			Log.d(TAG, "mode=NONE");
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				matrix.set(savedMatrix);
				// Moving from a start of (100,100) to (130,90) re-applies the snapshot shifted by
				// (30,-10).
				matrix.postTranslate(event.getX() - start.x, event.getY()
						- start.y);
			} else if (mode == ZOOM) {
				float newDist = spacing(event);
				float newk = slope(event);
				Log.d(TAG, "newDist=" + (newDist - oldDist));
				// With oldDist 100 and newDist 150, the scale is 1.5 around mid. When rotate is
				// selected, or the fingers come within 10 px, the move rotates instead.
				if (newDist > 10f && iszoom) {
					matrix.set(savedMatrix);
					float scale = newDist / oldDist;
					matrix.postScale(scale, scale, mid.x, mid.y);

				} else {
					// rotate around the screen centre
					float px = (float) (MyDefinition_2.SCREEN.width / 2.0);
					float py = (float) (MyDefinition_2.SCREEN.height / 2.0);
					matrix.set(savedMatrix);
					// The angle comes from the slopes at the start of the gesture and now, and is
					// applied to the snapshot.
					float newdegree = (float) getdegree(oldk, newk);
					matrix.postRotate(newdegree, px, py);
				}

			}
			break;
		}
		// The matrix is pushed to the view on every event. Returning true keeps the move events
		// coming to this listener.
		view.setImageMatrix(matrix);
		return true;
	}

	/**
	 * Distance between pointers 0 and 1; (0,0) and (30,40) give 50. This needs two pointers down.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * Writes the average of the two pointer positions into point.
	 */
	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	// angle in degrees between two lines given by their slopes
	private double getdegree(float oldk, float newk) {
		// k is |1 + k1·k2| / (√(1+k1²)·√(1+k2²)), the cosine of the angle between the two lines.
		// It is clamped at 1 because rounding above 1 would make acos NaN. Slopes 0 then 1 give k
		// = 1/√2, so 45°. Slopes 1 then 0 give 360 − 45 = 315. Results fall in 0–90 or 270–360.
		double degree = 0.0;
		double k = Math.abs(oldk * newk + 1)
				/ (Math.sqrt(oldk * oldk + 1) * Math.sqrt(newk * newk + 1));
		if (k > 1)
			k = 1.0;
		degree = 180 * Math.acos(k) / Math.PI;
		if (oldk > newk) {
			degree = 360 - degree;
		}
		return degree;
	}

	class RadioButtonListener implements RadioGroup.OnCheckedChangeListener {

		/**
		 * Only iszoom changes here, and onTouch reads it only in ZOOM mode.
		 */
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.radioButton1:
				iszoom = true;
				break;
			case R.id.radioButton2:
				iszoom = false;
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Slope y/x of the line through pointers 0 and 1.
	 */
	private float slope(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		// Pointers sharing an x coordinate get a very steep finite slope, since Infinity or NaN
		// here would make the angle NaN.
		return x == 0 ? 1e6f : y / x;
	}

	private class SetButtonListener implements View.OnClickListener {
		/**
		 * Asks for confirmation; yes starts setWallpaperFun, no just closes the dialog.
		 */
		public void onClick(View v) {
			new AlertDialog.Builder(SeeActivity.this).setTitle(R.string.notice)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setMessage(R.string.setwpmsg1)
					.setPositiveButton(R.string.txt_yes,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									setWallpaperFun();
								}
								
							})
					.setNegativeButton(R.string.txt_no,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).show();
		}
	}
	private class ChangeOnClickListener implements View.OnClickListener 
	{
		/**
		 * Yes runs savechangeimg, which saves the picture as currently transformed by matrix.
		 */
		public void onClick(View v) {
			new AlertDialog.Builder(SeeActivity.this).setTitle(R.string.notice)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setMessage(SeeActivity.this.getResources().getText(R.string.save_path) + "/sdcard/jjwallpapers/images/change/")
					.setPositiveButton(R.string.save_yes,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									savechangeimg();
								}
							})
					.setNegativeButton(R.string.save_cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).show();

		}
	}
	private class SaveOnClickListener implements View.OnClickListener 
	{

		/**
		 * Yes saves the untransformed bitmap on the main thread. The IS_SAVED message is queued
		 * after the SAVE_IMG message from saveImage.
		 */
		public void onClick(View v) {
			new AlertDialog.Builder(SeeActivity.this).setTitle(R.string.notice)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setMessage(SeeActivity.this.getResources().getText(R.string.save_path) + "/sdcard/jjwallpapers/images/")
					.setPositiveButton(R.string.save_yes,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// Nothing to save while the picture has not arrived.
									if (bitmap == null)
										return;
									saveImage(bitmap, true);
									Message msg = handler.obtainMessage();
									msg.arg1 = IS_SAVED;
									handler.sendMessage(msg);
								}
							})
					.setNegativeButton(R.string.save_cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).show();

		}
	}

	/**
	 * Closes the progress dialog only.
	 */
	class ProgressDialogListener implements DialogInterface.OnClickListener {

		public void onClick(DialogInterface dialog, int which) {
			dialog.cancel();
		}

	}

	private ProgressDialog setProcDialog = null;

	/**
	 * A modal spinner stays up while a worker thread scales the picture and sets it as wallpaper.
	 * The result is reported through SET_WALL.
	 */
	public void setWallpaperFun() {
		setProcDialog = ProgressDialog.show(SeeActivity.this,getResources().getString(R.string.txt_setWall_title),getResources().getString(R.string.txt_setWall_body), true);

		new Thread(new Runnable() {
			public void run() {
				initialize1();
				setProcDialog.dismiss();
			}
		}).start();
	}

	private void initialize1() {
		// The loading dialog may have been cancelled before the picture arrived.
		if (bitmap == null)
			return;
		
		// The target is twice the screen width by the screen height, both times density. Width
		// 320, height 480 and density 1.5 give 960 × 720; the +0.5 rounds the height, while the
		// width is truncated. The matrix and the aspect ratio are not used.
		int width = (int)(MyDefinition_2.SCREEN.width * MyDefinition_2.SCREEN.density * 2.0);
		int height = (int)(MyDefinition_2.SCREEN.height * MyDefinition_2.SCREEN.density + 0.5);
		
		Bitmap mbitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
		set_string = getResources().getString(R.string.txt_set_success) + "\n" + width + " * " + height;
		try {
			setWallpaper(mbitmap);
		} catch (IOException e) {
			e.printStackTrace();
		} finally{
			// The scaled copy is recycled and SET_WALL is sent in finally, so both happen whether
			// or not setWallpaper throws.
			if (mbitmap != null && !mbitmap.isRecycled()) {
				mbitmap.recycle();
			}
			sendMSG(SET_WALL);
		}
	}

	private void initializeNew() {
		
		int width = (int)(MyDefinition_2.SCREEN.width * MyDefinition_2.SCREEN.density * 2.0);
		int height = (int)(MyDefinition_2.SCREEN.height * MyDefinition_2.SCREEN.density + 0.5);
		
		float values[] = new float[9];
		matrix.getValues(values);
		System.out.println(values[0]);
		if (values[0] <= 3.5F) {
			Bitmap mbitmap = Bitmap.createBitmap(bitmap, 0, 0, width , height,matrix, false);
			set_string = getResources().getString(R.string.txt_set_success) + "\n" + width + " * " + height;
			try {
				setWallpaper(mbitmap);
			} catch (IOException e) {
				e.printStackTrace();
			} finally
			{
				if (mbitmap != null && !mbitmap.isRecycled()) {
					mbitmap.recycle();
				}
				sendMSG(SET_WALL);
			}
		} 
	}
	
	/**
	 * values[0] is the matrix's x scale entry (scale × cos of the rotation). A 2× zoom with no
	 * rotation gives 2.0 and is saved; a 4× zoom gives 4.0 and only shows a toast. The transformed
	 * bitmap is built here on the main thread and written on a worker thread.
	 */
	private void savechangeimg() {
		if (bitmap == null)
			return;
		float values[] = new float[9];
		matrix.getValues(values);
		if(values[0] <=3.5F)
		{
			final Bitmap mbitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),bitmap.getHeight(), matrix, false);
			
			setProcDialog = ProgressDialog.show(SeeActivity.this,getResources().getString(R.string.loading_save_effect),getResources().getString(R.string.loading_body), true);
			new Thread()
			{
				public void run()
				{
					saveImage(mbitmap, false);
					setProcDialog.dismiss();
				}
			}.start();
		}else
		{
			Toast.makeText(this, R.string.loading_false, Toast.LENGTH_SHORT).show();
		}
	
	}

	// Saves the image and a 320x240 thumbnail to the sdcard
	private void saveImage(Bitmap mbitmap, boolean bOriginal) {
		// mkdirs makes images/ along with the thumbnail folder inside it.
		File dir_file = new File("/sdcard/jjwallpapers/images/sm/");
		if (!dir_file.exists())
			dir_file.mkdirs();

		String pathThumb;
		String strRan;
		// Transformed saves get a random 0–99999 prefix on the name, so they pile up; original
		// saves get none and overwrite one file. With folder "a", name "b.jpg" and 4217, the
		// result is images/a-4217b.jpg plus sm/a-4217b.jpg.
		int iRan = (int) (Math.random() * 100000);
		strRan = "" + iRan;
		if (bOriginal)
			strRan = "";
		Log.v(TAG, "strRan = " + strRan);
		String strFilePath = "/sdcard/jjwallpapers/images/" + foldername
				+ "-" + strRan + image_name;
		Log.v(TAG, "strFilePath = " + strFilePath);
		saveFile(strFilePath, mbitmap);

		// The thumbnail is always 320×240, whatever the picture's aspect ratio.
		Bitmap bmResize = Bitmap
				.createScaledBitmap(mbitmap, 320, 240, true);
		pathThumb = "/sdcard/jjwallpapers/images/sm/" + foldername + "-"
				+ strRan + image_name;
		Log
				.v(TAG, "pathThumb = "
						+ pathThumb);
		saveFile(pathThumb, bmResize);

		// When called from the savechangeimg worker thread, this toast still appears on the main
		// thread through handler.
		sendMSG(SAVE_IMG);
	}

	
	/**
	 * Writes JPEG at quality 100. The stream is closed in finally even if compress throws. Errors
	 * are only printed, and the return value is true in every case.
	 */
	private boolean saveFile(String strFilePath, Bitmap bm) {
		File file = new File(strFilePath);
		try {
			FileOutputStream outputstream = new FileOutputStream(file);
			try {
				if (bm.compress(Bitmap.CompressFormat.JPEG, 100, outputstream)) {
					outputstream.flush();
				}
			} finally {
				outputstream.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Takes a pooled message, stores the code in arg1 and queues it on handler from whatever
	 * thread calls it.
	 */
	private void sendMSG(int flag) {
		Message msg = handler.obtainMessage();
		msg.arg1 = flag;
		handler.sendMessage(msg);
	}
	/**
	 * Text for the SET_WALL toast: the success string followed by the chosen width and height.
	 */
	private String set_string;
	
}
