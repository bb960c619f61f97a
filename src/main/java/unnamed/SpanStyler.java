/*
 * Converts a resolved CssStyle into Android spans over a range of a Spannable, and supplies the
 * style-resolution and tree-search helpers this needs. applyStyle tests each style property and
 * attaches the matching span. For display 2 it climbs with findDisplayAncestor to the nearest node
 * whose style has display 1, then searches that node's subtree with findNestedStyle for a
 * display-3 node, whose single child's text becomes a LinkSpan. Every lookup goes through
 * resolveStyle, which combines a node's own style with the styles its selectors name in the
 * selector map. cleanText and ensureTrailingNewline adjust text.
 */
package unnamed;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.text.style.UnderlineSpan;

import apkmanager.stringen.v1.StringDecryptor;

import java.util.ArrayDeque;
import java.util.Map;

public final class SpanStyler {

    /**
     * Applies the text style onto the {@code Spannable} object.
     */
    public static void applyStyle(
        Spannable text,
        int begin,
        int end,
        CssStyle style,
        StyleNode styleNode,
        Map<String, CssStyle> selectorStyles,
        int listItem
    ) {
        // -1 means no font style; any other value goes to StyleSpan. Every span in this method
        // uses flag 33, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either end of the
        // range is not covered.
        if (style.getFontStyle() != -1) {
            text.setSpan(new StyleSpan(style.getFontStyle()), begin, end, 33);
        }

        if (style.isStrikethrough()) {
            text.setSpan(new StrikethroughSpan(), begin, end, 33);
        }

        if (style.isUnderline()) {
            text.setSpan(new UnderlineSpan(), begin, end, 33);
        }

        if (style.hasForegroundColor()) {
            SpanHelper.attach(
                text,
                new ForegroundColorSpan(style.getForegroundColor()),
                begin,
                end,
                33
            );
        }

        if (style.hasBackgroundColor()) {
            SpanHelper.attach(
                text,
                new BackgroundColorSpan(style.getBackgroundColor()),
                begin,
                end,
                33
            );
        }

        if (style.getFontFamily() != null) {
            SpanHelper.attach(
                text,
                new TypefaceSpan(style.getFontFamily()),
                begin,
                end,
                33
            );
        }

        if (style.getFontSizeString() != null) {
            // The parsed ConfigFlags supply the IndentSpan arguments, with mode -1 and flags -2
            // treated as unset.
            ConfigFlags _flags = ConfigFlags.parse(style.getFontSizeString());

            int count;
            int which;
            int flags;

            final int UNORDERED_ITEM_COUNT = 1;
            final int UNORDERED_ITEM_WHICH = 3;
            final int ORDERED_ITEM_COUNT = 1;
            final int ORDERED_ITEM_WHICH = 1;

            // With mode -1 the pair comes from listItem: 1 or 2 gives which 3, anything else which
            // 1, and count is 1 either way; listItem 2 thus yields IndentSpan(3, 1, flags).
            if (_flags.mode == -1) {
                boolean _isNestedList = (listItem == 2) || (listItem == 1);
                which = _isNestedList ? UNORDERED_ITEM_WHICH : ORDERED_ITEM_WHICH;
                count = (which == 1) ? ORDERED_ITEM_COUNT : UNORDERED_ITEM_COUNT;

            } else {
                which = _flags.mode;
                count = _flags.count;
            }

            // Flags -2 becomes 1; any other value, including -1, passes through unchanged.
            if (_flags.flags == -2) {
                flags = 1;
            } else {
                flags = _flags.flags;
            }

            SpanHelper.attach(
                text,
                new IndentSpan(which, count, flags),
                begin,
                end,
                33
            );
        }

        int display = style.getDisplay();

        // Display 3 and 4 get a ListBulletSpan, display 2 starts the link lookup below, and other
        // values add no span here.
        if (display == 3 || display == 4) {
            text.setSpan(new ListBulletSpan(), begin, end, 33);
        } else if (display == 2) {
            // The climb starts at styleNode itself, so a node that already resolves to display 1
            // is its own search root.
            StyleNode searchRoot = findDisplayAncestor(styleNode, selectorStyles);

            if (searchRoot != null) {
                StyleNode child = SpanStyler.findNestedStyle(searchRoot, selectorStyles);
                if (child != null) {
                    // A link needs exactly one child with non-null text; otherwise a warning is
                    // logged and no span is added.
                    boolean _simpleStructure = (child.getChildCount() == 1);

                    if (_simpleStructure && child.getChild(0).text != null) {
                        String url = TextExtractor.extract(child.getChild(0).text);
                        int elementIndex = -1;
                        // The order index comes from the found node's resolved style; if that is
                        // missing or gives -1, the search root's resolved style is tried, and -1
                        // is passed if both fail.
                        CssStyle _styles = resolveStyle(child.style, child.getSelectors(), selectorStyles);

                        if (_styles != null) {
                            elementIndex = _styles.getOrderIndex();
                        }

                        if (elementIndex == -1) {
                            _styles = resolveStyle(searchRoot.style, searchRoot.getSelectors(), selectorStyles);
                            if (_styles != null) {
                                elementIndex = _styles.getOrderIndex();
                            }
                        }

                        text.setSpan(new LinkSpan(url, elementIndex), begin, end, 33);
                    } else {
                        String _tag = StringDecryptor._se_v1("").intern();
                        String _message = StringDecryptor._se_v1("").intern();
                        Logger.warn(_tag, _message);
                    }
                }
            }
        }

        if (style.isDivider()) {
            SpanHelper.attach(
                text,
                new DividerSpan(),
                begin,
                end,
                33
            );
        }

        // Unit 1 gives an absolute size in dip with the amount truncated to int. Unit 2 uses the
        // amount as a scale factor, and unit 3 treats it as a percentage, so 150 becomes 1.5. Any
        // other unit adds no size span.
        switch (style.getFontSizeUnit()) {
            case 1:
                SpanHelper.attach(
                    text,
                    new AbsoluteSizeSpan((int) style.getFontSizeAmount(), true),
                    begin,
                    end,
                    33
                );
                break;
            case 2:
                SpanHelper.attach(
                    text,
                    new RelativeSizeSpan(style.getFontSizeAmount()),
                    begin,
                    end,
                    33
                );
                break;
            case 3:
                SpanHelper.attach(
                    text,
                    new RelativeSizeSpan(style.getFontSizeAmount() / 100F),
                    begin,
                    end,
                    33
                );
                break;
        }
    }

    /**
     * Runs four regex replacements in two stages: two patterns are first rewritten to an
     * intermediate string, then that intermediate and one more pattern are rewritten to the final
     * replacement. The third pass also catches intermediates made by the first two, so the order
     * matters. Since replaceAll reads its first argument as a regex, the intermediate string is
     * itself used as a pattern.
     */
    public static String cleanText(String text) {
        final String _firstPattern = StringDecryptor._se_v1("").intern();
        final String _intermediate = StringDecryptor._se_v1("").intern();
        String _processedText = text
            .replaceAll(_firstPattern, _intermediate)
            .replaceAll(StringDecryptor._se_v1("").intern(), _intermediate);
        final String _replacement = StringDecryptor._se_v1("").intern();
        return _processedText
            .replaceAll(_intermediate, _replacement)
            .replaceAll(StringDecryptor._se_v1("").intern(), _replacement);
    }

    /**
     * Appends a newline unless the text, ignoring trailing spaces, is empty
     * or already ends with a newline.
     */
    public static void ensureTrailingNewline(SpannableStringBuilder text) {
        // For ab followed by two spaces the scan stops at b and a newline is appended after the
        // spaces, which stay; text that is empty or all spaces is left unchanged.
        int _lastVisibleCharIndex = text.length() - 1;
        final char SPACE_CHAR = ' ';
        final char NEWLINE_CHAR = '\n';

        while (_lastVisibleCharIndex >= 0) {
            char _currentChar = text.charAt(_lastVisibleCharIndex);
            if (_currentChar != SPACE_CHAR) {
                break;
            }
            _lastVisibleCharIndex--;
        }

        if (_lastVisibleCharIndex >= 0) {
            char _lastChar = text.charAt(_lastVisibleCharIndex);
            if (_lastChar != NEWLINE_CHAR) {
                text.append(NEWLINE_CHAR);
            }
        }
    }

    /**
     * Walks from {@code root} up through its parents and returns the first
     * {@link StyleNode} whose resolved {@link CssStyle} has display {@code 1}.
     * <p>
     * Returns {@code null} if not found.
     */
    public static StyleNode findDisplayAncestor(
        StyleNode root,
        Map<String, CssStyle> selectorStyles
    ) {
        StyleNode iterator = root;

        // A node whose style resolves to null, such as one with no style and no selectors, is
        // passed over.
        while (iterator != null) {
            CssStyle _styles = resolveStyle(iterator.style, iterator.getSelectors(), selectorStyles);
            if (_styles != null && _styles.getDisplay() == 1) {
                return iterator;
            }
            iterator = iterator.parent;
        }

        return null;
    }

    /**
     * Searches depth-first through {@code root} and its descendants for the
     * first {@link StyleNode} whose resolved {@link CssStyle} has display
     * {@code 3} and returns it.
     * <p>
     * Returns {@code null} if not found.
     */
    public static StyleNode findNestedStyle(
        StyleNode root,
        Map<String, CssStyle> selectorStyles
    ) {
        int expectedDisplay = 3;
        // Used as a LIFO stack: push and pop both work at the head.
        ArrayDeque<StyleNode> queue = new ArrayDeque<>();
        queue.push(root);

        while (!queue.isEmpty()) {
            StyleNode current = queue.pop();
            CssStyle _styles = resolveStyle(current.style, current.getSelectors(), selectorStyles);

            if (_styles != null && _styles.getDisplay() == expectedDisplay) {
                return current;
            }

            // Children are pushed last to first so that child 0 is popped next, giving a
            // left-to-right pre-order walk in which root is tested first.
            for (int i = current.getChildCount() - 1; i >= 0; i--) {
                StyleNode child = current.getChild(i);
                queue.push(child);
            }
        }
        return null;
    }

    /**
     * Returns a {@link CssStyle} instance for the given {@code style} element and
     * also takes care of selectors.
     *
     * @see SpanStyler#applyStyle(Spannable, int, int, CssStyle, StyleNode, Map, int)
     */
    public static CssStyle resolveStyle(
        CssStyle style,
        String[] selectors,
        Map<String, CssStyle> selectorStyles
    ) {
        CssStyle resultStyle;
        // Without an inline style the selectors alone decide: none or an empty array give null,
        // and one selector gives its map entry, which is null if absent. Several selectors are
        // merged into a new CssStyle, with absent entries handed to merge as null.
        if (style == null) {
            if (selectors == null) {
                resultStyle = null;
            } else if (selectors.length == 1) {
                resultStyle = selectorStyles.get(selectors[0]);
            } else if (selectors.length > 1) {
                CssStyle combined = new CssStyle();
                for (String selector : selectors) {
                    CssStyle selectorStyle = selectorStyles.get(selector);
                    combined.merge(selectorStyle);
                }
                resultStyle = combined;
            } else {
                resultStyle = null;
            }
        } else {
            // With an inline style, a single selector yields whatever merge returns. For several,
            // merge is called on the inline style object once per selector and that same object is
            // returned, so the caller's CssStyle is the receiver of every merge.
            if (selectors != null && selectors.length == 1) {
                resultStyle = style.merge(selectorStyles.get(selectors[0]));
            } else {
                if (selectors != null && selectors.length > 1) {
                    for (String selector : selectors) {
                        CssStyle selectorStyle = selectorStyles.get(selector);
                        style.merge(selectorStyle);
                    }
                }
                resultStyle = style;
            }
        }
        return resultStyle;
    }
}
