package unnamed;

// A model that outlives configuration changes; cleared once when its store is cleared
public abstract class ViewModelBase {
    public void onCleared() {
    }
}
