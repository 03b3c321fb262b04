/*
 * Callbacks for making a picture file; a failure may carry a null Throwable, while a success
 * always carries a File.
 */
package unnamed

import java.io.File

/** Told how preparing a picture file went: it started, it failed, or here is the file. */
interface FileResultListener {
    fun onStart()

    fun onFailure(e: Throwable?)

    fun onSuccess(file: File)
}
