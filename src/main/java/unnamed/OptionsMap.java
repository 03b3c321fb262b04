/*
 * Stores, per option, a value for each Priority in a TreeMap ordered by option id, so every lookup
 * goes through that comparator and options match by id alone. get and getHighestPriorityKey both
 * pick the smallest Priority by its natural order, while getValue asks for one exact priority.
 * visitPrefix relies on the id ordering to scan one contiguous run of keys.
 */
package unnamed;

import android.util.ArrayMap;

import java.util.Collections;
import java.util.Comparator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class OptionsMap implements Engine {

    /**
     * Orders options by id string, so two Option objects with equal ids are the same key.
     */
    public static final Comparator<Engine.Option<?>> ID_ORDER = (a, b) -> a.getId().compareTo(b.getId());
    // Empty singleton.
    public static final OptionsMap EMPTY = new OptionsMap(new TreeMap<>(ID_ORDER));

    public static OptionsMap copyOf(Engine options) {
        // Exact class check: an OptionsMap is returned as is, while subclasses and other Engine
        // types are copied value by value into a fresh map.
        if (OptionsMap.class.equals(options.getClass())) {
            return (OptionsMap) options;
        }

        TreeMap<Engine.Option<?>, Map<Engine.Priority, Object>> map = new TreeMap<>(ID_ORDER);
        for (Engine.Option<?> option : options.getOptions()) {
            Set<Engine.Priority> priorities = options.getPriorities(option);
            Map<Engine.Priority, Object> priorityMap = new ArrayMap<>();
            for (Engine.Priority priority: priorities) {
                priorityMap.put(priority, options.getValue(option, priority));
            }
            map.put(option, priorityMap);
        }
        return new OptionsMap(map);
    }

    public static OptionsMap getEmpty() {
        return OptionsMap.EMPTY;
    }

    public final TreeMap<Engine.Option<?>, Map<Engine.Priority, Object>> options;

    public OptionsMap(TreeMap<Engine.Option<?>, Map<Engine.Priority, Object>> map) {
        // Stores the given map itself, so later changes made by the caller show through this
        // instance.
        this.options = map;
    }

    @Override
    public Set<Engine.Option<?>> getOptions() {
        return Collections.unmodifiableSet(options.keySet());
    }

    @Override
    public <ValueT> ValueT getOrDefault(
            Engine.Option<ValueT> option,
            ValueT defaultValue) {
        // An absent option makes get throw IllegalArgumentException, which turns into the default
        // here.
        try {
            return get(option);
        } catch (IllegalArgumentException ex) {
            return defaultValue;
        }
    }

    @Override
    public <ValueT> ValueT getValue(Engine.Option<ValueT> option, Engine.Priority priority) {
        Map<Engine.Priority, Object> priorityMap = options.get(option);
        if (priorityMap == null) {
            throw new IllegalArgumentException("Option does not exist: " + option);
        } else if (!priorityMap.containsKey(priority)) {
            throw new IllegalArgumentException(
                    "Option does not exist: " +
                    option +
                    " with priority=" +
                    priority);
        }

        return (ValueT)priorityMap.get(priority);
    }

    @Override
    public void visitPrefix(String prefixId, Engine.Visitor visitor) {
        // Probe option whose id equals the prefix; tailMap from it starts at the first id not
        // smaller than the prefix.
        Engine.Option<?> option = Engine.Option.create(prefixId, Void.class);
        for (Map.Entry<Engine.Option<?>, Map<Engine.Priority, Object>> entry: options.tailMap(option).entrySet()){
            // Ids sharing the prefix sit together in id order, so the first mismatch ends the
            // scan; e.g. ids a, b.x, b.y, c with prefix b. visits b.x and b.y, then stops at c. A
            // false return from the visitor also stops it.
            if (entry.getKey().getId().startsWith(prefixId)) {
                if (!visitor.visit(entry.getKey())) {
                    break;
                }
            } else {
                break;
            }
        }
    }

    @Override
    public boolean contains(Engine.Option<?> option) {
        return options.containsKey(option);
    }

    @Override
    public <ValueT> ValueT get(Engine.Option<ValueT> option) {
        Map<Engine.Priority, Object> priorityMap = options.get(option);
        if (priorityMap == null) {
            throw new IllegalArgumentException("Option does not exist: " + option);
        }

        // Collections.min needs a non-empty key set of comparable priorities; an option stored
        // with an empty priority map makes it throw NoSuchElementException.
        Engine.Priority lowestPriority = Collections.min(priorityMap.keySet());
        return (ValueT)priorityMap.get(lowestPriority);
    }

    @Override
    public Set<Engine.Priority> getPriorities(Engine.Option<?> option) {
        Map<Engine.Priority, Object> priorityMap = options.get(option);
        if (priorityMap == null) {
            // Unknown options give an empty set rather than an error, unlike get and getValue.
            return Collections.emptySet();
        }

        return Collections.unmodifiableSet(priorityMap.keySet());
    }

    @Override
    public Engine.Priority getHighestPriorityKey(Engine.Option<?> option) {
        Map<Engine.Priority, Object> map = options.get(option);
        if (map == null) {
            throw new IllegalArgumentException("Option does not exist: " + option);
        }

        // Same smallest Priority whose value get returns.
        return Collections.min(map.keySet());
    }
}
