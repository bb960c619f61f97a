package unnamed;

// Holds the tag set on a captured image
public interface TagHolder {
    Object getTag();
}
