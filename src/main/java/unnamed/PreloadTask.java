package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import java.io.InputStream;

// Refreshes the cached trust file in the background (SignedFileCache.openStream)
public class PreloadTask extends AsyncTask<Context, Void, Void> {
    @Override
    protected Void doInBackground(Context... contexts) {
        InputStream stream = SignedFileCache.openStream(contexts[0]);
        IoUtils2.closeQuietly(stream);
        return null;
    }
}
