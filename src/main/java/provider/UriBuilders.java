package provider;

import android.net.Uri;

import model.Model;

final class UriBuilders {
	private static Uri appendSerial(Uri uri, String serial) {
		if (uri == null || serial == null) {
			return uri;
		}
		
		Uri.Builder builder = uri.buildUpon();
		if (builder == null) {
			return uri;
		}
		
		builder.appendQueryParameter("serial", serial);
		return builder.build();
	}
	
	/**
	 * Null inputs return the URI unchanged, so adding the parameter is optional rather than a
	 * failure.
	 */
	public static Uri appendCreateTable(Uri uri, String createTable) {
		if (uri == null || createTable == null) {
			return uri;
		}
		
		Uri.Builder builder = uri.buildUpon();
		if (builder == null) {
			return uri;
		}
		
		builder.appendQueryParameter("createTable", createTable);
		return builder.build();
	}
	
	/**
	 * A serial of -1 keeps the serial parameter off, as on the insert, update and delete URIs.
	 */
	public static Uri buildUri(String authority, Class<? extends Model> modelClass, int version) {
		return buildQueryUri(authority, modelClass, version, -1, false);
	}
	
	public static Uri buildQueryUri(String authority, Class<? extends Model> modelClass, int version, long serial, boolean forCursor) {
		// Version 0 is accepted here; only negative versions are rejected.
		if (authority == null || modelClass == null || version < 0) {
			return null;
		}
		
		Uri uri = Uri.parse("content://" + authority);
		if (uri == null) {
			return null;
		}
		
		Uri.Builder builder = uri.buildUpon();
		if (builder == null) {
			return null;
		}
		
		String database = Model.classToDatabase(modelClass);
		String table = Model.classToTable(modelClass);
		
		if (database == null || table == null) {
			return null;
		}
		
		builder.appendPath(forCursor ? "queryCursor" : "query");
		builder.appendPath(database);
		builder.appendPath(String.valueOf(version));
		builder.appendPath(table);
		
		uri = builder.build();
		if (uri == null) {
			return null;
		}
		
		// Zero or negative serials add no parameter.
		if (serial > 0) {
			uri = UriBuilders.appendSerial(uri, String.valueOf(serial));
		}
		
		return uri;
	}
}
