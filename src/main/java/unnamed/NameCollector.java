/*
 * Implementations receive a descriptor and a list to add names to.
 */
package unnamed;

import java.util.List;

public interface NameCollector {
    void collectNames(Descriptor descriptor, List<String> attrNames);
}
