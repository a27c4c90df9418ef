/*
 * Supplies the category grid with one cell per file in the given array, each showing the fully
 * decoded picture and a caption. The caption comes from a folder next to the file with the same
 * path minus the extension, showing that folder's name and its entry count. Recycled cells keep
 * their child views in a ViewHolder attached as the tag. setLayoutParams picks a cell width and
 * sample size from the screen size flag.
 */
package com.sytabex.TopSceneryPic.ZipWay;

import MyDefinition.MyDefinition_2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytabex.TopSceneryPic.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class CategoryAdapter01 extends BaseAdapter {
    private Context context;
    private File[] files;
    private int width;
    private int height;
    private int number;
    private int mheight;
    private int mwidth;
    private int samplesize = 0;
    
    private String TAG = "CategoryAdapter01";
    
    public CategoryAdapter01(Context context, File[] files,int width) {
        this.files = files;
        this.context = context;
        this.width = width;
        // Keeps a 240:320 ratio; for example a width of 240 gives 320.
        this.height = this.width * 320 / 240;
        this.number = files.length - 1;
    }

	public int getCount() {
		return files.length;
	}

	/**
	 * Returns the position itself rather than the file.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Flags 1 to 4 pick a width and sample size; any other flag leaves earlier values, initially
	 * 0, so mheight becomes 0. Example: flag 2 gives 150*320/240 = 200.
	 */
	public void setLayoutParams(){
		int sizeflags = MyDefinition_2.SCREEN.sizeflags;
		switch (sizeflags) {
		case 1:
			this.mwidth = 110;
			this.samplesize = 10;
			break;
		case 2:
			this.mwidth = 150;
			this.samplesize = 9;
			break;
		case 3:
			this.mwidth = 230;
			this.samplesize = 8;
			break;
		case 4:
			this.mwidth = 230;
			this.samplesize = 6;
			break;
		}
		this.mheight = this.mwidth * 320 / 240 ;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflates only when there is no view to reuse, then caches the child lookups in the tag.
		if(convertView == null){
			holder = new ViewHolder();  
            convertView = LayoutInflater.from(context).inflate(R.layout.mycategory_element, null);  
                
            holder.iv_img_cat = (ImageView)convertView.findViewById(R.id.iv_img_cat);  
            holder.tv_txt_cat = (TextView)convertView.findViewById(R.id.tv_txt_cat);  
                
            convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();  
		}
		
		// Decoded synchronously on each getView call, including for recycled cells.
		Bitmap bm = getElement(position);
		holder.iv_img_cat.setImageBitmap(bm);  
		holder.tv_txt_cat.setText(getCategoryInfo(position));
        Log.v(TAG, "getView position = " + position + "  getCategoryInfo(position) = " + getCategoryInfo(position));
        return convertView;
	}
	
	/**
	 * The default caption is the index as text. Example: "/x/Sunny_Beach.jpg" with a folder
	 * "/x/Sunny_Beach" holding 12 entries gives "Sunny Beach (12)"; subfolders are counted as
	 * entries too.
	 */
	private String getCategoryInfo(int iIndex){
		String strCateInfo = "" + iIndex;

		File file = files[iIndex];
		String strFilePath = file.getAbsolutePath();
		int iLast = strFilePath.lastIndexOf(".");
		if(iLast!=-1){
			strFilePath = strFilePath.substring(0, iLast);
			File fFolder = new File(strFilePath);
			if(fFolder.isDirectory()){
				File[] fList = fFolder.listFiles();
				String strName = fFolder.getName().replaceAll("_", " ");
				strCateInfo = strName + " (" + fList.length + ")"; 
			}
		}
		
		return strCateInfo;
	}
	
	
	/**
	 * No sample size is set, so the file decodes at full size. It returns null when the file is
	 * missing or cannot be decoded, which leaves the cell without an image.
	 */
	private Bitmap getElement(int iIndex){
			File file = files[iIndex];
		    Bitmap originalImage = null;
		    		
		    BitmapFactory.Options options = new BitmapFactory.Options();
		    options.inJustDecodeBounds = false;
		    try {
		    	FileInputStream fileinputstream = new FileInputStream(file);  
		    	try {
		    		originalImage = BitmapFactory.decodeStream(fileinputstream, null, options);
		    	} finally {
		    		fileinputstream.close();
		    	}
		    } catch (FileNotFoundException e) {  
		        e.printStackTrace();  
		    } catch (IOException e) {  
		        e.printStackTrace();  
		    }
	    
	    return originalImage;
	}
	
	public final class ViewHolder {  
        public ImageView iv_img_cat;  
        public TextView tv_txt_cat;  
    } 
}
