/*
 * Every TrackedItem, including each Concrete, is added to the static registry as it is
 * constructed.
 */
package unnamed;

import java.util.HashSet;
import java.util.Set;

public abstract class TrackedItem {
    public final String name;
    public final String label;

    public static final Set registry = new HashSet();

    public TrackedItem(String name, String label) {
        this.name = name;
        this.label = label;
        // The set holds a reference to each item, so items stay reachable after construction.
        registry.add(this);
    }

    public static class Concrete extends TrackedItem {

        public Concrete(String name, String label) {
            super(name, label);
        }
    }
}
