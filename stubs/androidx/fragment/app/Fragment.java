// Stand-in for AndroidX's Fragment (an AAR whose field mWho is not public): just its unique id.
package androidx.fragment.app;

import java.util.UUID;

public class Fragment {
    public String mWho = UUID.randomUUID().toString();
}
