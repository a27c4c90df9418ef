/*
 * Shows a scrolling list of picture categories from a list that CategoryActivity01 has already
 * filled, together with a banner ad. Each row's thumbnail is read from a file in the temp
 * directory on external storage, and a loading placeholder is shown when the file is not there
 * yet. A single background executor fetches URLs in batches and posts the new row count to a
 * UI-thread Handler. The Handler raises iCurrent, redraws the list and either queues the next
 * batch or ends loading. The static MyDefinition_2.StateJudge.isloading flag keeps onCreate and
 * the scroll listener from starting a chain while one is running.
 */
package com.WelmeTo;

import MyDefinition.MyDefinition_2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.WelneVia.GetUrlPicture;
import com.MyInfo.PictureInfo;
import com.MyInfo.PictureInfoList;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.sytabex.TopSceneryPic.R;
import com.sytabex.TopSceneryPic.ZipWay.CategoryActivity01;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LVCategoryActivity extends Activity {
	
	private List<PictureInfo> pinfolist;
	private ListAdapter adapter;
	/**
	 * iCurrent is both the number of rows that getSize allows and the index of the next URL to
	 * fetch, while iTotals is the batch size.
	 */
	private int iCurrent,iTotals;           //iCurrent表示From int iTotals，表示Count
	private View loadingView;
	private LoadRunnable loadRunnable;
	
	private PictureInfoList info_list;
	private ListView listview;
	private TextView tv_title;
	private String TAG = "LVCategoryActivity";
	private GetUrlPicture gup = new GetUrlPicture();
	
	private AdView adView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listview_category);
		
		// CategoryActivity01.info_list must already be set before this activity starts, because
		// getList is called on it directly.
		info_list = CategoryActivity01.info_list;
		pinfolist = info_list.getList();
		
		init();
		loadRunnable = new LoadRunnable();
		
		System.out.println(MyDefinition_2.StateJudge.isloading);
		// isloading is static, so it is shared across activity instances; if an earlier chain has
		// not cleared it, no batch starts here.
		if (MyDefinition_2.StateJudge.isloading == false) {
			loadNext();
		}
		/****************广告********************************/
		this.adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
		LinearLayout layout = (LinearLayout) findViewById(R.id.adslayout);
		layout.addView(adView);
		adView.loadAd(new AdRequest());
	}
	//初始化
	private void init() {
		// The starting row count and fetch index come from the shared MyDefinition_2.Image.count
		// rather than from zero.
		iCurrent = MyDefinition_2.Image.count;System.out.println("iCurrent="+iCurrent);
		iTotals = 1;
		
		tv_title = (TextView) this.findViewById(R.id.txt_listview_title);
		tv_title.setText(getResources().getString(R.string.app_name));
		
		LayoutInflater inflate = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		loadingView = inflate.inflate(R.layout.isloading, null);
		
		adapter = new ListAdapter(this);
		listview = (ListView) this.findViewById(R.id.listview_spot);
		// The footer is added before setAdapter, and the false argument makes it unselectable, so
		// click positions stay within pinfolist.
		listview.addFooterView(loadingView, null, false);
		listview.setAdapter(adapter);
		listview.setOnScrollListener(new MyScrollListener());
		listview.setOnItemClickListener(new ListviewItemClickListener());    //item点击事件
	}
	//获取页面上数据数目
	private int getSize() {
		if (pinfolist != null) {
			if (pinfolist.size() <= 0)
				return 0;
			// Example with 20 entries: iCurrent 3 gives 6 rows, iCurrent 10 gives 10, iCurrent 25
			// gives 20. A list of 4 gives 4 rows. A null or empty list gives 0 rows.
			if (iCurrent < 6) {            //默认显示6个item；判断listview中item的数量
				return pinfolist.size() < 6 ? pinfolist.size() : 6;
			} else if (iCurrent >= pinfolist.size()) {
				
				return pinfolist.size();
			} else {
				return iCurrent;
			}
		} else {
			return 0;
		}
		
	}
	//核心重点加载
	private void loadNext() {
		// This is the only caller of loadBitmap, and it is reached from onCreate, the scroll
		// listener and the UPDATE_LISTVIEW handler.
		loadRunnable.loadBitmap();        //开始加载图片
	}
	
	
	
	/*
	 * ListView的Item点击事件
	 */
	class ListviewItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {			
			Intent intent = new Intent(LVCategoryActivity.this, MiddlePicture.class);
			// The click position is used directly as an index into pinfolist, because rows are
			// shown in list order.
			String name = pinfolist.get(position).getName();
			intent.putExtra("name", name);
			startActivity(intent);
		}
	}
	/*
	 * 继承BaseAdapter类来实现ListView
	 */
	public class ListAdapter extends BaseAdapter {
		private Context context;
		public ListAdapter(Context context) {
			this.context = context;
		}
	
		@Override
		public int getCount() {
			// The count grows as the handler raises iCurrent, so notifyDataSetChanged reveals the
			// new rows.
			return getSize();
		}
	
		@Override
		public Object getItem(int position) {
			// This returns the position rather than a PictureInfo, so callers must look up
			// pinfolist themselves.
			return position;
		}
	
		@Override
		public long getItemId(int position) {
			return position;
		}
	
		public final class ViewHolder{
			public ImageView list_iv_item;
			public TextView list_name_item;
			public TextView list_count_item;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(LVCategoryActivity.this).inflate(R.layout.listview_category_item, null);
				holder.list_iv_item = (ImageView) convertView.findViewById(R.id.list_iv_item);
				holder.list_name_item = (TextView) convertView.findViewById(R.id.list_name_item);
				holder.list_count_item = (TextView) convertView.findViewById(R.id.list_count_item);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			
			try {
				String strUrl = pinfolist.get(position).getUrl();
				String strFileName = strUrl.substring(strUrl.lastIndexOf("/"));
				File file = new File("/sdcard/jjwallpapers/temp/"+strFileName);
				// When the file is missing, the placeholder is shown; each later
				// notifyDataSetChanged rebinds the row and checks for the file again.
				if (file.exists()) {
					FileInputStream input = new FileInputStream(file);
					Bitmap bm = BitmapFactory.decodeStream(input);
					holder.list_iv_item.setImageBitmap(bm);
					input.close();
				} else {
					holder.list_iv_item.setImageResource(R.drawable.loading_src);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			holder.list_name_item.setText(getCategoryName(position));             //类别
			holder.list_count_item.setText(getCategoryCount(position)+context.getResources().getText(R.string.txt_pics));    //每类类别图片张数
			
			
			return convertView;
		}
		//获取某图片种类的名字
		private String getCategoryName(int iIndex) {
			PictureInfo pictureinfo = pinfolist.get(iIndex);
			return pictureinfo.getName();
		}
		//获取某图片种类下图片的张数
		private String getCategoryCount(int iIndex) {
			PictureInfo pictureinfo = pinfolist.get(iIndex);
			return pictureinfo.getCount();
		}
		
	}
	
	/*
	 * 延迟加载图片
	 */
	private class LoadRunnable
	{
		/**
		 * A single worker thread runs submitted batches one at a time in the order they were
		 * submitted.
		 */
		private ExecutorService executorService = Executors.newSingleThreadScheduledExecutor();
		private int i;
		private int number;
		private GetUrlPicture gup = new GetUrlPicture();
		/**
		 * The return value is always null and no caller uses it; the work happens on the executor.
		 */
		public Bitmap loadBitmap() {
			// Set here, on the UI thread, so no scroll can queue a second batch before this one runs.
			MyDefinition_2.StateJudge.isloading = true;
			executorService.submit(new Runnable()
			{
                @Override
                public void run()
                {
                    try
                    {
                    	System.out.println(MyDefinition_2.Image.count + " " + listview.getCount());
                        MyDefinition_2.StateJudge.isloading = true;          
                        // For example, iCurrent 6, iTotals 1 and 20 entries give number 7, so only
                        // index 6 is fetched; with 7 entries, number equals the size and loading
                        // ends.
                        number = (iCurrent + iTotals) >= pinfolist.size() ? (pinfolist.size())
									: (iCurrent + iTotals);
											
						// If iCurrent is already at or past the list size, number is clamped to
						// the size, no fetch runs, and LOADEND_LISTVIEW is sent at once.
						for (i = iCurrent; i < number; i++) 
						{
							gup.saveurlbmp(pinfolist.get(i).getUrl());
						}
                    }
                    catch (Exception e)
                    {
                        // The rethrown exception stays inside the executor's task, but the finally
                        // block below still posts the message.
                        throw new RuntimeException(e);
                    }
                    finally
                    {
                    	// finally runs whether or not a fetch threw, so a message carrying number is
                    	// always posted. The handler clears the flag at the end, on the UI thread.
    					// Reaching the list size ends loading. Otherwise the handler advances
    					// iCurrent and queues the next batch, so batches chain without further
    					// scrolling.
    					if (number == pinfolist.size() ) {
    						
    						Message msg = handler.obtainMessage();
    						msg.what = LOADEND_LISTVIEW;
    						
    						msg.arg1 = number;
    						msg.sendToTarget();
    					} else {
    						Message msg = handler.obtainMessage();
    						msg.what = UPDATE_LISTVIEW;
    						msg.arg1 = number;
    						msg.sendToTarget();
    					}
                    }
                }
            });
			return null;
		}
	}
	
	/*
	 * listview滚动条监听；
	 */
	
	class MyScrollListener implements AbsListView.OnScrollListener {
	
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		// 当listView滚动过程中会不断监听该方法；
		// firstVisibleItem:当前一屏显示的第一个list下标，
		// visibleItemCount:当前一屏显示的list个数，
		// totalItemCount:总共的list个数；
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,	int visibleItemCount, int totalItemCount) {
			Log.d("ye", firstVisibleItem + " " + visibleItemCount + " "+ totalItemCount);
	
			// 保证listview不为空；
			if (totalItemCount > 0&& listview != null
			// 保证本业务聚集的listview项目存在
			// 且数据尚未添加完成；
					&& adapter.getCount() < pinfolist.size()
					// 且最后一项被看到；
					&& adapter.getCount() == firstVisibleItem
							+ visibleItemCount
					// 最后一项有数据
					&& adapter.getCount() != 0) {
	
				Log.d("ye", "adapter.count=" + adapter.getCount());
				// During a chain the flag stays true until LOADEND_LISTVIEW, so scrolling cannot
				// start a second chain.
				if (MyDefinition_2.StateJudge.isloading == false) {
					loadNext();
				}
			}
		}
	
	}
	/**
	 * The handler is created with the activity on the main thread, so its messages from the
	 * executor are handled on the UI thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPDATE_LISTVIEW:
				// Setting iCurrent to number both adds rows and moves the next batch's start,
				// which the loadNext call then queues.
				iCurrent = msg.arg1;			
				adapter.notifyDataSetChanged();
				loadNext();				
				break;
			case LOADEND_LISTVIEW:
				iCurrent = msg.arg1;			
				// Clearing the flag and removing the footer happen only here, once every entry has
				// been fetched.
				MyDefinition_2.StateJudge.isloading = false;
				listview.removeFooterView(loadingView);
				adapter.notifyDataSetChanged();				
				break;
			default:
				break;
			}
		}

	};
	/**
	 * These codes separate a mid-chain batch from the last one in handleMessage.
	 */
	public static final int UPDATE_LISTVIEW = 1001;
	public static final int LOADEND_LISTVIEW = 1003;	
}
