/*
 * Serializable holder for a PictureInfo list. setList keeps the given list by reference and does
 * not copy it, so later changes to the caller's list also show here.
 */
package com.MyInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The category list, wrapped so that it can travel as an intent extra.
 */
public class PictureInfoList implements Serializable {
	private static final long serialVersionUID = 1L;
	public List<PictureInfo> list = new ArrayList<PictureInfo>();

	public List<PictureInfo> getList() {
		return list;
	}

	public void setList(List<PictureInfo> list) {
		this.list = list;
	}
}
