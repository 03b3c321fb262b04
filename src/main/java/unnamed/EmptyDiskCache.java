package unnamed;

import java.io.File;

/**
 * A no-op cache: getFile always returns null, so every lookup is a miss and nothing is stored.
 */
public class EmptyDiskCache implements DiskCache {
  @Override
  public File getFile(Key key) {
    return null;
  }

  @Override
  public void write(Key key, Writer writer) {
    // Do nothing.
  }

  @Override
  public void delete(Key key) {
    // Do nothing.
  }
}
