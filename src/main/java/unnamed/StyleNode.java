package unnamed;

import java.util.ArrayList;
import java.util.List;

// A node of the parsed styled-text tree: an element with its style and selectors, or a text leaf
public final class StyleNode {
    public final CssStyle style;
    public final StyleNode parent;
    public final String text;
    private final String[] selectors;
    private final List<StyleNode> children = new ArrayList<>();

    public StyleNode(StyleNode parent, CssStyle style, String[] selectors, String text) {
        this.parent = parent;
        this.style = style;
        this.selectors = selectors;
        this.text = text;
        if (parent != null) {
            parent.children.add(this);
        }
    }

    public String[] getSelectors() {
        return selectors;
    }

    public int getChildCount() {
        return children.size();
    }

    public StyleNode getChild(int index) {
        return children.get(index);
    }
}
