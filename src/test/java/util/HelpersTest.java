/*
 * Checks helper packages through their public calls under Robolectric: a cursor adapter that turns
 * one row into a model, an XML attribute parser, per-class singleton converters, duration and date
 * formatting, media helpers given unreadable input, and class-name, stream-copy and text-equality
 * utilities. The tests do not depend on each other. The state they touch beyond their own objects
 * is the converter instance SingletonConverter hands out per class, plus the default time zone and
 * locale, which timeText changes and restores in a finally block.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.util.Xml;

import com.obdaren.app.widget.SimpleDatabaseObjectCursorAdapter;
import com.obdaren.app.xml.XmlAttributesParser;
import com.obdaren.app.xml.XmlPropertyParser;

import factory.SingletonConverter;
import media.BitmapLoader;
import media.MediaStoreQuery;
import provider.ProviderStoreTest.Note;
import text.EmptyText;
import text.IntText;
import text.TextBuilder;
import time.TimeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/** L2-L6: the helper packages through their public calls. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    @Test
    public void dumpItemReadsARowAndKeepsTheCursorWhereItWas() {
        // The cursor has three rows with ids 1 to 3. The adapter is given Note and version 4, so
        // dumped rows become Notes of version 4.
        MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "title"});
        cursor.addRow(new Object[] {1, "milk"});
        cursor.addRow(new Object[] {2, "eggs"});
        cursor.addRow(new Object[] {3, "tea"});
        SimpleDatabaseObjectCursorAdapter<Note> adapter =
                new SimpleDatabaseObjectCursorAdapter<>(RuntimeEnvironment.getApplication(), 0, Note.class, 4);
        adapter.changeCursor(cursor);
        // Parking the cursor on row 2 first lets the later position check prove that dumpItem puts
        // the cursor back rather than leaving it on the dumped row.
        cursor.moveToPosition(2);
        Note note = adapter.dumpItem(1);
        assertEquals("eggs", note.getValues().getAsString("title"));
        assertEquals(4, note.getVersion());
        assertEquals(2, cursor.getPosition());
        // Position 3 is past the last row and -1 is before the first, and both give null instead
        // of throwing.
        assertNull(adapter.dumpItem(3));
        assertNull(adapter.dumpItem(-1));
    }

    /**
     * This minimal concrete parser copies every attribute into a map, and find exposes the
     * protected findAttributeByName to the test.
     */
    static final class MapParser extends XmlPropertyParser<Map<String, String>> {
        int find(AttributeSet attrs, String name) {
            return findAttributeByName(attrs, name);
        }

        @Override
        protected Map<String, String> createObject(String tagName, AttributeSet attrs) {
            return new HashMap<>();
        }

        @Override
        protected XmlAttributesParser<Map<String, String>> getAttributesParser(Map<String, String> obj, String tagName, AttributeSet attrs) {
            return new XmlAttributesParser<Map<String, String>>() {
                @Override
                protected void onParseAttribute(Map<String, String> map, String name, int i, AttributeSet attributes) {
                    // Each attribute value is read by its index i and stored under its name.
                    map.put(name, attributes.getAttributeValue(i));
                }
            };
        }
    }

    @Test
    public void xmlAttributesBecomeObjects() throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader("<item name=\"cat\" size=\"3\"/>"));
        // One next() moves the pull parser onto the item start tag, so asAttributeSet sees its two
        // attributes.
        parser.next();
        AttributeSet attrs = Xml.asAttributeSet(parser);
        MapParser mapParser = new MapParser();
        @SuppressWarnings("unchecked")
        Map<String, String> item = (Map<String, String>) mapParser.parseObject("item", attrs);
        assertEquals("cat", item.get("name"));
        assertEquals("3", item.get("size"));
        // size is the second attribute, at index 1. The lookup is case-sensitive, so Size is not
        // found, and a null set also gives INVALID_ID.
        assertEquals(1, mapParser.find(attrs, "size"));
        assertEquals(XmlAttributesParser.INVALID_ID, mapParser.find(attrs, "Size"));
        assertEquals(XmlAttributesParser.INVALID_ID, mapParser.find(null, "size"));
    }

    /**
     * Upper and Length have different type parameters, which shows that each class gets its own
     * instance.
     */
    public static final class Upper extends SingletonConverter<String, String> {
        @Override
        protected String transform(String param) {
            return param.toUpperCase(Locale.ROOT);
        }
    }

    public static final class Length extends SingletonConverter<Integer, String> {
        @Override
        protected Integer transform(String param) {
            return param.length();
        }
    }

    @Test
    public void oneConverterInstancePerClass() {
        Upper upper = SingletonConverter.getInstance(Upper.class);
        assertSame(upper, SingletonConverter.getInstance(Upper.class));
        assertEquals("AB", upper.execute("ab"));
        assertEquals(2, (int) SingletonConverter.getInstance(Length.class).execute("ab"));
        try {
            // The abstract base cannot be instantiated, and getInstance reports that failure as
            // IllegalArgumentException.
            SingletonConverter.getInstance(SingletonConverter.class);
            throw new AssertionError("made an abstract class");
        } catch (IllegalArgumentException expected) {
            // creation failures surface as IllegalArgumentException
        }
    }

    @Test
    public void timeText() {
        // 3723004 ms is 1 h, 2 min, 3 s and 4 ms. Hours do not wrap at 24, as the 25h case shows.
        assertEquals("1h 02' 03\" 004", TimeFormat.formatDuration(3723004));
        assertEquals("25h 00' 00\" 000", TimeFormat.formatDuration(25L * 3600 * 1000));
        TimeZone zone = TimeZone.getDefault();
        Locale locale = Locale.getDefault();
        try {
            // Fixing zone and locale makes the text predictable: 37 h plus 7 ms after the epoch is
            // 1 PM on the second day in UTC.
            TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
            Locale.setDefault(Locale.US);
            assertEquals("1970/01/02 01:00:00:007 PM", TimeFormat.formatDate((24 + 13) * 3600 * 1000L + 7));
        } finally {
            TimeZone.setDefault(zone);
            Locale.setDefault(locale);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void mediaHelpersGiveNothingForWhatTheyCannotRead() throws Exception {
        // An 8 by 8 JPEG gets a rotate-90 orientation tag, so decodeRotated would have to rotate
        // it if it could decode it.
        File photo = File.createTempFile("turned", ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        byte[] bytes = Files.readAllBytes(photo.toPath());
        // keeps the start marker and the EXIF block, and drops the pixels
        Files.write(photo.toPath(), Arrays.copyOf(bytes, 4 + ((bytes[4] & 0xff) << 8 | bytes[5] & 0xff)));
        // With no pixel data the decode fails, and the helper returns null instead of throwing.
        assertNull(BitmapLoader.decodeRotated(photo.getPath()));

        // no media provider, so the gallery query answers no cursor
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, null);
        // With no cursor, loadAlbums gives an empty list, not null.
        assertTrue(new MediaStoreQuery(RuntimeEnvironment.getApplication().getContentResolver()).loadAlbums().isEmpty());
    }

    @Test
    public void smallUtilities() throws Exception {
        // A nested class keeps its outer name before a dollar sign, and a primitive type has no
        // package, so its package name is an empty string.
        assertEquals("Map$Entry", ClassNames.getSimpleClassName(Map.Entry.class));
        assertEquals("java.util", ClassNames.getPackageName(Map.Entry.class));
        assertEquals("", ClassNames.getPackageName(int.class));
        assertNull(ClassNames.getSimpleClassName(null));

        File file = File.createTempFile("copy", ".bin");
        // All 40000 zero bytes arrive in the file, and a null input makes copyStream return false
        // instead of throwing.
        assertTrue(StreamCopier.copyStream(new ByteArrayInputStream(new byte[40000]), new FileOutputStream(file)));
        assertEquals(40000, Files.size(file.toPath()));
        assertFalse(StreamCopier.copyStream(null, new FileOutputStream(file)));

        // A TextBuilder and an IntText with the same text are equal and hash alike, so a set
        // holding one finds the other, while comparing with a plain String is unequal.
        assertEquals(new TextBuilder("5"), new IntText(5));
        assertTrue(new HashSet<>(Arrays.asList(new TextBuilder("5"))).contains(new IntText(5)));
        // A TextBuilder built from null equals EmptyText, and an IntText without a value prints as
        // an empty string.
        assertEquals(new EmptyText(), new TextBuilder(null));
        assertEquals("", new IntText().toString());
        assertNotEquals(new IntText(5), "5");
    }
}
