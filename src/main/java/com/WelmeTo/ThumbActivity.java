/*
 * Shows a three-column grid of thumbnails decoded from the image files in a fixed folder on
 * external storage. Each onStart lists the folder. When the folder is empty, the activity opens
 * LVCategoryActivity and finishes; otherwise it attaches a ThumbAdapter and starts a BmpAsyncTask.
 * The task decodes the files on a worker thread into the shared synchronized bitmap list and,
 * after each file, posts a message to the handler. The handler refreshes the grid on the main
 * thread, so cells appear one by one. Tapping a cell opens BrowseGallery01 with the cell position,
 * the folder path and the picture list from the intent.
 */
package com.WelmeTo;

import MyDefinition.MyDefinition_2;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MyInfo.PictureInfoList;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.sytabex.TopSceneryPic.R;
import com.sytabex.TopSceneryPic.ZipWay.BrowseGallery01;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ThumbActivity extends Activity {
	private File files[];	
	/**
	 * Chunk length, in bytes, for each read in getBytesbyIn.
	 */
	private int size = MyDefinition_2.Image.ByteSize;
	private String TAG = "ThumbActivity";
	private ThumbAdapter adapter;
	private List<Bitmap> bmplist;
	/**
	 * Screen width in pixels, copied in onStart; every grid cell is a square a third of this wide.
	 */
	private int width;
	private PictureInfoList info_list = new PictureInfoList();
	/**
	 * Album name from the intent, shown as the title when not in single-album mode.
	 */
	private String part;
	private TextView tv_title;
	public static final int UPDATE_GRIDVIEW = 1001;
	private AdView adView;
	private String dirpath;
    /**
     * Created with the activity on the main thread, so handleMessage runs there and may touch the
     * adapter. It tests arg1, not what, because the task puts UPDATE_GRIDVIEW in arg1.
     */
    Handler handler = new Handler() {
    	public void handleMessage(Message msg) {   
    		super.handleMessage(msg);
    		switch (msg.arg1) {
    		case UPDATE_GRIDVIEW :
    			// Makes the grid call getCount again, so it picks up bitmaps the task added since
    			// the last refresh.
    			adapter.notifyDataSetChanged();    			
    			break;
    	    	default:
    	    		break;
    		}
    	}
    };	    
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.thumb);
    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		Intent getintent = getIntent();
		part = getintent.getStringExtra("part");
		// The picture list is only passed on, either to the gallery on a tap or to the category
		// screen when the folder is empty.
		info_list = (PictureInfoList) getintent.getSerializableExtra("info_list");
		// Adds a banner to the adslayout container and requests an ad for it.
		adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
		if (adView != null) {
			LinearLayout layout = (LinearLayout) findViewById(R.id.adslayout);
			layout.addView(adView);
			adView.loadAd(new AdRequest());
		}								
	}	
	@Override
	protected void onStart() {
		// Runs each time the activity becomes visible, so the bitmap list and the file listing are
		// rebuilt from scratch every time.
		// Synchronized, since the background task adds to it while the grid reads it.
		bmplist = Collections.synchronizedList(new ArrayList<Bitmap>());												
		width = (int) MyDefinition_2.SCREEN.width;
		files = getPath();
		if(files.length>0) {
			adapter = new ThumbAdapter();
			GridView gridview = (GridView) findViewById(R.id.gridview);
			gridview.setAdapter(adapter);
			// The position is the adapter index, which is also the index into bmplist.
			gridview.setOnItemClickListener(new AdapterView.OnItemClickListener(){

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(ThumbActivity.this, BrowseGallery01.class);
					intent.putExtra("position", position);		
					intent.putExtra("dirpath", dirpath);
					intent.putExtra("info_list", info_list);
					startActivity(intent);					
				}
				
			});
			// Started only after bmplist and files are set, since the task copies both when it is
			// created.
			new BmpAsyncTask().execute();			
			tv_title = (TextView) findViewById(R.id.txt_grid_title);
			// In single-album mode the title is the app name; otherwise it is the album name with
			// underscores turned into spaces, so Top_Beach shows as Top Beach.
			if (MyDefinition_2.StateJudge.bSingleAlbum) {
				tv_title.setText(getResources().getString(R.string.app_name));
			}
			else {
				tv_title.setText(part.replaceAll("_", " "));			
			}
		}
		else {
			// Nothing to show: opens the category list with the same picture list and closes this
			// screen, so no adapter or task is created.
			Intent intent = new Intent().setClass(this, LVCategoryActivity.class);		
			intent.putExtra("info_list", info_list);			
			startActivity(intent);
			finish();
		}
		super.onStart();
	}
	/**
	 * Always points dirpath at the same thumbnail folder and creates it if absent; a newly created
	 * folder lists as empty, which sends onStart to the category screen.
	 */
	private File[] getPath() {
		dirpath = "/sdcard/jjwallpapers/images/sm/";
		File file = new File(dirpath);
		if (!file.exists()) {
			file.mkdirs();
		}
		File files[] = file.listFiles();		
		Log.v(TAG, "getZipPath dirpath = " + dirpath);
		return files;
	}
	class BmpAsyncTask extends AsyncTask<Void, Void, Void> {
		// The list and files of the onStart that started this task. A task still running when the
		// user comes back from the gallery goes on filling its own list, not the new grid's.
		private final List<Bitmap> list = bmplist;
		private final File[] taskfiles = files;

		@Override
		protected Void doInBackground(Void... params) {
			FileInputStream input;
			// Walks the files from last to first. With three files the order is index 2, 1, 0, so
			// the first grid cell shows the last listed file.
			for (int i = 0; i < taskfiles.length; i++) {				
				File file = taskfiles[taskfiles.length - i - 1];
				// If opening or reading throws, nothing is added for this file, so the bitmaps
				// after it sit one index lower.
				try {					
					input = new FileInputStream(file);					
					try {
						byte data[] = getBytesbyIn(input);
						list.add(BitmapFactory.decodeByteArray(data, 0, data.length));
					} finally {
						input.close();
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}	
    		    // One refresh is sent per file, even for a file that failed, so the grid grows as
    		    // the thumbnails arrive.
    		    Message msg = handler.obtainMessage();
    			msg.arg1 = UPDATE_GRIDVIEW;				    					    			
    		    handler.sendMessage(msg);						
			}
			return null;
		}
		
	}	
	/**
	 * Draws bmplist, not files: getCount follows the list as the task fills it.
	 */
	public class ThumbAdapter extends BaseAdapter{
		private int mwidth=0;
		private int mheight=0;
		public ThumbAdapter(){
			setLayoutParams();			
		}
	    public int getCount() {
	        return bmplist.size();
	    }
	    public Object getItem(int position) {
	        return position;
	    }
	    public long getItemId(int position) {
	        return position;
	    }
	    /**
	     * Picks the square size each bitmap is scaled to from the screen size class: 1 gives 75, 2
	     * gives 100, 3 gives 150 and 4 gives 600, while any other value leaves 0. The cell itself
	     * is width/3 in every case, and CENTER_CROP fits the scaled copy to it.
	     */
	    public void setLayoutParams() {
	    	final int sizeflags = MyDefinition_2.SCREEN.sizeflags;
	        Log.v(TAG , "sizeflags = " + sizeflags);
	        switch (sizeflags) {
	        	case 1: 
	        		mwidth = 75;
	        		break;
	        	case 2:
	        		mwidth = 100;
	        		break;
	        	case 3:
	        		mwidth = 150;
	        		break;
	        	case 4:{
	        		mwidth = 600;
	        		break;
	        	}
	        	default:
	        		break;
	        }
	        mheight = mwidth;
	        Log.v(TAG , "setLayoutParams mwidth = " + mwidth);
	    }
	    public View getView(int position, View convertView, ViewGroup parent) {
	        // Builds a new view on every call and ignores convertView, so each scroll scales the
	        // bitmap again.
	        ImageView imageView = new ImageView(ThumbActivity.this);
	        // A file that did not decode is null here and leaves its cell empty, so the cells
	        // keep the positions of the files.
	        Bitmap bitmap = bmplist.get(position);
	        if (bitmap != null)
	        	imageView.setImageBitmap(Bitmap.createScaledBitmap(bitmap, mwidth, mheight, true));
	        imageView.setLayoutParams(new AbsListView.LayoutParams(width/3, width/3));
	        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);	        
	        imageView.setBackgroundResource(R.drawable.paper_bg);
	        imageView.setPadding(2, 2, 2, 2);
	        return imageView;
	        
	    }
	}
	/**
	 * Reads the whole stream into memory, up to size bytes per pass. With size 1024, a 2500-byte
	 * file usually reads as 1024, 1024 and 452, then -1 ends the loop. The caller closes the
	 * stream.
	 */
	private byte[] getBytesbyIn(FileInputStream input) throws IOException {					
		ByteArrayOutputStream boutput = new ByteArrayOutputStream();
		int len;
		byte b[] = new byte[size];
		while((len = input.read(b, 0, size)) != -1) {
			boutput.write(b, 0, len);
		}	
    	byte data[] = boutput.toByteArray();
    	boutput.close();
    	return data;
	}	
}
