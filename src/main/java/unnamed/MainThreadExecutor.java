/*
 * Process-wide Executor that runs each task on the main thread through a Handler bound to the main
 * Looper.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class MainThreadExecutor implements Executor {

  public static volatile MainThreadExecutor sInstance;

  private final Handler mHandler = new Handler(Looper.getMainLooper());

  /**
   * Double-checked lazy creation: the volatile field lets the unlocked read see a fully built
   * instance, and the lock stops two threads from each making one.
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
    // Posts the command to run on the main thread.
    mHandler.post(command);
  }
}
