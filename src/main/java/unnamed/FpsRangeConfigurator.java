/*
 * Reads an optional frame-rate range once at construction and applies it as the auto-exposure
 * target FPS range on capture requests.
 */
package unnamed;

import android.hardware.camera2.CaptureRequest;
import android.util.Range;

public class FpsRangeConfigurator {
  public final Range<Integer> fpsRange;

  public FpsRangeConfigurator(ServiceLocator serviceLocator) {
    FpsRangeSetting setting = serviceLocator.get(FpsRangeSetting.class);
    if (setting == null) {
      this.fpsRange = null;
    } else {
      this.fpsRange = setting.getRange();
    }
  }

  public void configure(CaptureRequestBuilder.RequestBuilder builder) {
    // With no setting registered, the request is left untouched.
    if (fpsRange != null) {
      builder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, fpsRange);
    }
  }
}
