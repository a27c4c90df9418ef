/*
 * Shows the files of one directory in a gallery and lets the user open a full view, set the
 * selected file as wallpaper, or go on to an online category list. onCreate reads the "position"
 * and "dirpath" extras, lists the directory and wires the buttons. The set button asks for
 * confirmation, then a background thread decodes and scales the selected file and reports back
 * through the static handler. The more button runs an AsyncTask that parses a remote XML index
 * into CategoryActivity01.pinfolist, but only when CategoryActivity01.info_list is still empty,
 * before starting LVCategoryActivity.
 */
package com.sytabex.TopSceneryPic.ZipWay;

import MyDefinition.MyDefinition_2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.WelmeTo.LVCategoryActivity;
import com.WelmeTo.ThumbActivity;
import com.MySAXParser.MySAXParser;
import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.sytabex.TopSceneryPic.Gallery.MyGallery;
import com.sytabex.TopSceneryPic.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class BrowseGallery01 extends Activity
{
    private Button save_btn = null;
    private Button set_btn = null;
    private Button more_btn = null;
    
    /**
     * Filled once in onCreate from the directory listing; the adapter, the tap handler and
     * initialize all index into this same array.
     */
    private File files[];
    /**
     * Index into files, not a gallery position; onItemSelected keeps it current and initialize
     * reads it to pick the wallpaper source.
     */
    private int myposition = 0;
    private String TAG = "BrowseGallery01";
    
    private AdView adView;
    
    /** 存放主线程传来的对话框的实例 */
    private ProgressDialog setProcDialog = null;
    /** 用于在主线程中显示壁纸设置结果 */
    protected static Handler handler;
    
    /**
     * init must run before the gallery is set up so the three buttons have their widths and
     * listeners. The handler is created last, but it is only used after a wallpaper has been set.
     */
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mybrower);
        Intent intent = getIntent();
        int position = intent.getIntExtra("position", 0);
        String dirpath = intent.getStringExtra("dirpath");
        
        init();
        
        files = getZipPath(dirpath);
        MyAdapter01 adapter = new MyAdapter01(this, files);
        MyGallery gallery = (MyGallery) this.findViewById(R.id.gallery);
        gallery.setFadingEdgeLength(0);
        // A negative spacing makes neighbouring pictures overlap by 100 pixels.
        gallery.setSpacing(-100);
        gallery.setAdapter(adapter);
        // The incoming "position" is a gallery position, so with 5 files a value of 0 shows
        // files[4].
        gallery.setSelection(position);
        
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // 图库中的位置与文件数组的顺序相反
                myposition = files.length - 1 - position;
                Log.v(TAG, "onItemSelected = " + position);
                // Gallery position files.length - 1 is the last item shown, which is files[0], so
                // reaching it shows the toast.
                if (position == files.length - 1)
                {
                    String text = getResources().getString(R.string.txt_lastimage_reached);
                    Toast.makeText(BrowseGallery01.this, text, Toast.LENGTH_LONG).show();
                }
            }
            
            public void onNothingSelected(AdapterView<?> adapterview)
            {
            }
        });
        
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Intent intent = new Intent().setClass(BrowseGallery01.this, SeeActivity01.class);
                // The clicked position, since a tap on another picture comes before the gallery
                // selects it. Gallery positions run opposite to the file array.
                String filepath = files[files.length - 1 - position].getAbsolutePath();
                intent.putExtra("filepath", filepath);
                startActivity(intent);
            }
        });
        // Attaches the banner to the adlayout container and requests an ad straight away.
        adView = new AdView(this, MyDefinition_2.ADTYPE.adsize, "YOUR_AD_PUBLISHER_ID");
        if (adView != null)
        {
            RelativeLayout layout = (RelativeLayout) this.findViewById(R.id.adlayout);
            layout.addView(adView);
            AdRequest request = new AdRequest();
            adView.loadAd(request);
        }
        // Runs on the main thread because it is created there. It reads iWallWidth and
        // iWallHeight, which initialize writes on the worker thread before it sends the message.
        handler = new Handler()
        {
            public void handleMessage(Message msg)
            {
                String txt_set_success = getResources().getString(R.string.txt_set_success);
                String txt_set_wallpaper = txt_set_success + "\n" + iWallWidth + " * " + iWallHeight;
                Toast.makeText(BrowseGallery01.this, txt_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        };
    }
    
    /**
     * Returns the entries of the directory in the order File.listFiles gives them; the gallery
     * then shows them in reverse.
     */
    private File[] getZipPath(String path)
    {
        System.out.println(path);
        File dir = new File(path);
        File files[] = dir.listFiles();
        return files;
    }
    
    private void init()
    {
        save_btn = (Button) this.findViewById(R.id.save_btn);
        set_btn = (Button) this.findViewById(R.id.set_btn);
        more_btn = (Button) this.findViewById(R.id.more_btn);
        // Each button gets half the stored screen width, so a width of 480 gives 240 pixels per
        // button.
        int width = (int) (MyDefinition_2.SCREEN.width / 2.0);
        save_btn.setWidth(width);
        set_btn.setWidth(width);
        more_btn.setWidth(width);
        save_btn.setOnClickListener(new SaveButtonListener());
        set_btn.setOnClickListener(new SetButtonListener());
        more_btn.setOnClickListener(new MoreButtonListener());
    }
    
    /**
     * Opens the thumbnail screen and finishes this activity, so back does not return here.
     */
    private class SaveButtonListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            Intent intent1 = new Intent().setClass(BrowseGallery01.this, ThumbActivity.class);
            BrowseGallery01.this.startActivity(intent1);
            BrowseGallery01.this.finish();
        }
    }
    
    /**
     * Only the positive button starts setWallpaperFun; the negative button just closes the dialog.
     */
    private class SetButtonListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            new AlertDialog.Builder(BrowseGallery01.this)
                    .setTitle(BrowseGallery01.this.getResources().getString(R.string.notice))
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setMessage(BrowseGallery01.this.getResources().getString(R.string.setwpmsg))
                    .setPositiveButton(BrowseGallery01.this.getResources().getString(R.string.txt_yes), new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int whichButton)
                        {
                            setWallpaperFun();
                        }
                    }).setNegativeButton(BrowseGallery01.this.getResources().getString(R.string.txt_no), new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int whichButton)
                        {
                        }
                    }).show();
        }
    }
    
    /**
     * The category list is opened from onPostExecute, after the index has been fetched when that
     * is needed.
     */
    private class MoreButtonListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            ImageLoadTask imageLoadTask = new ImageLoadTask();
            imageLoadTask.execute();
        }
    }
    
    /**
     * Back finishes this activity directly. Every other key goes to the default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            this.finish();
            return true;
        }
        else
        {
            return super.onKeyDown(keyCode, event);
        }
    }
    
    /**
     * The progress dialog is shown on the main thread before the worker starts. The worker
     * dismisses it when initialize returns, whether the wallpaper was set or not.
     */
    public void setWallpaperFun()
    {
        setProcDialog = ProgressDialog.show(this, this.getResources().getString(R.string.txt_setWall_title), this.getResources().getString(R.string.txt_setWall_body),
                true);
        new Thread(new Runnable()
        {
            public void run()
            {
                initialize();
                setProcDialog.dismiss();
            }
        }).start();
    }
    
    /**
     * Written by the worker thread in initialize and read by the handler on the main thread.
     */
    private int iWallWidth = 0;
    private int iWallHeight = 0;
    
    /**
     * Decodes the file at myposition, scales it to twice the screen width and the full screen
     * height, and sets it as wallpaper. Open or read errors are only printed, and no message is
     * sent.
     */
    private void initialize()
    {
        // Sizes are in pixels. With width 320, height 480 and density 1.5, width is 320*1.5*2 =
        // 960 and height is 480*1.5+0.5 = 720.5, truncated to 720.
        final int width = (int) (MyDefinition_2.SCREEN.width * MyDefinition_2.SCREEN.density * 2.0);
        final int height = (int) (MyDefinition_2.SCREEN.height * MyDefinition_2.SCREEN.density + 0.5);
        File file = files[myposition];
        try
        {
            InputStream is = new FileInputStream(file);
            try
            {
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                // An entry that is no picture sets nothing.
                if (bitmap == null)
                {
                    return;
                }
                // The scaled copy ignores the source aspect ratio, so a picture is stretched to
                // the target size.
                Bitmap mbitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
                setWallpaper(mbitmap);
                
                // Both bitmaps are recycled only after setWallpaper has returned, which frees
                // their pixel memory at once rather than waiting for garbage collection.
                if (bitmap != null && !bitmap.isRecycled())
                {
                    bitmap.recycle();
                }
                if (mbitmap != null && !mbitmap.isRecycled())
                {
                    mbitmap.recycle();
                }
                // The sizes are stored before the message is sent because handleMessage reads
                // these fields on the main thread. Only a wallpaper that was set is reported.
                iWallWidth = width;
                iWallHeight = height;
                handler.sendEmptyMessage(0); // 向主线程发送消息以更新UI
            }
            finally
            {
                is.close();
            }
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Downloads the XML index and stores the parsed list in CategoryActivity01.pinfolist. On any
     * network or parse error the list keeps its previous value and the error is only printed.
     */
    private void xmlparser()
    {
        HttpURLConnection conn = null;
        InputStream input = null;
        try
        {
            String index_url = "http://wallpapers.example/wallpaperhznew/index1.xml";
            Log.v(TAG, "index_url = " + index_url);
            URL imageUrl = new URL(index_url);
            conn = (HttpURLConnection) imageUrl.openConnection();
            conn.setRequestMethod("GET");
            // Limits only the connect phase to 6 seconds; reading the stream has no timeout set
            // here.
            conn.setConnectTimeout(6000);
            conn.connect();
            input = conn.getInputStream();
            MySAXParser saxParser = new MySAXParser();
            saxParser.parse(input);
            // The result is stored in a static field so that onPostExecute, which runs on the main
            // thread, can pass it on.
            CategoryActivity01.pinfolist = saxParser.getResult();
            Log.v(TAG, "" + CategoryActivity01.pinfolist.size());
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        catch (ParserConfigurationException e)
        {
            e.printStackTrace();
        }
        catch (SAXException e)
        {
            e.printStackTrace();
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                if (input != null)
                    input.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            if (conn != null)
                conn.disconnect();
        }
    }
    
    /**
     * doInBackground does the network work off the main thread, and onPostExecute switches screens
     * on the main thread.
     */
    public class ImageLoadTask extends AsyncTask<Void, Void, Void>
    {
        @Override
        protected Void doInBackground(Void... params)
        {
            Log.v(TAG, "info_list.list.size() = " + CategoryActivity01.info_list.list.size());
            // An info_list that is already filled counts as a cache, so the index is fetched at
            // most once while it holds entries.
            if (CategoryActivity01.info_list.list.size() == 0)
            {
                xmlparser();
            }
            return null;
        }
        
        @Override
        protected void onProgressUpdate(Void... values)
        {
            super.onProgressUpdate(values);
        }
        
        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            Intent intent2 = new Intent().setClass(BrowseGallery01.this, LVCategoryActivity.class);
            // pinfolist is copied into info_list even when the fetch failed, and info_list is then
            // sent to LVCategoryActivity as an extra.
            CategoryActivity01.info_list.setList(CategoryActivity01.pinfolist);
            intent2.putExtra("info_list", CategoryActivity01.info_list);
            startActivity(intent2);
            // Finishing before the fade transition means back from the category list does not
            // return to this gallery.
            BrowseGallery01.this.finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
        
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }
    }
}
