package unnamed;

import android.text.Html;

public final class TextExtractor {
    // The plain text of a piece of markup, without tags and surrounding white space
    public static String extract(String markup) {
        return Html.fromHtml(markup, Html.FROM_HTML_MODE_LEGACY).toString().trim();
    }
}
