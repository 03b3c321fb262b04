/*
 * Merges a new TResult into a prior TInput value, returning TInput.
 */
package unnamed;

public interface Combiner<TInput, TResult> {

    TInput combine(
            TInput priorValue,
            TResult newValue);
}
