/*
 * Shows the pictures of one remote folder one at a time. The user steps through them with buttons
 * or horizontal flings, pans and pinch-zooms the shown picture, sets it as the wallpaper, saves it
 * with a thumbnail, or opens it in SeeActivity. onCreate builds the folder URL from the intent's
 * "name" extra, and ImageLoadTask fetches the folder's XML index into urllist, then loads the
 * first preview from the SD-card cache or the network. Navigation changes currentImg, and the set,
 * save and browse actions read it to pick the picture name from urllist. Worker threads report
 * back through sendMSG, which puts a flag in arg1 of a message to the shared handler on the UI
 * thread.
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
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.WelneVia.AsyncGetBmp;
import com.WelneVia.AsyncLoadUrl;
import com.WelneVia.DownLoadUrl;
import com.WelneVia.GetUrlPicture;
import com.MySAXParser.MySAXParser1;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.sytabex.TopSceneryPic.R;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Also the touch listener of the main image, so onTouch below drives pan and zoom.
 */
public class MiddlePicture extends Activity implements View.OnTouchListener {

	private String foldername;

	private Button middle_previous;
	private Button middle_next;
	private ImageView middle_image; // the main show image
	private Button middle_set;
	private Button middle_save;
	private Button middle_brower; // view the orig picture

	/**
	 * The picture currently shown, replaced by each load and by each preview callback.
	 */
	private Bitmap bitmap;
	private String urlstr;
	/**
	 * Picture file names from the folder's index; every navigation step and action indexes it with
	 * currentImg.
	 */
	private List<String> urllist;

	private AdView adView;

	/**
	 * Chunk length for the byte-copy loops in firstLoad and getBytesbyIn.
	 */
	private int size = MyDefinition_2.Image.ByteSize;

	/**
	 * Base of every picture URL; onCreate appends the folder name and a separator to build urlstr.
	 */
	public static final String URL = "http://www.wallpapers.example/wallpaperhznew/"; // the server
																// Url

	private AsyncGetBmp asyncgb = new AsyncGetBmp();

	private DownLoadUrl dlu = new DownLoadUrl();
	private AsyncLoadUrl async = new AsyncLoadUrl();
	private GetUrlPicture gup = new GetUrlPicture();
	private Bitmap bitmapTmp;

	private ProgressDialog setProcDialog = null;
	private ProgressDialog saveProcDialog = null;
	/**
	 * Index into urllist of the shown picture, wrapped between 0 and ImageCount by every
	 * navigation path.
	 */
	private int currentImg=0;
	/**
	 * Only assigned here, so SeeActivity always gets false.
	 */
	private boolean iflocal=false;
	/**
	 * Last valid index of urllist, its size minus one; five names give 4.
	 */
	private int ImageCount;
	/**
	 * Toast text for SET_WALLPAPER, written before that flag is sent so the handler shows the new
	 * size.
	 */
	private String set_string;

	/**
	 * Flags carried in Message.arg1 by sendMSG and switched on in handler.
	 */
	public static final int SET_WALLPAPER = 0;
	public static final int SHOW_DIALOG = 1;
	public static final int DOWNLOADING = 2;
	public static final int SAVE_WALLPAPER = 3;
	public static final int IS_SAVED = 4;

	/**
	 * Set by the save thread before SHOW_DIALOG is sent, because setupDialog uses it as the
	 * progress maximum.
	 */
	private int filesize;
	/**
	 * Last progress value shown; runnable compares it with the shared load_progress counter.
	 */
	private int currentsize;
	private ProgressBar progressBar;
	private TextView txtProgress;

	// these matrix will be used to scale points of the image
	private Matrix matrix =new Matrix();
	/**
	 * Snapshot taken when a gesture starts; each move rebuilds matrix from it, so offsets and
	 * scales do not compound.
	 */
	private Matrix savedMatrix =new Matrix();
	private PointF start =new PointF();
	private PointF mid =new PointF();
	private float oldDist =1f;
	private GestureDetector gestureDetector;
	// drag modes
	private static int NONE =0;
	private static int DRAG =1;
	private static int ZOOM =2;
	private static String TAG ="Touch";
	private int mode =NONE;
	/**
	 * Only set here, so pinch scaling is never switched off.
	 */
	private boolean iszoom=true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.middle_picture);

		// With the extra "sea", urlstr becomes URL + "sea/".
		Intent intent = this.getIntent();
		foldername = intent.getStringExtra("name");
		urlstr = URL + foldername + File.separator;

		// init must run first, because it binds the progress views that ImageLoadTask.onPreExecute
		// shows.
		init();
		
		// Create the adView
	    adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
	    if(adView!=null){
	        // The banner goes into the adslayout container and starts loading at once.
	        LinearLayout layout = (LinearLayout)findViewById(R.id.adslayout);
	        layout.addView(adView);
	        adView.loadAd(new AdRequest());
	    }
		
		// initialize the detector to do the gesture
		gestureDetector =new GestureDetector(new MyGestureDetector());
		
		// perform method to load the first picture
		new ImageLoadTask().execute();
	}

	/**
	 * Runs firstLoad off the UI thread, because it does network and file work. Progress is shown
	 * before it runs, and the result is shown on the UI thread after.
	 */
	public class ImageLoadTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			firstLoad();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Without a list of pictures (no network, or an index that fails to parse or is
			// empty) there is nothing to browse, so the screen closes.
			if (urllist == null || urllist.isEmpty()) {
				finish();
				return;
			}
			ImageView imgView = (ImageView) findViewById(R.id.middle_image);
			imgView.setImageBitmap(bitmap);
			dismissProgress();			
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showpd();			
		}		
	}
	
	/**
	 * Binds the views and click listeners and hides the progress views until a load starts.
	 */
	private void init() {

		// Each of the three action buttons gets a third of this width; 480 gives 160 each.
		int screenWidth =(int)MyDefinition_2.SCREEN.width;
		
		middle_previous = (Button) findViewById(R.id.middle_previous);
		middle_next = (Button) findViewById(R.id.middle_next);
		middle_image = (ImageView) findViewById(R.id.middle_image);
		middle_image.setMaxWidth(screenWidth);
		middle_image.setOnTouchListener(this);
		
		middle_set = (Button) findViewById(R.id.middle_set);
		middle_save = (Button) findViewById(R.id.middle_save);
		middle_brower = (Button) findViewById(R.id.middle_brower);

		middle_set.setOnClickListener(new SetButtonListener());
		middle_save.setOnClickListener(new SaveOnClickListener());
		middle_brower.setOnClickListener(new BrowerOnClickListener());

		middle_previous.setOnClickListener(new PreOnClickListener());
		middle_next.setOnClickListener(new NextOnClickListener());
		middle_set.setWidth(screenWidth / 3);
		middle_save.setWidth(screenWidth / 3);
		middle_brower.setWidth(screenWidth / 3);

		progressBar =(ProgressBar)findViewById(R.id.img_progressbar);
		txtProgress =(TextView)findViewById(R.id.txt_progress);		
		txtProgress.setText("0%");
		dismissProgress();
		
	}

	/**
	 * Downloads and parses the folder's index into urllist and sets ImageCount. Runs only on
	 * ImageLoadTask's worker thread.
	 */
	private void xmlparser() {		 
		 URL imageUrl;
		 HttpURLConnection conn = null;
		 InputStream in = null;
		 try {  
		     imageUrl = new URL(urlstr+"index1.xml");  
		     conn = 
		     (HttpURLConnection) imageUrl.openConnection();
		     conn.setRequestMethod("GET");		       
		     // The connection attempt gives up after 6000 ms, which lands in the IOException
		     // branch.
		     conn.setConnectTimeout(6000);
		     conn.connect();
		     in = conn.getInputStream();
		     
		     MySAXParser1 sax = new MySAXParser1();
		     sax.parse(in);
		     urllist = sax.getlist();
		     ImageCount = urllist.size()-1;
		 } catch (IOException e) {  
		     e.printStackTrace();
		 } catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (conn != null)
				conn.disconnect();
		}
	}

	/**
	 * Fetches the index, then sets bitmap to the first preview. A valid cached copy on the card is
	 * read; otherwise the preview is downloaded and written to the card.
	 */
	private void firstLoad() {

		// perform the xmlparser first to get the urllist
		xmlparser();
		if (urllist == null || urllist.isEmpty())
			return;
		
		String dir_path = "/sdcard/jjwallpapers/temp/";
		File dir_file = new File(dir_path);

		// confirm the directory
		if (!dir_file.exists())
			dir_file.mkdirs();
		
		// Cache file name is the folder name, a dash and the picture name, so equal names in
		// different folders do not collide.
		String image_path = "/sdcard/jjwallpapers/temp/" + foldername+"-"+urllist.get(0);
		// Previews come from the sm<sizeflags> subfolder; the name "a b.jpg" becomes
		// .../sm<sizeflags>/a%20b.jpg after replace.
		String temp =urlstr+"sm"+MyDefinition_2.SCREEN.sizeflags+File.separator+urllist.get(0);
		String url = replace(temp);
		File file = new File(image_path);

		// confirm whether the sd card has the picture
		if (!isInside(dir_path, image_path)) {
			bitmap = gup.geturlbmp(url);
		} else if (file.exists()) {
			try {

				FileInputStream in = new FileInputStream(file);
				try {
					// The whole cached file is read into memory, then decoded in one call.
					byte[] b = getBytesbyIn(in);
					bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
				} finally {
					in.close();
				}

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			bitmap = gup.geturlbmp(url);
			// A failed download leaves bitmap null and caches nothing.
			if (bitmap == null)
				return;
			// save the bitmap into sd card
			try {
				FileOutputStream out = new FileOutputStream(file);
				// The card copy is a JPEG re-encoding of the decoded bitmap, not the server's
				// bytes.
				byte[] b = getBytesbyBmp(bitmap);

				DataInputStream dis = new DataInputStream(
						new BufferedInputStream(new ByteArrayInputStream(b, 0,
								b.length)));
				int length = -1;
				// A picture under size bytes is read in one piece that fits its array.
				while ((length = dis.read(b, 0, Math.min(size, b.length))) != -1) {
					out.write(b, 0, length);
				}
				dis.close();
				out.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

	}

	// convert bitmap into byte[]
	private byte[] getBytesbyBmp(Bitmap bmp) {
		// Encodes the whole bitmap as JPEG at quality 100 into memory.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return baos.toByteArray();
	}

	// convert FileInputStream into byte[]
	private byte[] getBytesbyIn(FileInputStream in) throws IOException {
		// Copies the stream in size-byte chunks until read returns -1; the caller closes the
		// stream.
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		byte[] b = new byte[size];
		int len = -1;
		while ((len = in.read(b, 0, size)) != -1) {
			bout.write(b, 0, len);
		}
		byte[] buffer = bout.toByteArray();
		bout.close();
		return buffer;
	}

	/**
	 * Replaces every space with %20 and leaves all other characters alone; "my pic 1.jpg" becomes
	 * "my%20pic%201.jpg".
	 */
	public static String replace(String strSource) {
		String strDest;// the destination String
		String strNeedRep = " ";// the String need to replace
		String strReped = "%20";// the String which will be replaced
		StringBuffer buffer;
		int intIndex;
		buffer = new StringBuffer("");
		intIndex = strSource.indexOf(strNeedRep);
		// Each pass appends the text before the first space plus %20, then drops everything
		// through that space.
		while (intIndex != -1) {
			strDest = strSource.substring(0, intIndex) + strReped;
			buffer.append(strDest);
			strSource = strSource.substring(intIndex + strNeedRep.length());
			intIndex = strSource.indexOf(strNeedRep);
		}
		// Whatever follows the last space, or the whole string if it has none, ends the result.
		buffer.append(strSource);
		return buffer.toString();
	}
	
	private void showpd(){		
		showProgress();		
	}
	private void dismissProgress() {
		progressBar.setVisibility(View.GONE);
		txtProgress.setVisibility(View.GONE);
	}

	/**
	 * Resets the percentage text to 0% each time a load starts.
	 */
	private void showProgress() {
		progressBar.setVisibility(View.VISIBLE);
		txtProgress.setVisibility(View.VISIBLE);
		txtProgress.setText("0%");		
	}
	

	/**
	 * the mothed to deal with the change of the picture by Asy
	 */
	private void loadUrlImag1(final String image_name, String urlstr,
			final int id) {

		// Same cache naming as firstLoad: the folder name, a dash and the picture name under the
		// temp folder.
		final String image_path = "/sdcard/jjwallpapers/temp/" + foldername+"-"+ image_name;
		// Here urlstr is the parameter, the full preview URL, not the field.
		String url = replace(urlstr);
		// try to get the bitmap form the sd card
		showpd();
		// A name that leaves the temp folder gets no cache path, so the card is not used for it.
		String cache_path = isInside("/sdcard/jjwallpapers/temp/", image_path) ? image_path : "";
		// A non-null return is shown at once; otherwise the callback below shows the picture once
		// it arrives.
		Bitmap localImage = asyncgb.loadBitmap(cache_path, url,
				new AsyncGetBmp.ImageCallback() {

					@Override
					public void imageLoaded(Bitmap bm) {
						// A preview that comes after the user has moved to another picture is
						// kept on the card but not shown, so Set and Save act on what is shown.
						if (!image_name.equals(urllist.get(currentImg)))
							return;
						ImageView imgView = (ImageView) findViewById(id);
						imgView.setImageBitmap(bm);
						bitmap = bm;
						dismissProgress();
					}

				});
		// if bitmap is not empty, set the picture
		if (localImage != null) {
			ImageView imaView = (ImageView) findViewById(id);
			imaView.setImageBitmap(localImage);
			bitmap = localImage;
			dismissProgress();
		} 
	}

	/**
	 * perform the setting wallpaper method
	 */
	public void setWallpaperFun() {

		// The dialog stays up until the worker thread below finishes, whether or not the wallpaper
		// was set.
		setProcDialog = ProgressDialog.show(MiddlePicture.this,
				getResources().getString(R.string.txt_setWall_title),
				getResources().getString(R.string.txt_setWall_body), true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The full-size picture sits directly in the folder, unlike previews, which come
				// from the sm<sizeflags> subfolder.
				String url = replace(urlstr + urllist.get(currentImg));
				SettingWallpaperA(url);
				setProcDialog.dismiss();
			}
		}).start();
	}

	/**
	 * perform the initialize
	 */
	private void initialize() {
		
		// Wallpaper size: twice the density-scaled screen width, and the density-scaled height
		// rounded. A 320 by 480 screen at density 1.5 gives 960 by 720.
		int wx = (int) (MyDefinition_2.SCREEN.width*MyDefinition_2.SCREEN.density*2.0);
		int wy = (int) (MyDefinition_2.SCREEN.height*MyDefinition_2.SCREEN.density+0.5);
		// Scales the shown picture to that size; the scaled copy is recycled once it has been set.
		Bitmap mbitmap=Bitmap.createScaledBitmap(bitmap, wx, wy, true);
		
		set_string =getResources().getString(R.string.txt_set_success)
		+"\n"+wx+" * "+wy;
		
		try {
			setWallpaper( mbitmap);
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if(mbitmap != null && !mbitmap.isRecycled()){
				mbitmap.recycle();
			}
			// Sent in finally, so the toast appears even when setWallpaper throws.
			sendMSG(SET_WALLPAPER);
		}
	}
	
	/**
	 * perform the setting wallpaper method
	 */
	private void SettingWallpaperA(String image_url) {
		
		int wx = (int) (MyDefinition_2.SCREEN.width*MyDefinition_2.SCREEN.density*2.0);
		int wy = (int) (MyDefinition_2.SCREEN.height*MyDefinition_2.SCREEN.density+0.5);		
		
		Log.v(TAG, "SettingWallpaperA called ");
		String path = "/sdcard/jjwallpapers/temp/temp.jpg";
		File file = new File(path);
		// Any earlier temp.jpg is removed so the download writes a fresh file.
		if(file.exists())
			file.delete();
		Bitmap bitmap = dlu.downloadA(image_url,path);	
		
		// When the download gives no bitmap, nothing is set and no toast is sent.
		if (bitmap != null) {			
			Bitmap mbitmap=Bitmap.createScaledBitmap(bitmap, wx, wy, true);
			
			set_string =getResources().getString(R.string.txt_set_success)
			+"\n"+wx+" * "+wy;
			
			try {
				setWallpaper( mbitmap);
			} catch (IOException e) {
				e.printStackTrace();
			}finally{
				if(mbitmap != null && !mbitmap.isRecycled()){
					mbitmap.recycle();
				}
				sendMSG(SET_WALLPAPER);
			}
		}		
	}
	
	/**
	 * perform the setting wallpaper method
	 */
	private void SettingWallpaper_cont(Bitmap bitmap1) {
		
		int wx = (int) (MyDefinition_2.SCREEN.width*MyDefinition_2.SCREEN.density*2.0);
		int wy = (int) (MyDefinition_2.SCREEN.height*MyDefinition_2.SCREEN.density+0.5);		
		
		Log.v(TAG, "SettingWallpaper_cont called ");
		if (bitmap1 != null) {						
			Bitmap mbitmap=Bitmap.createScaledBitmap(bitmap1, wx, wy, true);
			
			set_string =getResources().getString(R.string.txt_set_success)
			+"\n"+wx+" * "+wy;
			
			try {
				setWallpaper( mbitmap);
			} catch (IOException e) {
				e.printStackTrace();
			}finally{
				if(mbitmap != null && !mbitmap.isRecycled()){
					mbitmap.recycle();
				}
				sendMSG(SET_WALLPAPER);
			}
		}		
	}
	
	/**
	 * perform the setting wallpaper method
	 */
	private void SettingWallpaperTmp(String image_url) {
		
		final String url =image_url;
		Log.v(TAG, "SettingWallpaper url = "+url);
		asyncgb.loadBitmap("", url,
				new AsyncGetBmp.ImageCallback() {
					@Override
					public void imageLoaded(Bitmap bm) {		
						Log.v(TAG, "asyncgb call back");
						SettingWallpaper_cont(bm);
					}
		});    	     	       
		
	}

	/**
	 * Created on the UI thread with the activity, so each flag is handled there even when a worker
	 * thread sends it.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.arg1){
				case SET_WALLPAPER:{
					Toast.makeText(MiddlePicture.this, set_string,
							Toast.LENGTH_SHORT).show();

					break;
				}
				// The save thread found the file missing: the checking dialog closes, both
				// progress counters reset to 0, and the progress dialog opens.
				case SHOW_DIALOG:{
					if(checkdialog !=null)
						checkdialog.dismiss();
					MyDefinition_2.Image.load_progress = 0;
					currentsize=0;
					setupDialog();	
					break;
				}
				// Shows currentsize, then posts runnable again, which keeps the polling loop
				// going.
				case DOWNLOADING:{				
					saveProcDialog.setProgress(currentsize);
					handler.post(runnable);
					break;
				}
				case SAVE_WALLPAPER:{
					Toast.makeText(MiddlePicture.this, R.string.txt_saveImg,
							Toast.LENGTH_SHORT).show();
					if(saveProcDialog !=null)
						saveProcDialog.dismiss();
					break;
				}
				case IS_SAVED:{
					checkdialog.dismiss();
					Toast.makeText(MiddlePicture.this, R.string.is_saved,
							Toast.LENGTH_SHORT).show();
					break;
				}
			}			
		}
	};

	/**
	 * Polls the shared load_progress counter. While it has not fallen below currentsize, its value
	 * is copied and DOWNLOADING is sent, and that flag posts this runnable again. With currentsize
	 * 0 and load_progress 4096, the dialog moves to 4096.
	 */
	Runnable runnable =new Runnable() {		
		@Override
		public void run() {
			if(currentsize <= MyDefinition_2.Image.load_progress){
				currentsize = MyDefinition_2.Image.load_progress;
				sendMSG(DOWNLOADING);
			}else{
					handler.removeCallbacks(runnable);
			}
		}
	};

	/**
	 * Asks for confirmation before the wallpaper is set; "no" only closes the dialog.
	 */
	private class SetButtonListener implements View.OnClickListener {
		public void onClick(View v) {
			new AlertDialog.Builder(MiddlePicture.this)
					.setTitle(R.string.notice)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setMessage(R.string.setwpmsg)
					.setPositiveButton(R.string.txt_yes,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									setWallpaperFun();									
								}
							}).setNegativeButton(R.string.txt_no,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).show();
		}
	}
		
	/**
	 * The bar's maximum is filesize, so saveimg must set it before sending SHOW_DIALOG. Posting
	 * runnable starts the progress polling.
	 */
	private void setupDialog(){
		saveProcDialog = new ProgressDialog(this);

		saveProcDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		saveProcDialog.setTitle(R.string.loading_save);
		saveProcDialog.setIndeterminate(false);
		saveProcDialog.setMax(filesize);
		saveProcDialog.setCancelable(true);
		saveProcDialog.show();

		handler.post(runnable);
		
	}
	
	/**
	 * Shown while the save thread checks for an earlier copy. It is closed by SHOW_DIALOG, by
	 * IS_SAVED, or by the thread when a path is rejected.
	 */
	ProgressDialog checkdialog=null;
	/**
	 * Saves the shown picture in full size under images/ and a 320 by 240 thumbnail under
	 * images/sm/, both named folder-name. When the full-size file already exists, only IS_SAVED is
	 * sent.
	 */
	private void saveimg() {
		checkdialog = ProgressDialog.show(MiddlePicture.this, 
				getResources().getText(R.string.loading_save), getResources().getText(R.string.loading_body));
		checkdialog.setCancelable(true);		
		
		new Thread() {
			public void run() {				
				String name = urllist.get(currentImg);
				String path = "/sdcard/jjwallpapers/images/"+foldername+"-"+name;
				String url = replace(urlstr + urllist.get(currentImg));
				String pathThumb = "/sdcard/jjwallpapers/images/sm/" + foldername+"-"
						+ name;
				// Both paths must resolve inside their own folders; otherwise the dialog closes
				// and nothing is written.
				if (!isInside("/sdcard/jjwallpapers/images/", path)
						|| !isInside("/sdcard/jjwallpapers/images/sm/", pathThumb)) {
					checkdialog.dismiss();
					return;
				}
				
				File file = new File(path);
				if (!file.exists()) {					
					// Read before SHOW_DIALOG is sent, because setupDialog uses it as the bar's
					// maximum.
					filesize = gup.getfilesize(url);
					// mkdirs makes images/ along with the thumbnail folder inside it.
					File dir_file = new File("/sdcard/jjwallpapers/images/sm/");
					if (!dir_file.exists())
						dir_file.mkdirs();
					sendMSG(SHOW_DIALOG);
					
					Bitmap bitmap_d = dlu.downloadA(url, path);	
					if (bitmap_d == null) {
						// Nothing was saved: drop any partial file and close the progress dialog.
						file.delete();
						handler.post(new Runnable() {
							public void run() {
								saveProcDialog.dismiss();
							}
						});
						return;
					}

					// create the thumb of preview											 
					Bitmap bmResize = Bitmap.createScaledBitmap(bitmap_d,
							320, 240, true);
					try {
						saveMyBitmap(pathThumb, bmResize);
					} catch (IOException e) {
						e.printStackTrace();
					}
					// Sent even when the thumbnail write threw, since that exception is only
					// logged.
					sendMSG(SAVE_WALLPAPER);
				}else{					
					sendMSG(IS_SAVED);
				}
			}

		}.start();
		
	}

	/**
	 * Confirms the save and shows the target folder in the message.
	 */
	private class SaveOnClickListener implements View.OnClickListener {

		public void onClick(View v) {
			new AlertDialog.Builder(MiddlePicture.this)
					.setTitle(R.string.notice)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setMessage(
							getResources().getText(R.string.save_path)
									+ "/sdcard/jjwallpapers/images/")
					.setPositiveButton(R.string.save_yes,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									saveimg();
								}
							}).setNegativeButton(R.string.save_cancel,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).show();
		}

	}

	/**
	 * Opens SeeActivity with the full-size URL, the picture name, the folder name and the iflocal
	 * flag.
	 */
	private class BrowerOnClickListener implements View.OnClickListener {

		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(MiddlePicture.this, SeeActivity.class);
			intent.putExtra("iflocal", iflocal);
			intent.putExtra("image_url", replace(urlstr + urllist.get(currentImg)));
			intent.putExtra("image_name", urllist.get(currentImg));
			intent.putExtra("foldername", foldername);
			startActivity(intent);
		}
	}

	/**
	 * Steps back one picture, wrapping from 0 to ImageCount; with five names, 0 goes to 4.
	 */
	private class PreOnClickListener implements View.OnClickListener {
		public void onClick(View v) {
			if (currentImg == 0)
				currentImg = ImageCount;
			else
				currentImg--;
			
			// Clears any pan or zoom, so the new picture does not inherit the old transform.
			matrix.reset();
			middle_image.setImageMatrix(matrix);
			String url = urlstr+"sm"+MyDefinition_2.SCREEN.sizeflags+File.separator + urllist.get(currentImg);
			loadUrlImag1(urllist.get(currentImg), url,
					R.id.middle_image);
		}
	}

	/**
	 * Steps forward one picture, wrapping from ImageCount back to 0.
	 */
	private class NextOnClickListener implements View.OnClickListener {

		public void onClick(View v) {
			if (currentImg == ImageCount)
				currentImg = 0;
			else
				currentImg++;
			
			matrix.reset();
			middle_image.setImageMatrix(matrix);
			String url = urlstr+"sm"+MyDefinition_2.SCREEN.sizeflags+File.separator + urllist.get(currentImg);
			loadUrlImag1(urllist.get(currentImg), url,
					R.id.middle_image);
		}
	}

	/**
	 * Fling limits: at least 120 px of horizontal travel, at least 200 px/s horizontal speed, and
	 * at most 250 px of vertical drift.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	private static final int SWIPE_MAX_OFF_PATH = 250;

	/**
	 * the class to do the gesture
	 */
	private class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		/**
		 * A right-to-left fling goes to the next picture and a left-to-right fling to the previous
		 * one. Any exception, such as from a null start event, is logged. Returns false in every
		 * case.
		 */
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			try {
				if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
					return false;
				// right to left swipe
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					if (currentImg == ImageCount)
						currentImg = 0;
					else
						currentImg++;
					String url =urlstr+"sm"+MyDefinition_2.SCREEN.sizeflags+File.separator+urllist.get(currentImg);
					loadUrlImag1(urllist.get(currentImg), url,
							R.id.middle_image);
				} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					if (currentImg == 0)
						currentImg = ImageCount;
					else
						currentImg--;
					String url =urlstr+"sm"+MyDefinition_2.SCREEN.sizeflags+File.separator+urllist.get(currentImg);
					loadUrlImag1(urllist.get(currentImg), url,
							R.id.middle_image);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
	}

	/**
	 * Cancels the dialog it is attached to when clicked.
	 */
	class ProgressDialogListener implements DialogInterface.OnClickListener {
		public void onClick(DialogInterface dialog, int id) {
			dialog.cancel();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// handle touch events here
		ImageView view = (ImageView)v;
		// ACTION_MASK strips the pointer index bits, so second-finger down and up events match
		// their cases.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				savedMatrix.set(matrix);
				start.set(event.getX(), event.getY());
				Log.d(TAG, "mode=DRAG");
				mode = DRAG;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:				
				oldDist = spacing(event);
				Log.d(TAG, "lodDist="+oldDist);
				// Fingers 10 px apart or less do not start a zoom, so a near-zero start distance
				// never becomes the divisor.
				if (oldDist >10f) {
					savedMatrix.set(matrix);
					midPoint(mid, event);
					mode = ZOOM;
					Log.d(TAG, "mode=ZOOM");
				}
				break;
			case MotionEvent.ACTION_UP:	
			case MotionEvent.ACTION_POINTER_UP:
				mode = NONE;
				Log.d(TAG, "mode=NONE");
				break;
			case MotionEvent.ACTION_MOVE:
				if (mode == DRAG) {
					matrix.set(savedMatrix);
					// The offset is measured from the start point; a start of (100,200) and a
					// finger at (130,180) shift the snapshot by (30,-20).
					matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
				} else if (mode == ZOOM) {					
					float newDist = spacing(event);
					Log.d(TAG, "newDist="+(newDist-oldDist));
					if (newDist > 10f && iszoom) {						
						matrix.set(savedMatrix);							
						// The ratio of the current to the starting finger distance; 200 against
						// 100 doubles the snapshot around the midpoint.
						float scale = newDist / oldDist;
						matrix.postScale(scale, scale, mid.x, mid.y);
					}
				}				
				break;
		}

		view.setImageMatrix(matrix);
		// Returning true keeps the later events of the gesture coming to this listener.
		return true;// indicate event was handled
	}

	// Determine the space between the first two fingers
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	// Calculate the mid point of the first two fingers
	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (gestureDetector.onTouchEvent(ev)) {
			// If the gestureDetector handles the event, a swipe has been
			// executed and no more needs to be done.
			ev.setAction(MotionEvent.ACTION_CANCEL);
		}
		return super.dispatchTouchEvent(ev);
	}
	
	/**
	 * Canonical paths resolve ".." and links, and the trailing separator keeps a sibling such as
	 * temp2 from matching temp. "/sdcard/jjwallpapers/temp/x/../../y.jpg" resolves outside the
	 * folder and gives false. An IOException also gives false.
	 */
	private static boolean isInside(String dir, String path) {
		try {
			String base = new File(dir).getCanonicalPath() + File.separator;
			return new File(path).getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}
	
	/**
	 * Handler.sendMessage may be called from any thread; the flag is then handled on the handler's
	 * thread.
	 */
	private void sendMSG(int flag) {
		Message message = handler.obtainMessage();
		message.arg1 = flag;
		handler.sendMessage(message);
	}
	
	/**
	 * Creates the file and writes the bitmap as JPEG at quality 100. createNewFile throws when the
	 * parent folder is missing, which is why saveimg makes images/sm first.
	 */
	public static void saveMyBitmap (String strFileDest,Bitmap bitmap) throws IOException{
		File f = new File(strFileDest);
		f.createNewFile();
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
		try {
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}	
}
