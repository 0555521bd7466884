package provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.AbstractWindowedCursor;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.List;

import logging.Logger;
import model.Model;
import model.ModelFactory;
import text.Query;

public final class ProviderStore extends BaseStore {
	private ContentResolver resolver = null;
	private String authority = null;

	public ProviderStore(Context context, Class<? extends Model> modelClass) {
		this(context, null, modelClass, 0);
	}
	
	/**
	 * Without a context no resolver is obtained and isReady stays false, so every operation
	 * returns 0 or null. A null authority defaults to the app's package name only when a context
	 * exists.
	 */
	public ProviderStore(Context context, String authority, Class<? extends Model> modelClass, int version) {
		super(context, modelClass, version);
		
		if (this.context != null) {
			this.resolver = context.getContentResolver();
			if (authority == null) {
				authority = this.context.getPackageName();
			}
		}
		
		this.authority = authority;
	}
	
	/**
	 * The timestamp becomes the serial query parameter, and forCursor switches the first path
	 * segment from query to queryCursor.
	 */
	private Cursor queryInternal(long timestamp, Query query, Class<? extends Model> modelClass, boolean forCursor) {
		if (query == null) {
			return null;
		}
		
		if (!this.isReady()) {
			return null;
		}
		
		Uri uri = UriBuilders.buildQueryUri(this.authority, this.modelClass, this.resolveVersion(), timestamp, forCursor);
		if (uri == null) {
			return null;
		}
		
		String selection = null;
		String group = null;
		String having = null;
		String order = null;
		String limit = null;
		
		if (query.selection != null) {
			selection = query.selection.toString();
		}
		
		if (query.group != null) {
			group = query.group.toString();
		}
		
		if (query.having != null) {
			having = query.having.toString();
		}
		
		if (query.order != null) {
			order = query.order.toString();
		}
		
		if (query.limit != null) {
			limit = query.limit.toString();
		}
		
		// Group, having, order and limit clauses travel in the sort order argument, one prefixed line each.
		StringBuilder builder = new StringBuilder();
		if (group != null) {
			builder.append("g: ");
			// Newlines are removed from each clause so that a clause cannot spill into the next
			// line. For example, group a and order b DESC give "g: a\no: b DESC\n".
			builder.append(group.replace("\n", ""));
			builder.append("\n");
		}
		
		if (having != null) {
			builder.append("h: ");
			builder.append(having.replace("\n", ""));
			builder.append("\n");
		}
		
		if (order != null) {
			builder.append("o: ");
			builder.append(order.replace("\n", ""));
			builder.append("\n");
		}
		
		if (limit != null) {
			builder.append("l: ");
			builder.append(limit.replace("\n", ""));
			builder.append("\n");
		}
		
		// With no clauses the sort order is an empty string, not null.
		String sortOrder = builder.toString();
		
		String[] projection = null;
		// A null projection asks the provider for all columns; otherwise the requested class lists
		// its own columns.
		Model proxyModel = modelClass == null ? null : ModelFactory.newModel(modelClass);
		if (proxyModel != null) {
			projection = proxyModel.toSQLProjection();
		}
		
		Cursor cursor = null;
		
		// Any exception from the provider is logged and handled like an empty result.
		try {
			cursor = this.resolver.query(uri, projection, selection, null, sortOrder);
		} catch (Exception e) {
			Logger.error("content resolver failure: %s", e.toString());
			cursor = null;
		}
		
		// A cursor with no rows is closed and reported as null, so an empty result and a failure
		// both come back as null.
		if (cursor != null && cursor.getCount() > 0) {
			return cursor;
		}
		
		if (cursor != null) {
			cursor.close();
		}
		
		return null;
	}
	
	private boolean isReady() {
		return this.resolver != null
				&& this.authority != null
				&& this.modelClass != null
		;
	}

	@Override
	protected final int updateRow(Query query, final Model values) {
		int affected = 0;
		
		if (query == null || values == null || values.isEmpty()) {
			return affected;
		}
		
		if (!this.isReady()) {
			return affected;
		}
		
		ContentValues cv = values.getValues();
		if (cv == null) {
			return affected;
		}
		
		Uri uri = UriBuilders.buildUri(this.authority, this.modelClass, this.resolveVersion());
		if (uri == null) {
			return affected;
		}
		
		// The template and table-name checks match those in insertRow and insertRows, so a write
		// without a creatable table is skipped and reports 0.
		if (values.getTemplate() == null) {
			return affected;
		}
		
		if (Model.classToTable(this.modelClass) == null) {
			return affected;
		}
		
		uri = UriBuilders.appendCreateTable(uri, values.toSQLTableCreationString());
		if (uri == null) {
			return affected;
		}
		
		String selection = query.selection == null ? null : query.selection.toString();
		// The selection is sent with no arguments, so any values must already be written into the
		// selection text.
		affected = this.resolver.update(uri, cv, selection, null);

		return affected;
	}
	
	@Override
	protected final int insertRows(final Model[] models) {
		int affected = 0;
		
		if (models == null) {
			return affected;
		}
		
		int modelCount = models.length;
		if (modelCount <= 0) {
			return affected;
		}
		
		if (!this.isReady()) {
			return affected;
		}
		
		ContentValues[] cvs = new ContentValues[modelCount];
		Uri uri = UriBuilders.buildUri(this.authority, this.modelClass, this.resolveVersion());
		if (uri == null) {
			return affected;
		}
		
		// The first model stands in for the whole batch when building the table-creation SQL;
		// BaseStore.insertAll passes only models of the bound class.
		if (models[0].getTemplate() == null) {
			return affected;
		}
		
		if (Model.classToTable(this.modelClass) == null) {
			return affected;
		}
		
		uri = UriBuilders.appendCreateTable(uri, models[0].toSQLTableCreationString());
		if (uri == null) {
			return affected;
		}
		
		for (int i = 0; i < modelCount; ++i) {
			Model model = models[i];
			cvs[i] = model.getValues();
		}
		
		affected = this.resolver.bulkInsert(uri, cvs);
		
		return affected;
	}
	
	@Override
	protected final long insertRow(final Model model) {
		long serial = 0;
		
		if (model == null || model.isEmpty()) {
			return serial;
		}
		
		if (!this.isReady()) {
			return serial;
		}
		
		ContentValues cv = model.getValues();
		if (cv == null) {
			return serial;
		}
		
		Uri uri = UriBuilders.buildUri(this.authority, this.modelClass, this.resolveVersion());
		if (uri == null) {
			return serial;
		}
		
		if (model.getTemplate() == null) {
			return serial;
		}
		
		if (Model.classToTable(this.modelClass) == null) {
			return serial;
		}
		
		uri = UriBuilders.appendCreateTable(uri, model.toSQLTableCreationString());
		if (uri == null) {
			return serial;
		}
		
		// The provider returns the new row's URI, and its fifth path segment is read as the
		// serial. SerialUriParser throws IllegalArgumentException if the first segment of that URI
		// is not query.
		uri = this.resolver.insert(uri, cv);
		if (uri == null) {
			return serial;
		}
		
		SerialUriParser parser = new SerialUriParser(uri);
		serial = parser.getSerial();
		
		return serial;
	}
	
	/**
	 * Builds the same base URI as UriBuilders.buildUri without needing a resolver. Returns null
	 * when the authority, database or table name is missing.
	 */
	public final Uri getContentUri() {
		String database = Model.classToDatabase(this.modelClass);
		String table = Model.classToTable(this.modelClass);
		
		String authority = this.authority;
		int version = this.resolveVersion();
		
		if (authority == null || database == null || table == null) {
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
		
		builder.appendPath("query");
		builder.appendPath(database);
		builder.appendPath(String.valueOf(version));
		builder.appendPath(table);
		
		return builder.build();
	}

	@Override
	protected final int deleteRows(Query query) {
		int affected = 0;
		
		if (query == null) {
			return affected;
		}
		
		if (!this.isReady()) {
			return affected;
		}
		
		Uri uri = UriBuilders.buildUri(this.authority, this.modelClass, this.resolveVersion());
		if (uri == null) {
			return affected;
		}
		
		String selection = query.selection == null ? null : query.selection.toString();
		// Delete sends no createTable parameter, unlike the insert and update paths.
		affected = this.resolver.delete(uri, selection, null);
		
		return affected;
	}

	@Override
	protected final List<Model> queryList(Query query, Class<? extends Model> modelClass) {
		// queryInternal gives null for no rows as well as for failure, so this returns null rather
		// than an empty list when nothing matches.
		Cursor cursor = queryInternal(System.currentTimeMillis(), query, modelClass, false);
		if (cursor == null) {
			return null;
		}
		
		List<Model> modelList = new ArrayList<Model>();
		// Each row builds a fresh model through fromCursor, and the cursor is closed here once the
		// loop ends.
		if (cursor.moveToFirst()) {
			do {
				Model model = this.fromCursor(cursor, modelClass);
				if (model != null) {
					model.fillValuesFromCursor(cursor);
					modelList.add(model);
				}
			} while (cursor.moveToNext());
		}
		
		cursor.close();
		
		return modelList;
	}

	/**
	 * The single _id column that EmptyCursor reports.
	 */
	private static String[] PROJECTION = new String[] {BaseColumns._ID};
	
	/**
	 * Zero-row cursor, used only to carry a change-notification URI when a query finds nothing.
	 */
	final static class EmptyCursor extends AbstractWindowedCursor {
		@Override
		public final String[] getColumnNames() {
			return ProviderStore.PROJECTION;
		}
		
		@Override
		public final int getCount() {
			return 0;
		}
	}
	
	@Override
	protected final Cursor queryCursor(Query query, Class<? extends Model> modelClass) {
		long timestamp = System.currentTimeMillis();
		Cursor cursor = queryInternal(timestamp, query, modelClass, true);
		if (cursor == null) {
			// The fallback notification URI uses the query path with the same timestamp, not
			// queryCursor. If no URI can be built, the method returns null.
			Uri uri = UriBuilders.buildQueryUri(this.authority, this.modelClass, this.resolveVersion(), timestamp, false);
			if (uri != null) {
				cursor = new EmptyCursor();
				cursor.setNotificationUri(this.resolver, uri);
			}
		}
		
		return cursor;
	}
}
