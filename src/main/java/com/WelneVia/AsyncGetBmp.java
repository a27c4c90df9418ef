/*
 * Loads a picture from a local file path, falling back to a download that also saves the file.
 * When image_path exists, loadBitmap decodes it on the calling thread and returns it without using
 * the callback. Otherwise it returns null, and a job on a two-thread pool fetches imageUrl through
 * GetUrlPicture and writes it to image_path as JPEG. The job then hands the bitmap to the callback
 * through the handler, on the thread that created this object, so later calls for the same path
 * read the file.
 */
package com.WelneVia;

import MyDefinition.MyDefinition_2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncGetBmp
{
    private int size = MyDefinition_2.Image.ByteSize;
    
    /**
     * Number of pool threads, so at most two downloads run at once.
     */
    private int cachecount = 2;
    private ExecutorService executorService = Executors.newFixedThreadPool(cachecount);
    //异步调用返回结果
    private final Handler handler = new Handler();
    private GetUrlPicture gup = new GetUrlPicture();
  
    //回调接口
    public interface ImageCallback {
        /**
         * Called only after a download, never for a picture already on disk.
         */
        public void imageLoaded(Bitmap bitmap);
    }  
  
    public Bitmap loadBitmap(String image_path, final String imageUrl, final ImageCallback callback) {
        // Local to this call: a worker still downloading for an earlier call keeps its own path.
        final File file = new File(image_path);
        Bitmap bitmap = null;
        if (file.exists()) {
       		try {									
        		FileInputStream input = new FileInputStream(file);
        		try {
        			byte data[] = getBytesbyIn(input);
        			// Null when the file holds no picture, and that null is returned as is.
        			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        		} finally {
        			input.close();
        		}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} 
        }
        else {
            executorService.submit(new Runnable() {
                public void run() {
                    try {
                    	final Bitmap bitmap = gup.geturlbmp(imageUrl);         		
						// Re-encoded as JPEG at quality 100 and saved in that form, not as the
						// bytes the server sent.
						byte data[] = getBytesbyBmp(bitmap);
	        			FileOutputStream output = new FileOutputStream(file);
	        			try {
	        				DataInputStream in = new DataInputStream(new BufferedInputStream(new ByteArrayInputStream(data, 0, data.length)));
	        				int temp;
	        				// A picture under size bytes is read in one piece that fits its array.
	        				while((temp=in.read(data, 0, Math.min(size, data.length))) != -1) {
	        					output.write(data, 0, temp);
	        				}
	        			} finally {
	        				output.close();
	        			}
	        			// Posted after the file is closed, so the callback runs on the handler's
	        			// thread.
	        			handler.post(new Runnable() {
		                    public void run() {
		                        callback.imageLoaded(bitmap);
		                    }
		                });
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            });
        }
        return bitmap;
    }
    private byte[] getBytesbyBmp(Bitmap bitmap) {
		ByteArrayOutputStream baos=new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		byte[] bytes=baos.toByteArray();
		return bytes;
    }
	/**
	 * Reads the whole file into memory in passes of up to size bytes; the caller closes the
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
