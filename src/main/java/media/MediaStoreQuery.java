/*
 * Groups the device's external image entries into albums by bucket, keeping only images larger
 * than 20000 bytes. loadAlbums queries the media provider with a fixed projection, then for each
 * row builds an ImageItem and appends it to the album of its bucket id, creating that album the
 * first time the bucket appears.
 */
package media;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MediaStoreQuery {
    private static final Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    /**
     * Column order here fixes the indexes read in loadAlbums: 0 bucket id, 1 bucket name, 2 image
     * id, 3 file path.
     */
    private static final String[] projection = new String[]{MediaStore.Images.ImageColumns.BUCKET_ID,
            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA};
    private final ContentResolver resolver;

    public MediaStoreQuery(ContentResolver resolver) {
        this.resolver = resolver;
    }

    public final List<Album> loadAlbums() {
        List<Album> albums = new ArrayList<Album>();
        // The map finds an existing album by bucket id while the list keeps albums in the order
        // their bucket first appears in the cursor.
        Map<String, Album> bucketAlbums = new HashMap<String, Album>();
        Cursor cursor = resolver.query(imageUri, projection, MediaStore.Images.ImageColumns.SIZE + "> 20000", null, null);
        // No cursor, as when the provider is unavailable, lists no albums.
        if (cursor == null) {
            return albums;
        }
        try {
            while (cursor.moveToNext()) {
                ImageItem image = new ImageItem();
                image.id = cursor.getInt(2);
                image.path = cursor.getString(3);
                image.uri = "file://" + cursor.getString(3);
                String bucketId = cursor.getString(0);
                if (!bucketAlbums.containsKey(bucketId)) {
                    Album album = new Album();
                    album.name = cursor.getString(1);
                    album.images = new ArrayList<ImageItem>();
                    album.images.add(image);
                    albums.add(album);
                    bucketAlbums.put(bucketId, album);
                } else {
                    bucketAlbums.get(bucketId).images.add(image);
                }
            }
        } finally {
            cursor.close();
        }
        return albums;
    }

    /**
     * Album and ImageItem are inner classes, so each needs an enclosing MediaStoreQuery instance.
     */
    public final class Album {
        public String name;

        public List<ImageItem> images;

    }

    public final class ImageItem {
        public int id;

        public String path;

        public String uri;

    }
}
