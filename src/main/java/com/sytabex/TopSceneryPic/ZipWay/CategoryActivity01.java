/*
 * Shows the .JPG files found directly inside a folder, whose path arrives in the "part" extra, as
 * a grid, and opens BrowseGallery01 on the tapped file's path with its extension removed. onCreate
 * reads the extra, attaches an ad banner, wires the two buttons and prepares the storage folders.
 * onStart rescans the folder and rebuilds the grid each time the activity becomes visible. The
 * "more" button runs ImageLoadTask, which fetches an XML index in the background only when the
 * static info_list is empty, then hands info_list to LVCategoryActivity. Back opens one of two
 * exit dialogs, chosen by a string resource.
 */
package com.sytabex.TopSceneryPic.ZipWay;

import MyDefinition.MyDefinition_2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.WelmeTo.LVCategoryActivity;
import com.WelmeTo.ThumbActivity;
import com.MyInfo.PictureInfo;
import com.MyInfo.PictureInfoList;
import com.MySAXParser.MySAXParser;
import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.sytabex.TopSceneryPic.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class CategoryActivity01 extends Activity {
	/**
	 * Static, so it outlives this activity; xmlparser replaces it and onPostExecute copies it into
	 * info_list.
	 */
	public static List<PictureInfo> pinfolist = new ArrayList<PictureInfo>();
	/**
	 * Static and shared; ImageLoadTask checks its list size to decide whether a new download is
	 * needed.
	 */
	public static PictureInfoList info_list = new PictureInfoList();
	private TextView tv_title;
	private Button save_btn = null;
	private Button more_btn = null;
	
	private String TAG = "CategoryActivity01";
	
	/**
	 * Set in onCreate and scanned by getZipPath in onStart, so onCreate must run first.
	 */
	private String strZipPath = "";
	/**
	 * Filled by getZipPath and given to the adapter as the same array, so a grid position indexes
	 * it directly in the click handler.
	 */
	private File[] fFileList = null;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mycategory);
        //----- 接受上一層傳入資料	
    	Intent intent = this.getIntent();
    	strZipPath = intent.getStringExtra("part");  
    	Log.v(TAG, " strZipPath = " + strZipPath); 
    	
        // 廣告
		adView = new AdView(this, MyDefinition_2.ADTYPE.adsize, "YOUR_ADMOB_PUBLISHER_ID");
    	if(adView != null){
    		RelativeLayout layout = (RelativeLayout) findViewById(R.id.layad);
    		if(layout != null)
    			layout.addView(adView);
    		else
    			Log.v(TAG, "layout is null");
            AdRequest request = new AdRequest();
            adView.loadAd(request);
    	}
    	
    	tv_title = (TextView)findViewById(R.id.txt_grid_title);
    	tv_title.setText(getResources().getString(R.string.app_name));
    	save_btn = (Button)this.findViewById(R.id.save_btn);
    	more_btn = (Button)this.findViewById(R.id.more_btn);
    	//点击事件
    	save_btn.setOnClickListener(new SaveButtonListener());
    	more_btn.setOnClickListener(new MoreButtonListener());
    	
    	init();
    	CreateFolder();
    }
    
    @Override
    protected void onStart() {
    	// The adapter uses this as the cell width and derives a height of width*320/240 from it.
    	int width = (int) MyDefinition_2.SCREEN.width;
		// Runs on every start, so coming back from another activity picks up files added to the
		// folder since.
		final File[] files = getZipPath();

		CategoryAdapter01 ad = new CategoryAdapter01(CategoryActivity01.this, files, width);
	    GridView gridview = (GridView) findViewById(R.id.gridview);
	    gridview.setAdapter(ad);
	    gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Example: "/x/Beach.jpg" becomes "/x/Beach", the folder BrowseGallery01 receives
				// as "dirpath".
				String strFoldPath = fFileList[position].getAbsolutePath();
				int iLast = strFoldPath.lastIndexOf(".");
				// Without a dot the full path is passed unchanged.
				if(iLast>-1)
					strFoldPath = strFoldPath.substring(0, iLast);
				
				Intent intent = new Intent(CategoryActivity01.this, BrowseGallery01.class);
				// The gallery always opens at its first image.
				intent.putExtra("position", 0);
				intent.putExtra("dirpath", strFoldPath);
				startActivity(intent);
			}
	    });
		super.onStart();
    }
    
    /**
     * Two passes, first counting and then filling, so the returned array has exactly one slot per
     * match. Matching is case-insensitive: "a.jpg" and "B.JPG" both count, "c.jpeg" does not, and
     * subdirectories are skipped. The order is whatever listFiles returns.
     */
    private File[] getZipPath(){
		File file = new File(strZipPath);
		File[] f = file.listFiles();
		
		int iFileCount = 0;
		for(int i=0;i<f.length;i++){
			File fTemp = f[i];
			if(fTemp.isFile()){
				String strName = fTemp.getName().toUpperCase();
				if(strName.endsWith(".JPG"))
					iFileCount++;
			}
		}
		Log.v(TAG, " iFileCount = " + iFileCount);
		// Replaces the field on every call, so the click handler always reads the latest scan.
		fFileList = new File[iFileCount];
		iFileCount = 0;
		for(int i=0;i<f.length;i++){
			File fTemp = f[i];
			if(fTemp.isFile()){
				String strName = fTemp.getName().toUpperCase();
				if(strName.endsWith(".JPG")){
					fFileList[iFileCount] = fTemp; 
					iFileCount++;
				}
			}
		}
    	return fFileList;
	}
    
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Empties the thumbnail list shared through MyDefinition_2 when this activity is
    	// destroyed.
    	MyDefinition_2.ThumbImages.thumb_list.clear();
    }

	/**
	 * The positive button only finishes; the negative one opens the market page for this package
	 * and then finishes.
	 */
	public void quitSystem()
	{
		// Final so the anonymous listener below can capture it.
		final String packagename = this.getPackageName();
		//----
		new AlertDialog.Builder(this)
		  .setTitle(getResources().getString(R.string.txt_cquit_title))
		  .setMessage(getResources().getString(R.string.txt_crate))
		  .setIcon(R.drawable.icon)
		  .setPositiveButton(getResources().getString(R.string.btn_crate_quit),
			new DialogInterface.OnClickListener (){
				public void onClick(DialogInterface dialog, int whichButton)
		        {					
					CategoryActivity01.this.finish();
				}
			}
		  )
		  .setNegativeButton(getResources().getString(R.string.btn_crate),
			new DialogInterface.OnClickListener (){
				public void onClick(DialogInterface dialog, int whichButton)
		        {					
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://market.android.com/details?id=" + packagename + "&feature=search_result"));
			        startActivity(intent);
			        CategoryActivity01.this.finish();
				}
			}
		  )
		  .show();
	}
	/**
	 * Plain exit confirmation: "yes" finishes the activity.
	 */
	public void quitSystemNoRate()
	{
		new AlertDialog.Builder(this)
		  .setTitle(getResources().getString(R.string.txt_cquit_title))
		  .setMessage(getResources().getString(R.string.txt_cquit_body))
		  .setIcon(R.drawable.icon)
		  .setPositiveButton(getResources().getString(R.string.txt_yes),
			new DialogInterface.OnClickListener (){
				public void onClick(DialogInterface dialog, int whichButton)
		        {
					CategoryActivity01.this.finish();					
				}
			}
		  )
		  .setNegativeButton(getResources().getString(R.string.txt_no),
			new DialogInterface.OnClickListener (){
				// Empty on purpose: the dialog closes by itself and the activity stays.
				public void onClick(DialogInterface dialog, int whichButton)
		        {
				}
			}
		  )
		  .show();
	}
	
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean b = false;
		// Returning true consumes Back, so the activity is not finished directly; the dialog
		// decides. Other keys go to the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			String strRateYes = getResources().getString(R.string.b_crate_on);
			// The rating dialog is used when the resource equals "Y" ignoring case, so "y" counts
			// too.
			if(strRateYes.toUpperCase().equals("Y")){
				quitSystem();
			}else{
				quitSystemNoRate();
			}
			b = true;
		}
	    else
	    	b = super.onKeyDown(keyCode, event);
	    
	    return b;
	}
	
	/**
	 * mkdirs also creates missing parents, so making sm_dir already creates images/. After the
	 * folders exist, each entry of the temp folder is deleted and the result of delete is ignored.
	 */
	private void CreateFolder() {
		File sm_dir = new File("/sdcard/jjwallpapers/images/sm/");         // 小圖目錄
		File lg_dir = new File("/sdcard/jjwallpapers/images/");            // 大圖目錄
		File cg_dir = new File("/sdcard/jjwallpapers/images/change/");     // 切換桌布目錄
		File tp_dir = new File("/sdcard/jjwallpapers/temp/");              // 暫存目錄
		
	    if (!sm_dir.exists()) sm_dir.mkdirs();
	    if (!lg_dir.exists()) lg_dir.mkdirs(); 
	    if (!cg_dir.exists()) cg_dir.mkdirs();
	    if (!tp_dir.exists()) tp_dir.mkdirs();
	    File file = new File("/sdcard/jjwallpapers/temp/");
  	    File[] files = file.listFiles();
	    if(file.exists()){
   		for(int i=0;i<files.length;i++){
   			files[i].delete();
   		}
	  }
	}
	
	
	 /* 初始化進度條 */
	private ProgressBar progressbar;
	private AdView adView;
	private String dirpath;
    private void init(){		
	  progressbar = (ProgressBar) findViewById(R.id.progress_bar);
    }
	
    /**
     * Blocking HTTP GET followed by SAX parsing, so it must run off the main thread; ImageLoadTask
     * calls it from doInBackground. On any caught exception pinfolist keeps its previous contents,
     * and the finally block always closes the stream and disconnects.
     */
    private void xmlparser()
    {    	
        HttpURLConnection conn = null;
        InputStream input = null;
        try{
        	String index_url = "http://wallpapers.example/wallpaperhznew/index1.xml";
	        Log.v(TAG, "index_url = " + index_url);
	        URL imageUrl = new URL(index_url);
	        conn = (HttpURLConnection) imageUrl
	                .openConnection();
	        conn.setRequestMethod("GET");
	        // Only the connect timeout is set, at 6000 ms.
	        conn.setConnectTimeout(6000);
	        conn.connect();
	        input = conn.getInputStream();
	        MySAXParser xmlreader = new MySAXParser();
	        xmlreader.parse(input);
	        // Replaces the static list with the parser's result.
	        pinfolist = xmlreader.getResult();
	        Log.v(TAG, "" + pinfolist.size());
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            try {
                if (input != null)
                    input.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (conn != null)
                conn.disconnect();
        }
	}
    
	public class ImageLoadTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
        	Log.v(TAG, "info_list.list.size() = " + info_list.list.size());
        	// When the list is already filled the download is skipped, and onPostExecute passes on
        	// the current pinfolist.
        	if(info_list.list.size() == 0)
        		xmlparser();
        	return null;
        }
        @Override
        protected void onProgressUpdate(Void... values) {
        	super.onProgressUpdate(values);
        }
        @Override
        protected void onPostExecute(Void result) {
        	super.onPostExecute(result);
			
			// onPostExecute runs on the UI thread, so starting an activity here is allowed.
			Intent intent2 = new Intent().setClass(CategoryActivity01.this,LVCategoryActivity.class);
			info_list.setList(pinfolist);
			// putExtra takes info_list as a Serializable or Parcelable object.
			intent2.putExtra("info_list", info_list);
			startActivity(intent2);
			overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out); 
        }
 
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    private class SaveButtonListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			Intent intent1 = new Intent().setClass(CategoryActivity01.this,ThumbActivity.class);
			startActivity(intent1);
		}
	}
    
    private class MoreButtonListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// An AsyncTask can execute only once, so each tap creates a new one.
			ImageLoadTask task = new ImageLoadTask();
			task.execute();
		}
	}
    
}
