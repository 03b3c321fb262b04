package unnamed;

import android.media.ImageWriter;
import android.os.Build;
import android.view.Surface;

import androidx.core.util.Preconditions;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/** Static helper for ImageWriter compatibility. */
public final class ImageWriterCompat {

    /**
     * Null when ImageWriter has no newInstance(Surface, int, int).
     */
    public static Method newInstanceMethod;

    static {
        // Stays null when ImageWriter.newInstance(Surface, int, int) is not available.
        Method method;
        try {
            method = ImageWriter.class.getMethod("newInstance", Surface.class, int.class, int.class);
        } catch (NoSuchMethodException e) {
            method = null;
        }
        newInstanceMethod = method;
    }

    /**
     * Invokes ImageWriter.newInstance.
     *
     * <p>This method bypasses the need for try/catch/cast to invoke a reflected method.
     *
     * <p>This is only supported in API 26 and above.
     */
    public static ImageWriter newInstance(Surface surface, int images, int format) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                // The receiver is null because newInstance is static.
                Object o = newInstanceMethod.invoke(null/*must be null for static method*/, surface, images, format);
                Preconditions.checkNotNull(o);
                return (ImageWriter) o;
            } catch (IllegalAccessException | InvocationTargetException e) {
                // An exception thrown by newInstance itself arrives as InvocationTargetException
                // and is kept as the cause.
                throw new RuntimeException("Unable to invoke newInstance(Surface, int, int) via reflection.", e);
            }
        }

        // Below API 26 this always throws, with no cause.
        throw new RuntimeException("Unable to invoke newInstance(Surface, int, int) via reflection.", null);
    }
}
