package unnamed;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;

// Loads the data of one resource and hands it to a callback
public interface ResourceFetcher<T> {
    Class<T> getDataClass();

    void cleanup();

    void cancel();

    DataSource getDataSource();

    void loadData(Priority priority, DataCallback<? super T> callback);

    interface DataCallback<T> {
        void onDataReady(T data);

        void onLoadFailed(Exception e);
    }
}
