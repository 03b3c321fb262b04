/*
 * Builds a CacheKey from dimensions, a vertical range and stream length.
 */
package unnamed;

public interface KeyFactory2 {
    CacheKey createKey(int width, int height, int startY, int endY, long streamLength);
}
