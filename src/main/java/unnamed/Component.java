package unnamed;

/**
 * A component that a registrar provides.
 */
public class Component {
}
