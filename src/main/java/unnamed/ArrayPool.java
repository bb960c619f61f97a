package unnamed;

import java.util.ArrayList;
import java.util.List;

// Keeps byte arrays that were handed back, to hand them out again
public class ArrayPool {
    private final List<byte[]> arrays = new ArrayList<>();

    public synchronized <T> T get(int size, Class<T> arrayClass) {
        for (int i = 0; i < arrays.size(); i++) {
            if (arrays.get(i).length >= size) {
                return arrayClass.cast(arrays.remove(i));
            }
        }
        return arrayClass.cast(new byte[size]);
    }

    public synchronized void put(byte[] array) {
        arrays.add(array);
    }
}
