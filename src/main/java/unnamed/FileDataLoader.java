/*
 * Binds the file-loading base class to a File source, passed through unchanged.
 */
package unnamed;

import java.io.File;

public class FileDataLoader extends FileLoaderBase<File> {

    public FileDataLoader(File data) {
        super(data);
    }

}
