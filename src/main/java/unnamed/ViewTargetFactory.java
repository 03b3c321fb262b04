/*
 * Chooses a view target for an ImageView based on the requested resource class, testing the class
 * in a fixed order and rejecting anything unmatched.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class ViewTargetFactory {
    public <Z> ViewTarget<Z> buildTarget(ImageView view,
                                                            Class<Z> clazz) {
        // Tested first, so any class assignable to GifDrawable gets a GifViewTarget even when it
        // would also pass the Drawable test below.
        if (GifDrawable.class.isAssignableFrom(clazz)) {
            return (ViewTarget<Z>) new GifViewTarget(view);
        } else if (Bitmap.class.equals(clazz)) {
            return (ViewTarget<Z>) new BitmapViewTarget(view);
        } else if (Drawable.class.isAssignableFrom(clazz)) {
            return (ViewTarget<Z>) new DrawableViewTarget(view);
        } else {
            // Reached for classes such as String, which match none of the three tests.
            throw new IllegalArgumentException(
                    "Unhandled class: " + clazz + ", try .as*(Class).transcode(ResourceTranscoder)");
        }
    }
}
