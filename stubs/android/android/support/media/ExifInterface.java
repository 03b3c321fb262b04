// Stand-in for the support library's ExifInterface (com.android.support:exifinterface, which Maven Central does not
// serve). Picasso 2.71828 reads the orientation of a picture file through it; this is androidx's reader under that name.
package android.support.media;

import java.io.IOException;

public class ExifInterface extends androidx.exifinterface.media.ExifInterface {
    /**
     * Only the file-name constructor is here. The support library's class can also read from an
     * InputStream.
     */
    public ExifInterface(String filename) throws IOException {
        super(filename);
    }
}
