/*
 * Lists picture categories parsed from the bundled asset index1.xml, showing each category's name
 * and count. An AsyncTask downloads one thumbnail per index from picture_url while a progress
 * dialog is shown. After each download the whole SimpleAdapter is rebuilt, so thumbnails appear as
 * they arrive. Clicking a row opens MiddlePicture with the row's position and category name.
 */
package com.WelmeTo;

import MyDefinition.MyDefinition_2;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.MyInfo.PictureInfo;
import com.MySAXParser.MySAXParser;
import com.sytabex.TopSceneryPic.R;
import com.sytabex.TopSceneryPic.ZipWay.MainActivity01;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class PictureInfoActivity extends ListActivity{
	
	private ListView listview;
	private ProgressDialog pd;
	private boolean flags;
	/**
	 * The value is read when the activity is built, and it sets both the drawables length and the
	 * number of downloads.
	 */
	private int count = MyDefinition_2.Category.count;
	
	List<PictureInfo> pinfolist = new ArrayList<PictureInfo>();   //图片类别的最新信息
	
	private String[] picture_url = {
			"http://images.example/wallpaperhz/car.jpg",
			"http://images.example/wallpaperhz/cartoon.jpg",
			"http://images.example/wallpaperhz/games.jpg"
			};
	
	
	/**
	 * Slot i holds the thumbnail for pinfolist entry i, and slots stay null until they are
	 * downloaded or when a download fails.
	 */
	private Drawable[] drawables = new Drawable[count];	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		MainActivity01.measureScreen(this);
		setContentView(R.layout.picture_info);
		
		init();
		xmlparser();
		
		setSimpleAdapter();
		new ImageLoadTask().execute();
		
		
	}	
	
	private void init()
	{
		listview = (ListView) findViewById(android.R.id.list);
	}
	
	
	private void setSimpleAdapter()
	{
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		int i = 0;
		
			// The counter i pairs each category with the drawable at the same index, so order must
			// match pinfolist.
			for (PictureInfo pictureinfo : pinfolist)
			{
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("image", drawables[i]);
				map.put("name", pictureinfo.getName());
				map.put("count", pictureinfo.getCount()+" \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
				list.add(map);
				i++;
			}
		SimpleAdapter simpleadapter = null;
		
		// Until the first image arrives, flags is false and only name and count are bound; after
		// that, the "image" key is bound to the ImageView.
		if (flags == false)
		{
			simpleadapter = new SimpleAdapter(
					this,
					list,
					R.layout.picture_info_item,
					new String[] {"name", "count"},
					new int[] {R.id.pictureinfo_name, R.id.pictureinfo_count}
					); 
		}
		else
		{
			simpleadapter = new SimpleAdapter(
					this,
					list,
					R.layout.picture_info_item,
					new String[] {"image", "name", "count"},
					new int[] {R.id.pictureinfo_imagerview, R.id.pictureinfo_name, R.id.pictureinfo_count}
					);
		}
		
		simpleadapter.setViewBinder(new SimpleAdapter.ViewBinder()
		{		
			@Override
			public boolean setViewValue(View view, Object data,String textRepresentation)
			{
	
				boolean bind = false;
				
				// Returning false hands the view back to SimpleAdapter's own binding, which is how
				// the name and count text views get their values.
				if ((view instanceof ImageView) && (data instanceof Drawable))
				{
					ImageView iv = (ImageView) view;
					
					iv.setImageDrawable((Drawable) data);
					bind = true;
				}
				else
				{
					bind = false;
				}
				
				return bind;
			}
		});
		setListAdapter(simpleadapter);
	}
	
	/*
	 * 任务类AsyncTask<Params, Progress, Result>，各个位置上的参数有它们的类型来确定
	 * 该异步任务在后台加载图片，并且在用户界面中显示一个进度条
	 */
	public class ImageLoadTask extends AsyncTask<Void, Void, Void>
	{

		@Override
		protected Void doInBackground(Void... params)
		{
			// The loop runs count times and publishes progress after each image, whether or not
			// that image loaded.
			for (int i=0; i<count; i++)
			{
				drawables[i] = loadImageFromUrl(picture_url[i]);	//取得drawable对象	
				publishProgress();
			}
			
			return null;
		}
		
		/*
		 * 在doInBackground方法中执行底层API的publishProgress方法时，所触发的方法，该方法运行在UI主线程中，
		 * 因此可以去操作一些UI构件
		 */
		@Override
		protected void onProgressUpdate(Void... values)
		{			
			super.onProgressUpdate(values);
			// Each update rebuilds the adapter from every drawable loaded so far.
			flags = true;
			
			PictureInfoActivity.this.setSimpleAdapter();
		}
		
		@Override
		protected void onPostExecute(Void result)
		{			
			super.onPostExecute(result);
			
			// pd is set in onPreExecute, which always runs before this method, so it is not null
			// here.
			PictureInfoActivity.this.pd.dismiss();			
		}
		
		@Override
		protected void onPreExecute()
		{			
			super.onPreExecute();
			
			PictureInfoActivity.this.pd = ProgressDialog.show(PictureInfoActivity.this,
					null, 
					PictureInfoActivity.this.getResources().getText(R.string.loading_picture_body),
					true);
		}
		
	}
	
	private void xmlparser()
	{
		InputStream input = null;
		MySAXParser saxparser = null;	
		
		try 
		{
			input = this.getAssets().open("index1.xml");
			saxparser = new MySAXParser();	
			saxparser.parse(input);
			// pinfolist is replaced only after a successful parse; on any exception it keeps the
			// empty list, and no rows are shown.
			pinfolist = saxparser.getResult();
			
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}
	}

	
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		Intent intent = new Intent().setClass(this, MiddlePicture.class);
		// position is passed along with name, unlike the other list screen, which sends only name.
		intent.putExtra("position", position);
		intent.putExtra("name", pinfolist.get(position).getName());
		startActivity(intent);
		super.onListItemClick(l, v, position, id);
	}


	protected Drawable loadImageFromUrl(String imageUrl)
	{
		InputStream input = null;
		try  
        {
            input = new URL(imageUrl).openStream();
            // Drawable.createFromStream decodes the stream, and "image.png" serves only as its
            // source name.
            return Drawable.createFromStream(input, "image.png");
        }
        catch (Exception e)
        {
            // A failed download leaves that row without a thumbnail; the loop goes on.
            e.printStackTrace();
            return null;
        }
        finally
        {
            if (input != null)
                try { input.close(); } catch (IOException e) { e.printStackTrace(); }
        }
	}
}
