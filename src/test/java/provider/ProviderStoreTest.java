/*
 * Exercises ProviderStore against a StoreProvider registered under the application's package name,
 * with Note as the store's model class. registerProvider must run before any store call so the
 * resolver has a provider at that authority. The query helper builds Note queries with an optional
 * selection. The changes helper counts the change broadcasts the store sends, and the tests
 * compare that count with the number of calls that altered rows.
 */
package provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;

import model.Model;
import storeprovider.StoreProvider;
import text.IntText;
import text.Query;
import text.TextBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** L1: the model store through the content provider at its authority. */
@RunWith(RobolectricTestRunner.class)
public class ProviderStoreTest {
    /**
     * Note declares a TEXT title and an INTEGER stars column in its constructor, and of fills its
     * values under those same column names.
     */
    public static class Note extends Model {
        public Note() {
            column("title", "TEXT");
            column("stars", "INTEGER");
        }

        static Note of(String title, int stars) {
            Note note = new Note();
            note.getValues().put("title", title);
            note.getValues().put("stars", stars);
            return note;
        }
    }

    /**
     * Draft sets version 3 before declaring its column, and versionComesFromTheStoreThenTheModel
     * expects that number in the content URI path.
     */
    public static class Draft extends Model {
        public Draft() {
            version = 3;
            column("body", "TEXT");
        }
    }

    /**
     * The action joins the package with the simple class names by an underscore,
     * ProviderStoreTest_Note, which is also the table segment of the content URI.
     */
    private static final String CHANGED = "provider.ProviderStoreTest_Note.intent.ACTION_DATABASE_CHANGED";
    private final Application app = RuntimeEnvironment.getApplication();
    private ProviderStore store;

    @Before
    public void registerProvider() {
        ProviderInfo info = new ProviderInfo();
        // The authority must equal the package name, because the expected content URI in
        // storesFindsUpdatesAndDeletes is built from it.
        info.authority = app.getPackageName();
        Robolectric.buildContentProvider(StoreProvider.class).create(info);
        store = new ProviderStore(app, Note.class);
    }

    private static Query query(String selection) {
        Query query = new Query(Note.class);
        // A null selection leaves the clause unset, so the query matches every row.
        query.selection = selection == null ? null : new TextBuilder(selection);
        return query;
    }

    private int changes() {
        int count = 0;
        // Only broadcasts with the CHANGED action are counted, and other app broadcasts are
        // ignored.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            count += CHANGED.equals(intent.getAction()) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void storesFindsUpdatesAndDeletes() {
        assertEquals(1, store.insert(Note.of("milk", 2)));
        assertEquals(2, store.insertAll(new Model[] {Note.of("eggs", 5), Note.of("tea", 1)}));
        // Rows come back in insertion order (milk, eggs, tea), so index 1 is eggs.
        List<Model> all = store.findAll(query(null));
        assertEquals(3, all.size());
        assertEquals("eggs", all.get(1).getValues().getAsString("title"));

        Note better = new Note();
        // Only stars is set, so the update leaves title as milk, which lets the next find by title
        // locate the row and read 4.
        better.getValues().put("stars", 4);
        assertEquals(1, store.update(query("title = 'milk'"), better));
        assertEquals(4, (int) store.find(query("title = 'milk'"), Note.class).get(0).getValues().getAsInteger("stars"));
        assertEquals(1, store.delete(query("title = 'tea'")));
        try (Cursor cursor = store.query(query(null), Note.class)) {
            assertEquals(2, cursor.getCount());
        }
        assertEquals(Uri.parse("content://" + app.getPackageName() + "/query/provider/1/ProviderStoreTest_Note"),
                store.getContentUri());
        // Four broadcasts match the four calls that changed rows: insert, insertAll counted once,
        // update and delete. The reads add none.
        assertEquals(4, changes());
    }

    @Test
    public void refusesModelsAndQueriesOfAnotherClass() {
        Query drafts = new Query(Draft.class);
        assertEquals(0, store.insert(new Draft()));
        // Only the Note in the mixed array is stored, so the count is 1, and the Draft is skipped
        // without failing the batch.
        assertEquals(1, store.insertAll(new Model[] {new Draft(), Note.of("kept", 1)}));
        // find and query given another class's query return null rather than an empty result.
        assertNull(store.find(drafts, null));
        assertNull(store.query(drafts, null));
        assertEquals(0, store.delete(drafts));
        assertEquals(0, store.update(query(null), new Draft()));
        assertEquals(1, store.findAll(query(null)).size());
    }

    @Test
    public void versionComesFromTheStoreThenTheModel() {
        // Without an explicit version the path takes the model's 3, and the four-argument
        // constructor's 7 overrides it.
        assertTrue(new ProviderStore(app, Draft.class).getContentUri().getPath().endsWith("/provider/3/ProviderStoreTest_Draft"));
        assertTrue(new ProviderStore(app, null, Draft.class, 7).getContentUri().getPath().endsWith("/provider/7/ProviderStoreTest_Draft"));
    }

    @Test
    public void clausesTravelToTheProvider() {
        // Stars are a=1, b=3, c=3, d=2. The filter stars > 1 keeps b, c and d, and stars DESC then
        // title DESC orders them c, b, d, so limit 2 leaves c then b.
        store.insertAll(new Model[] {Note.of("a", 1), Note.of("b", 3), Note.of("c", 3), Note.of("d", 2)});
        Query best = query("stars > 1");
        best.order = new TextBuilder("stars DESC, title DESC");
        best.limit = new IntText(2);
        List<Model> found = store.findAll(best);
        assertEquals(2, found.size());
        assertEquals("c", found.get(0).getValues().getAsString("title"));
        assertEquals("b", found.get(1).getValues().getAsString("title"));

        Query shared = query(null);
        // Grouping by stars gives groups 1 (a), 3 (b, c) and 2 (d), and COUNT(*) > 1 keeps only
        // the group with stars 3.
        shared.group = new TextBuilder("stars");
        shared.having = new TextBuilder("COUNT(*) > 1");
        List<Model> groups = store.findAll(shared);
        assertEquals(1, groups.size());
        assertEquals(3, (int) groups.get(0).getValues().getAsInteger("stars"));
    }

    @Test
    public void emptyResultsAndUnchangedRows() {
        // An empty result from findAll is null, not an empty list.
        assertNull(store.findAll(query(null)));
        store.insert(Note.of("only", 1));
        int before = changes();
        assertNull(store.findAll(query("stars > 5")));
        // Unlike findAll, query returns a cursor even when no row matches, and its notification
        // URI path matches the store's content URI.
        Cursor empty = store.query(query("stars > 5"), null);
        assertEquals(0, empty.getCount());
        assertEquals(store.getContentUri().getPath(), empty.getNotificationUri().getPath());
        assertEquals(0, store.update(query("stars > 5"), Note.of("none", 9)));
        assertEquals(0, store.delete(query("stars > 5")));
        // Update and delete that match no rows send no change broadcast.
        assertEquals(before, changes());
    }

    @Test
    public void serialIsReadFromTheInsertedRowsUri() {
        // The serial is the segment after query/db/version/table. A non-numeric or missing segment
        // gives 0, and a path starting with anything but query is rejected with
        // IllegalArgumentException.
        assertEquals(42, new SerialUriParser(Uri.parse("content://a/query/db/1/t/42")).getSerial());
        assertEquals(0, new SerialUriParser(Uri.parse("content://a/query/db/1/t/x")).getSerial());
        assertEquals(0, new SerialUriParser(Uri.parse("content://a/query/db/1/t")).getSerial());
        try {
            new SerialUriParser(Uri.parse("content://a/queryCursor/db/1/t/42"));
            throw new AssertionError("accepted");
        } catch (IllegalArgumentException expected) {
            // only "query" URIs carry a serial
        }
    }
}
