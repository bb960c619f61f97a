/*
 * Glide fetcher that opens a thumbnail stream for a media-store Uri and passes it to a callback.
 * The static factories pick an image or a video ThumbnailQuery. create then builds a
 * ThumbnailFetcher from two values obtained through Glide calls, the query and the content
 * resolver. loadData opens the stream and keeps it in a field so cleanup can close it later. When
 * an orientation is found, the stream is wrapped in an OrientedInputStream first.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import apkmanager.stringen.v1.H33dc6ddd;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/** Fetches a thumbnail {@link InputStream} for a media store {@link Uri}. */
public class ThumbnailStreamFetcher implements ResourceFetcher<InputStream> {
  public final Uri uri;
  public final ThumbnailFetcher dataFetcher;
  /**
   * Stays null until loadData opens a stream, and cleanup checks for null before closing it.
   */
  public InputStream stream;

  public static ThumbnailStreamFetcher createForImage(Context context, Uri uri) {
    ContentResolver contentResolver = context.getContentResolver();
    ImageThumbnailQuery thumbnailQuery = new ImageThumbnailQuery(contentResolver);
    ThumbnailStreamFetcher streamFetcher = create(context, uri, thumbnailQuery);
    return streamFetcher;
  }

  public static ThumbnailStreamFetcher createForVideo(Context context, Uri uri) {
    ContentResolver contentResolver = context.getContentResolver();
    VideoThumbnailQuery thumbnailQuery = new VideoThumbnailQuery(contentResolver);
    ThumbnailStreamFetcher streamFetcher = create(context, uri, thumbnailQuery);
    return streamFetcher;
  }

  public static ThumbnailStreamFetcher create(
      Context context, Uri uri, ThumbnailQuery thumbnailQuery) {
    ArrayBufferPool byteArrayPool = com.bumptech.glide.a.d(context).f();
    ThumbnailFetcher fetcher = new ThumbnailFetcher(com.bumptech.glide.a.d(context).k().g(), thumbnailQuery,
            byteArrayPool, context.getContentResolver());
    ThumbnailStreamFetcher streamFetcher = new ThumbnailStreamFetcher(uri, fetcher);
    return streamFetcher;
  }

  public ThumbnailStreamFetcher(Uri uri, ThumbnailFetcher dataFetcher) {
    this.uri = uri;
    this.dataFetcher = dataFetcher;
  }

  @Override
  public Class<InputStream> getDataClass() {
    return InputStream.class;
  }

  @Override
  public void cleanup() {
    InputStream stream = this.stream;
    if (stream != null) {
      try {
        stream.close();
      } catch (IOException e) {
        // Ignored.
      }
    }
  }

  @Override
  public void cancel() {
    // Do nothing.
  }

  @Override
  public DataSource getDataSource() {
    return DataSource.LOCAL;
  }

  @Override
  public void loadData(Priority priority, ResourceFetcher.DataCallback<? super InputStream> callback) {
    try {
      // The field is assigned before the callback runs, so cleanup can close the stream the
      // callback received. Only FileNotFoundException is caught here.
      stream = openStream();
      callback.onDataReady(stream);
    } catch (FileNotFoundException e) {
      String TAG = H33dc6ddd._se_v1("").intern();
      // The debug message depends on the tag's log level, but the failure reaches the callback in
      // every case.
      if (Log.isLoggable(TAG, Log.DEBUG)) {
        Log.d(TAG, H33dc6ddd._se_v1("").intern(), e);
      }
      callback.onLoadFailed(e);
    }
  }

  public final InputStream openStream() throws FileNotFoundException {
    InputStream inputStream = dataFetcher.open(uri);
    // -1 means no orientation. When open returns null the value stays -1, so getOrientation is
    // skipped and null is returned unwrapped. Example: orientation 90 wraps the stream, and -1
    // returns it unchanged.
    int orientation = -1;
    if (inputStream != null) {
      orientation = dataFetcher.getOrientation(uri);
    }
    if (orientation != -1) {
      InputStream thumbStreamLoader = new OrientedInputStream(inputStream, orientation);
      return thumbStreamLoader;
    }
    return inputStream;
  }

  public static class ImageThumbnailQuery implements ThumbnailQuery {
    public static final String[] projection = {H33dc6ddd._se_v1("").intern()};
    public final ContentResolver resolver;

    @Override
    public Cursor query(Uri uri) {
      // For a Uri whose last path segment is 42, the id is "42", and it becomes the only selection
      // argument.
      String imageId = uri.getLastPathSegment();
      ContentResolver contentResolver = resolver;
      Uri thumbnailsUri = MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI;
      String[] columns = projection;
      String[] selectionArgs = {imageId};
      String selection = H33dc6ddd._se_v1("").intern();
      return contentResolver.query(thumbnailsUri, columns, selection, selectionArgs, null);
    }

    public ImageThumbnailQuery(ContentResolver resolver) {
      this.resolver = resolver;
    }
  }

  public static class VideoThumbnailQuery implements ThumbnailQuery {
    public static final String[] projection = {H33dc6ddd._se_v1("").intern()};
    public final ContentResolver resolver;

    @Override
    public Cursor query(Uri uri) {
      String videoId = uri.getLastPathSegment();
      ContentResolver contentResolver = resolver;
      // Same lookup as the image query, but against the video thumbnails table.
      Uri thumbnailsUri = MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI;
      String[] columns = projection;
      String[] selectionArgs = {videoId};
      String selection = H33dc6ddd._se_v1("").intern();
      return contentResolver.query(thumbnailsUri, columns, selection, selectionArgs, null);
    }

    public VideoThumbnailQuery(ContentResolver resolver) {
      this.resolver = resolver;
    }
  }
}
