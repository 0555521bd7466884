/*
 * Holds a poster's id, thumb name and path exactly as set; subclasses such as ArrXmlData add
 * prefixes when reading them.
 */
package com.melvalia.artful.photoeditor.data;

import android.os.Environment;

public class FunPosData {
		/**
		 * Absolute external storage root shared with subclasses; it ends in a slash so names can
		 * be appended directly.
		 */
		protected static final String BASE_PATH =Environment.getExternalStorageDirectory().getAbsolutePath() + "/Photo_Res/";
		private String id;
		private String thumb;
		private String path;

		public String getId() {
			return id;
		}

		public String getPath() {
			return path;
		}

		public String getThumb() {
			return thumb;
		}
	
		public boolean isFromAsset() {
			// True only when a path was set; ArrXmlData then returns a relative "funpost/" path
			// instead of a storage file.
			return path != null;
		}

		public void setId(String id) {
			this.id = id;
		}

		public void setPath(String path) {
			this.path = path;
		}

		public void setThumb(String thumb) {
			this.thumb = thumb;
		}
	}
