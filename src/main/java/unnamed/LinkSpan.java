package unnamed;

import android.text.style.URLSpan;

// A link with the order index of the element that holds it
public final class LinkSpan extends URLSpan {
    public final int elementIndex;

    public LinkSpan(String url, int elementIndex) {
        super(url);
        this.elementIndex = elementIndex;
    }
}
