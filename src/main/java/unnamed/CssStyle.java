/*
 * Gathers the style values of a styled element; merge folds another style's set values into this
 * one in place and returns this, so merges can be chained.
 */
package unnamed;

// Style values of a styled text element; unset values are -1, false or null
public final class CssStyle {
    public int fontStyle = -1;
    public boolean strikethrough;
    public boolean underline;
    public Integer foregroundColor;
    public Integer backgroundColor;
    public String fontFamily;
    public String fontSizeString;
    public int display = -1;
    public boolean divider;
    public int fontSizeUnit = -1;
    public float fontSizeAmount;
    public int orderIndex = -1;

    public int getFontStyle() {
        return fontStyle;
    }

    public boolean isStrikethrough() {
        return strikethrough;
    }

    public boolean isUnderline() {
        return underline;
    }

    public boolean hasForegroundColor() {
        return foregroundColor != null;
    }

    /**
     * Unboxes the field, so calling it while hasForegroundColor is false throws
     * NullPointerException.
     */
    public int getForegroundColor() {
        return foregroundColor;
    }

    public boolean hasBackgroundColor() {
        return backgroundColor != null;
    }

    /**
     * Like getForegroundColor, only valid after hasBackgroundColor returns true.
     */
    public int getBackgroundColor() {
        return backgroundColor;
    }

    public String getFontFamily() {
        return fontFamily;
    }

    public String getFontSizeString() {
        return fontSizeString;
    }

    public int getDisplay() {
        return display;
    }

    public boolean isDivider() {
        return divider;
    }

    public int getFontSizeUnit() {
        return fontSizeUnit;
    }

    public float getFontSizeAmount() {
        return fontSizeAmount;
    }

    public int getOrderIndex() {
        return orderIndex;
    }

    // Takes over every value that the other style sets
    public CssStyle merge(CssStyle other) {
        // A null style leaves this one unchanged.
        if (other == null) {
            return this;
        }
        if (other.fontStyle != -1) {
            fontStyle = other.fontStyle;
        }
        // A merge can turn a flag on but never off: true OR false stays true.
        strikethrough |= other.strikethrough;
        underline |= other.underline;
        if (other.foregroundColor != null) {
            foregroundColor = other.foregroundColor;
        }
        if (other.backgroundColor != null) {
            backgroundColor = other.backgroundColor;
        }
        if (other.fontFamily != null) {
            fontFamily = other.fontFamily;
        }
        if (other.fontSizeString != null) {
            fontSizeString = other.fontSizeString;
        }
        if (other.display != -1) {
            display = other.display;
        }
        divider |= other.divider;
        // Unit and amount move together: the amount is copied only when the other style sets a
        // unit, so unit 2 with amount 1.5 replaces both, while unit -1 leaves both as they were.
        if (other.fontSizeUnit != -1) {
            fontSizeUnit = other.fontSizeUnit;
            fontSizeAmount = other.fontSizeAmount;
        }
        if (other.orderIndex != -1) {
            orderIndex = other.orderIndex;
        }
        return this;
    }
}
