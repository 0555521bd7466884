package model;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import java.util.LinkedHashMap;
import java.util.Map;

import util.ClassNames;

/**
 * A row of the table named after the subclass, in the database named after its package. A
 * subclass declares its columns with column() in its constructor and may set its own version.
 */
public abstract class Model {
	protected int version = 1;
	private Map<String, String> template = null;
	private final ContentValues values = new ContentValues();

	protected final void column(String name, String sqlType) {
		if (template == null) {
			template = new LinkedHashMap<String, String>();
		}
		template.put(name, sqlType);
	}

	public int getVersion() {
		return version;
	}

	public ContentValues getValues() {
		return values;
	}

	public boolean isEmpty() {
		return values.size() == 0;
	}

	/**
	 * Column names to SQL types in declaration order, without _id; null when none are declared.
	 */
	public Map<String, String> getTemplate() {
		return template;
	}

	public String[] toSQLProjection() {
		if (template == null) {
			return null;
		}
		String[] projection = new String[template.size() + 1];
		projection[0] = BaseColumns._ID;
		int i = 1;
		for (String name : template.keySet()) {
			projection[i++] = name;
		}
		return projection;
	}

	public String toSQLTableCreationString() {
		if (template == null) {
			return null;
		}
		StringBuilder builder = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
		builder.append(classToTable(getClass()));
		builder.append(" (").append(BaseColumns._ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
		for (Map.Entry<String, String> entry : template.entrySet()) {
			builder.append(", ").append(entry.getKey()).append(' ').append(entry.getValue());
		}
		return builder.append(')').toString();
	}

	/**
	 * Copies every column of the cursor's current row into the values, _id included.
	 */
	public void fillValuesFromCursor(Cursor cursor) {
		for (int i = 0; i < cursor.getColumnCount(); i++) {
			String name = cursor.getColumnName(i);
			switch (cursor.getType(i)) {
				case Cursor.FIELD_TYPE_INTEGER:
					values.put(name, cursor.getLong(i));
					break;
				case Cursor.FIELD_TYPE_FLOAT:
					values.put(name, cursor.getDouble(i));
					break;
				case Cursor.FIELD_TYPE_STRING:
					values.put(name, cursor.getString(i));
					break;
				case Cursor.FIELD_TYPE_BLOB:
					values.put(name, cursor.getBlob(i));
					break;
				default:
					values.putNull(name);
					break;
			}
		}
	}

	/**
	 * The simple class name with '$' as '_', so a.b.Outer$Inner gives "Outer_Inner".
	 */
	public static String classToTable(Class<?> modelClass) {
		String simpleClassName = ClassNames.getSimpleClassName(modelClass);
		return simpleClassName == null ? null : simpleClassName.replace('$', '_');
	}

	public static String classToDatabase(Class<?> modelClass) {
		return ClassNames.getPackageName(modelClass);
	}
}
