package unnamed;

import android.database.Cursor;
import android.net.Uri;

// Finds the thumbnail rows of a media item
public interface ThumbnailQuery {
    Cursor query(Uri uri);
}
