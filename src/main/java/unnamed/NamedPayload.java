/*
 * Pairs a name with an array of extra bytes.
 */
package unnamed;

public interface NamedPayload {
    String getName();

    byte[] getExtras();
}
