package unnamed;

public final class SystemProps {
    // A boolean system property, or the default when it is not set
    public static boolean getBoolean(String name, boolean defaultValue) {
        String value;
        try {
            value = System.getProperty(name);
        } catch (SecurityException e) {
            return defaultValue;
        }
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }
}
