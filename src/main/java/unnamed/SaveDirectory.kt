package unnamed

import android.os.Environment
import java.io.File

/** Where the app saves pictures that the user keeps (e.g. a report saved as an image). */
object SaveDirectory {
    /** The shared Pictures folder's TakeWithOne subfolder, made when missing. */
    fun getDirectory(): File =
        File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "TakeWithOne").apply { mkdirs() }
}
