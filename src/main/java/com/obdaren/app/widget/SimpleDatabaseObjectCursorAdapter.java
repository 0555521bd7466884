/*
 * Bridges a cursor adapter to the model layer: each row is turned into a new Model of the
 * configured class and version from ModelFactory, then filled from the cursor row. Looking up by
 * position temporarily moves the adapter's cursor and then puts it back, so a call in the middle
 * of binding doesn't disturb the current row.
 */
package com.obdaren.app.widget;

import model.Model;
import model.ModelFactory;

import android.content.Context;
import android.database.Cursor;

import androidx.cursoradapter.widget.SimpleCursorAdapter;

/**
 * Adapter that turns cursor rows into typed Model instances of the configured class and
 * version.
 */
public class SimpleDatabaseObjectCursorAdapter<T extends Model> 
		extends SimpleCursorAdapter {
	
	protected int mVersion = 0;
	protected 
	Class<? extends Model> mObjectClass = null;

	public SimpleDatabaseObjectCursorAdapter(Context context, int layout, Class<? extends T> cls) {
		this(context, layout, cls, 0);
	}
	public SimpleDatabaseObjectCursorAdapter(Context context, int layout, Class<? extends T> cls, int version) {
		// Starts with no cursor and empty from/to mappings, so SimpleCursorAdapter binds no
		// columns itself; a cursor has to be supplied later.
		super(context, layout, null, new String[0], new int[0], 0);
		
		mObjectClass = cls;
		mVersion = version;
	}
	
	public T dumpItem(int position) {
		// An out-of-range position, including any position when there is no cursor, returns null.
		if (position < 0 || position >= getCount()) {
			return null;
		}
		Cursor cursor = getCursor();
		
		
		// -1 marks that the original position wasn't recorded; a cursor that sat before the first
		// row is not moved back.
		int pos = -1;
		if (cursor != null) {
			pos = cursor.getPosition();
		}
		
		T item = null;
		// CursorAdapter.getItem moves the shared cursor to the requested row and returns the
		// cursor itself.
		Object oItem = getItem(position);
		if (oItem instanceof Cursor) {
			item = dumpItem((Cursor) oItem);
		}

		// getItem() moves the shared cursor, so restore its previous position
		if (cursor != null && pos != -1) {
			cursor.moveToPosition(pos);
		}		
		
		return item;
	}
		
	public T dumpItem(Cursor cursor) {
		if (cursor == null) {
			return null;
		}
		
		// An unchecked cast: the instance's type comes from mObjectClass, which the constructors
		// only accept as a subtype of T.
		T item = (T) ModelFactory.newModel(mObjectClass, mVersion);
		// If ModelFactory returns null, null is returned and no fill is attempted.
		if (item != null) {
			item.fillValuesFromCursor(cursor);
		}
		
		return item;
	}	

}
