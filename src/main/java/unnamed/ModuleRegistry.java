package unnamed;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

// Names of the media modules that registered themselves when their classes loaded
public final class ModuleRegistry {
    public static final Set<String> registeredModules = Collections.synchronizedSet(new HashSet<>());

    public static void register(String name) {
        registeredModules.add(name);
    }
}
