/*
 * Builds a fresh mutable HashMap holding two entries under fixed keys: the icon boxed as an
 * Integer, and the title text.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecryptor;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {

    public static Map<String, Object> buildParams(int icon, String titleText) {
        Map<String, Object> params = new HashMap();
        params.put(StringDecryptor.decrypt("").intern(), Integer.valueOf(icon));
        params.put(StringDecryptor.decrypt("").intern(), titleText);
        return params;
    }

}
