/*
 * Stand-in for the content provider that provider.ProviderStore addresses, which is not part of
 * this code: a small SQLite provider. Register it at the store's authority.
 */
package storeprovider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers content://authority/(query|queryCursor)/database/version/table. A write runs the
 * "createTable" parameter's SQL first; the sort order carries "g: ", "h: ", "o: " and "l: " lines
 * for group by, having, order by and limit.
 */
public class StoreProvider extends ContentProvider {
    private final Map<String, SQLiteOpenHelper> helpers = new HashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    private synchronized SQLiteDatabase open(Uri uri) {
        List<String> segments = uri.getPathSegments();
        String name = segments.get(1);
        int version = Integer.parseInt(segments.get(2));
        SQLiteOpenHelper helper = helpers.get(name + "/" + version);
        if (helper == null) {
            helper = new SQLiteOpenHelper(getContext(), name, null, version) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
            helpers.put(name + "/" + version, helper);
        }
        return helper.getWritableDatabase();
    }

    private SQLiteDatabase openForWrite(Uri uri) {
        SQLiteDatabase db = open(uri);
        String createTable = uri.getQueryParameter("createTable");
        if (createTable != null) {
            db.execSQL(createTable);
        }
        return db;
    }

    private static String table(Uri uri) {
        return uri.getPathSegments().get(3);
    }

    /**
     * The table's URI without parameters or row id: queries are registered on it and writes
     * notify it.
     */
    private Uri tableUri(Uri uri) {
        List<String> segments = uri.getPathSegments();
        return new Uri.Builder().scheme(uri.getScheme()).authority(uri.getAuthority()).appendPath("query")
                .appendPath(segments.get(1)).appendPath(segments.get(2)).appendPath(segments.get(3)).build();
    }

    private void notifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(tableUri(uri), null);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] clauses = new String[4];
        if (sortOrder != null) {
            for (String line : sortOrder.split("\n")) {
                int index = line.length() < 3 ? -1 : "ghol".indexOf(line.charAt(0));
                if (index >= 0 && line.startsWith(": ", 1)) {
                    clauses[index] = line.substring(3);
                }
            }
        }
        Cursor cursor = open(uri).query(table(uri), projection, selection, selectionArgs,
                clauses[0], clauses[1], clauses[2], clauses[3]);
        cursor.setNotificationUri(getContext().getContentResolver(), tableUri(uri));
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = openForWrite(uri).insert(table(uri), null, values);
        if (id < 0) {
            return null;
        }
        notifyChange(uri);
        return tableUri(uri).buildUpon().appendPath(String.valueOf(id)).build();
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        SQLiteDatabase db = openForWrite(uri);
        int count = 0;
        db.beginTransaction();
        try {
            for (ContentValues row : values) {
                if (db.insert(table(uri), null, row) >= 0) {
                    count++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = openForWrite(uri).update(table(uri), values, selection, selectionArgs);
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = openForWrite(uri).delete(table(uri), selection, selectionArgs);
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
