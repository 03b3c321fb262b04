/*
 * Wraps the frame returned by the byte source's getFrame() in a bitmap resource tied to the
 * supplied pool; the requested width and height are ignored.
 */
package unnamed;

import android.graphics.Bitmap;

public class GifFrameResourceDecoder implements ResourceDecoder<ByteSource, Bitmap> {
    public final BitmapPool bitmapPool;
    @Override
    public Resource<Bitmap> decode(ByteSource gifDecoder, int width, int height) {
        return BitmapResource.obtain(gifDecoder.getFrame(), bitmapPool);
    }

    @Override
    public String getId() {
        return "GifFrameResourceDecoder.com.bumptech.glide.load.resource.gif";
    }

    public GifFrameResourceDecoder(BitmapPool bitmapPool) {
        this.bitmapPool = bitmapPool;
    }
}
