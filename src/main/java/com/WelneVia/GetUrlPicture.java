/*
 * Fetches pictures over HTTP with a six-second connect timeout and HTTP caching turned off.
 * geturlbmp buffers the whole response and decodes it, returning null on a non-200 status, a body
 * that is no picture, or an error. saveurlbmp streams the raw body to a file in a fixed temp
 * folder, and getfilesize only reads the Content-Length header.
 */
package com.WelneVia;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

public class GetUrlPicture {
	
	public Bitmap geturlbmp(String url) {
		byte data[];
		Bitmap bitmap = null;
		try {
			URL imageUrl = new URL(url);		
			HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();

			conn.setConnectTimeout(6000);

			conn.setUseCaches(false);
			// Sends the request; anything but 200 leaves bitmap null and skips reading the body.
			int xiangying = conn.getResponseCode();
			if (xiangying != HttpURLConnection.HTTP_OK) {	
				bitmap = null;
			}
			else {				
				BufferedInputStream binput = new BufferedInputStream(conn.getInputStream());			
				try {
					data = getBytes(binput);
					// Null when the bytes are no picture.
					bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				} finally {
					binput.close();
					conn.disconnect();
				}
			}			
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (ProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}	
		return bitmap;
	}
	/**
	 * Returns the Content-Length value, -1 when the server sends none, and 0 when the URL is
	 * malformed or connecting fails.
	 */
	public int getfilesize(String url) {
		int size=0;
		try {
			URL imageUrl = new URL(url);		
			HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
			size=conn.getContentLength();			
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}	
		return size;
		
	}
	/**
	 * Collects the stream in 1024-byte passes until read returns -1.
	 */
	private byte[] getBytes(BufferedInputStream binput) throws IOException {
		ByteArrayOutputStream boutput = new ByteArrayOutputStream();
		int len;
		byte b[] = new byte[1024];
		while((len = binput.read(b, 0, 1024)) != -1) {
			boutput.write(b, 0, len);
			boutput.flush();
		}	
    	byte data[] = boutput.toByteArray();
    	boutput.close();
    	return data;
	}			
	public void saveurlbmp(String url) {
		String strPath = "/sdcard/jjwallpapers/temp/";
    	// Keeps the last path part together with its slash: for a URL ending in /pics/a.jpg, the
    	// file is the temp folder plus /a.jpg. A URL with no slash makes lastIndexOf return -1,
    	// and substring then throws before the try.
    	String strFileName = url.substring(url.lastIndexOf("/"));
	    File file = new File(strPath + strFileName);	 
	    Log.v("CategoryActivity01", "url = " + url); 
	    Log.v("CategoryActivity01", "file.getAbsolutePath() = " + file.getAbsolutePath());        
		try {
			URL imageUrl = new URL(url);		
			HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();

			conn.setConnectTimeout(6000);

			conn.setUseCaches(false);
			int xiangying = conn.getResponseCode();
			// Only a 200 response creates the file; any other status writes nothing.
			if (xiangying == HttpURLConnection.HTTP_OK) {				
				BufferedInputStream binput = new BufferedInputStream(conn.getInputStream());
				int temp;
				try {
					// Throws FileNotFoundException, caught below, if the temp folder does not
					// exist, since nothing here creates it.
					FileOutputStream output = new FileOutputStream(file);
					try {
						byte data[] = new byte[4096];
						while((temp=binput.read(data, 0, 4096)) != -1) {
							output.write(data, 0, temp);
						}
					} finally {
						output.close();
					}
				} finally {
					binput.close();
				}
			}												
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}						
	}			
}
