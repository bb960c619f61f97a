package unnamed;

import android.text.Spannable;

public final class SpanHelper {
    // Sets the span over [start, end) with the given Spanned flags
    public static void attach(Spannable text, Object span, int start, int end, int flags) {
        text.setSpan(span, start, end, flags);
    }
}
