package unnamed;

// Marks a list item's indent: the item kind, its count and its flags as the style gave them
public final class IndentSpan {
    public final int which;
    public final int count;
    public final int flags;

    public IndentSpan(int which, int count, int flags) {
        this.which = which;
        this.count = count;
        this.flags = flags;
    }
}
