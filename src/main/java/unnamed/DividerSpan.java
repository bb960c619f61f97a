package unnamed;

// Marks text that a divider element holds
public final class DividerSpan {
}
