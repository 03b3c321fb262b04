// Stand-in for Luban (not served by Maven Central): only the members this app calls.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Image compression: Luban.with(context).load(path).ignoreBy(kb).setTargetDir(dir)
 * .setCompressListener(listener).launch(). A file not larger than ignoreBy kilobytes is handed back
 * as it is; a larger one is decoded at a reduced size (longest side at most 1280 px) and written
 * to targetDir as a JPEG (quality 60 unless setQuality says otherwise), on a background thread.
 */
public final class Luban {
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 60;

    private Luban() {
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private String path;
        private int ignoreByKb = 100;
        private String targetDir;
        private OnCompressListener listener;
        private int quality = QUALITY;

        Builder(Context context) {
            this.context = context;
        }

        public Builder load(String path) {
            // Each call replaces the single path, whereas the library queues every loaded path and
            // compresses each one, calling onSuccess once per file.
            this.path = path;
            return this;
        }

        public Builder ignoreBy(int kb) {
            this.ignoreByKb = kb;
            return this;
        }

        public Builder setTargetDir(String targetDir) {
            this.targetDir = targetDir;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            this.listener = listener;
            return this;
        }

        /** The JPEG quality (0-100) of a written file. */
        public Builder setQuality(int quality) {
            this.quality = quality;
            return this;
        }

        /** setCompressListener and launch under the other names some callers use. */
        public Builder setListener(OnCompressListener listener) {
            return setCompressListener(listener);
        }

        public void compress() {
            launch();
        }

        public void launch() {
            final Handler main = new Handler(Looper.getMainLooper());
            main.post(() -> {
                if (listener != null) listener.onStart();
            });
            new Thread(() -> {
                try {
                    final File result = write();
                    main.post(() -> {
                        if (listener != null) listener.onSuccess(result);
                    });
                } catch (final Exception e) {
                    main.post(() -> {
                        if (listener != null) listener.onError(e);
                    });
                }
            }, "Luban").start();
        }

        private File write() throws IOException {
            if (path == null) throw new IOException("no image to compress");
            File source = new File(path);
            if (!source.isFile()) throw new IOException("image not found: " + path);
            if (source.length() <= ignoreByKb * 1024L) return source;

            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, bounds);
            int sample = 1;
            while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) sample *= 2;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap == null) throw new IOException("not an image: " + path);

            File dir = targetDir != null ? new File(targetDir) : context.getCacheDir();
            if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
            File target = new File(dir, System.currentTimeMillis() + ".jpg");
            try (OutputStream out = new FileOutputStream(target)) {
                // The pixels are written without reading the EXIF orientation, so a JPEG that
                // relies on that tag comes out unturned. Luban turns a JPEG by its tag before
                // writing it.
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            } finally {
                bitmap.recycle();
            }
            return target;
        }
    }
}
