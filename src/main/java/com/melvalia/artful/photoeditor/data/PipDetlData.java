/*
 * Holds a folder name, a file count and an image URL, each set and read back unchanged; file_num
 * is 0 and the strings are null until set.
 */
package com.melvalia.artful.photoeditor.data;

public class PipDetlData {
	private String folder_name;
	private int file_num;
	private String img_url;

	public int getFile_num() {
		return file_num;
	}
	
	public String getFolder_name() {
		return folder_name;
	}

	public String getImg_url() {
		return img_url;
	}

	public void setFile_num(int file_num) {
		this.file_num = file_num;
	}

	public void setFolder_name(String folder_name) {
		this.folder_name = folder_name;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}
}
