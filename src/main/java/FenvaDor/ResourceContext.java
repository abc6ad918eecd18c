package FenvaDor;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the resources that are open.
 */
public class ResourceContext {
    final Set<ManagedResource> open = ConcurrentHashMap.newKeySet();
}
