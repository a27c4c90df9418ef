/*
 * Immutable value for one category, built by MySAXParser from an element's name, count and url
 * attributes. The count stays text as parsed, and an attribute the element lacks arrives as null.
 */
package com.MyInfo;

import java.io.Serializable;

/**
 * One picture category of an index: its name, how many pictures it holds and its cover's URL.
 */
public class PictureInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String count;
	private String url;

	public PictureInfo(String name, String count, String url) {
		this.name = name;
		this.count = count;
		this.url = url;
	}

	public String getName() {
		return name;
	}

	public String getCount() {
		return count;
	}

	public String getUrl() {
		return url;
	}
}
