package com.WelneVia;

import MyDefinition.MyDefinition_2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Downloads an image, saves it re-encoded as JPEG at quality 100, and adds the saved byte count to
 * the shared load_progress counter.
 */
public class DownLoadUrl {
	private int size = MyDefinition_2.Image.ByteSize;
	public void download(String url, String path) {
		try {
			URL picUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) picUrl.openConnection();
			// Only the connect wait is limited, to 6 seconds. Reading the body has no timeout set
			// here.
			conn.setConnectTimeout(6000);
			conn.setUseCaches(false);
			int state = conn.getResponseCode();
			// Any status other than 200 writes nothing and returns without a signal.
			if (state == HttpURLConnection.HTTP_OK) {
				FileOutputStream output;
				byte data[];
				int temp;
				File file = new File(path);				
				DataInputStream datainput = new DataInputStream(new BufferedInputStream(conn.getInputStream()));
				try {
					Bitmap bitmap = BitmapFactory.decodeStream(datainput);
					// A body that is no picture writes nothing, and the target file stays as it was.
					if (bitmap != null) {
						output = new FileOutputStream(file);
						try {
							data = getBytesbyBmp(bitmap);
							DataInputStream input = new DataInputStream(new BufferedInputStream(new ByteArrayInputStream(data, 0, data.length)));		
							// Reads back into the same array it copies from, at most size bytes a
							// pass (less for a smaller picture), and adds that count to progress, so
							// progress counts saved JPEG bytes, not bytes received.
							while((temp=input.read(data, 0, Math.min(size, data.length))) != -1) {
								output.write(data, 0, temp);	
								MyDefinition_2.Image.load_progress+=temp;
							}	    			
							input.close();
						} finally {
							output.close();
						}
					}
				} finally {
					datainput.close();
					conn.disconnect();
				}
			}			
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Same steps as download, but returns the decoded bitmap. Returns null for a non-200 status, a
	 * body that is no picture, a malformed URL or an I/O error.
	 */
	public Bitmap downloadA(String url, String path) {
		Bitmap bitmap;
		try {
			URL picUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) picUrl.openConnection();
			conn.setConnectTimeout(6000);
			conn.setUseCaches(false);
			int state = conn.getResponseCode();
			if (state != HttpURLConnection.HTTP_OK) {
				bitmap = null;
			}else {
				FileOutputStream output;
				byte data[];
				int temp;
				File file = new File(path);				

				DataInputStream datainput = new DataInputStream(new BufferedInputStream(conn.getInputStream()));
				try {
					bitmap = BitmapFactory.decodeStream(datainput);
					// A body that is no picture gives null and leaves the target file as it was.
					if (bitmap != null) {
						output = new FileOutputStream(file);
						try {
							data = getBytesbyBmp(bitmap);
							DataInputStream input = new DataInputStream(new BufferedInputStream(new ByteArrayInputStream(data, 0, data.length)));		
							while((temp=input.read(data, 0, Math.min(size, data.length))) != -1) {
								output.write(data, 0, temp);	
								MyDefinition_2.Image.load_progress+=temp;
							}	    			
							input.close();
						} finally {
							output.close();
						}
					}
				} finally {
					datainput.close();
					conn.disconnect();
				}
			}
		} catch (MalformedURLException e) {
			bitmap = null;
			e.printStackTrace();
		} catch (IOException e) {
			bitmap = null;
			e.printStackTrace();
		}
		return bitmap;		
	}			    

    private byte[] getBytesbyBmp(Bitmap bitmap) {
		ByteArrayOutputStream baos=new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);		
		byte[] bytes=baos.toByteArray();
		return bytes;
    }
}
