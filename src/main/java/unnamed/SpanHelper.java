package unnamed;

import android.text.Spannable;

public final class SpanHelper {
    // Sets the span over [start, end), replacing a span of the same class that covers exactly that range
    public static void attach(Spannable text, Object span, int start, int end, int flags) {
        for (Object old : text.getSpans(start, end, span.getClass())) {
            if (text.getSpanStart(old) == start && text.getSpanEnd(old) == end) {
                text.removeSpan(old);
            }
        }
        text.setSpan(span, start, end, flags);
    }
}
