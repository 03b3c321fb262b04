package cn.pelvolor.takewithone.utils

import android.util.Base64
import java.io.File

/** File helpers that the physical test's photo upload uses. */
object FileUtils {
    /** The whole content of the file. */
    fun readBytes(file: File): ByteArray = file.readBytes()

    /** Base64 text of the bytes, on one line (no line breaks). */
    fun encodeToString(bytes: ByteArray): String = Base64.encodeToString(bytes, Base64.NO_WRAP)
}
