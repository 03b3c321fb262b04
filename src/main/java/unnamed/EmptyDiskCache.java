package unnamed;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.cache.DiskCache;

import java.io.File;

/**
 * A no-op cache: get always returns null, so every lookup is a miss and nothing is stored.
 */
public class EmptyDiskCache implements DiskCache {
  @Override
  public File get(Key key) {
    return null;
  }

  @Override
  public void put(Key key, Writer writer) {
    // Do nothing.
  }

  @Override
  public void delete(Key key) {
    // Do nothing.
  }

  @Override
  public void clear() {
    // Do nothing.
  }
}
