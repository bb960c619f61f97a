package unnamed;

// The arguments a view-model factory creates a model from
public final class CreationArgs {
}
