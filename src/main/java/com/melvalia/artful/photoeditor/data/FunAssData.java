/*
 * Holds one sticker group: its id, name, download flag, thumb name and the FunAssPath elements
 * added to it, kept in insertion order.
 */
package com.melvalia.artful.photoeditor.data;

import java.util.ArrayList;

public class FunAssData {
	private String id;
	private String name;
	private String thumb;
	private boolean isDownLoad;
	/**
	 * getElements returns this same list, so changes a caller makes to it show up in
	 * getElementCount.
	 */
	private ArrayList<FunAssPath> elements = new ArrayList<FunAssPath>();
	
	public void addElement(FunAssPath pipData){
		elements.add(pipData);
	}
	
	public int getElementCount() {
		return elements.size();
	}
	
	public ArrayList<FunAssPath> getElements() {
		return elements;
	}

	public String getId() {
		return id;
	}
	
	public String getName() {
		return name;
	}
	
	public String getThumb() {
		// The group name acts as the folder: name "cat" and thumb "t.png" give
		// "funsticker/cat/t.png".
		return FunAssPath.ELEMENTEROOT_THUMB + name + "/" + thumb;
	}
	
	public boolean isDownLoad() {
		return isDownLoad;
	}
	
	public void setDownLoad(boolean isDownLoad) {
		this.isDownLoad = isDownLoad;
	}
	
	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public void setThumb(String thumb) {
		this.thumb = thumb;
	}
}
