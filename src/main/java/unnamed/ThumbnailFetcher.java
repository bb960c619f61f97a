package unnamed;

import android.content.ContentResolver;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

// Opens the thumbnail file that the query finds for a media item, and reads the item's EXIF orientation
public final class ThumbnailFetcher {
    public final ThumbnailQuery query;
    public final ContentResolver contentResolver;

    public ThumbnailFetcher(List<?> parsers, ThumbnailQuery query, ArrayBufferPool byteArrayPool, ContentResolver contentResolver) {
        this.query = query;
        this.contentResolver = contentResolver;
    }

    // The thumbnail's stream, or null when the media store has no thumbnail file for the item
    public InputStream open(Uri uri) throws FileNotFoundException {
        String path = null;
        try (Cursor cursor = query.query(uri)) {
            if (cursor != null && cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
        }
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        if (!file.exists() || file.length() <= 0) {
            return null;
        }
        return contentResolver.openInputStream(Uri.fromFile(file));
    }

    // The EXIF orientation of the item, or -1 when it cannot be read
    public int getOrientation(Uri uri) {
        try (InputStream stream = contentResolver.openInputStream(uri)) {
            return stream == null ? -1 : new ExifInterface(stream).getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
        } catch (IOException e) {
            return -1;
        }
    }
}
