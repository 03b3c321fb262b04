package unnamed;

import java.util.concurrent.Executor;

public final class MainThreadExecutor implements Executor {

  public static volatile MainThreadExecutor sInstance;

  /**
   * Double-checked locking; volatile makes the instance safe to publish across threads.
   */
  public static Executor getInstance() {
    if (sInstance != null) {
      return sInstance;
    }
    synchronized (MainThreadExecutor.class) {
      if (sInstance == null) {
        sInstance = new MainThreadExecutor();
      }
    }

    return sInstance;
  }

  @Override
  public void execute(Runnable command) {
    // Runs the command at once on the calling thread.
    command.run();
  }
}
