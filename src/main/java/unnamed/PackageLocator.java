package unnamed;

// Finds the package of a class through a class loader
public interface PackageLocator {
    Package findPackage(ClassLoader classLoader, String className);
}
