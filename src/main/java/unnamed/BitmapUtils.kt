/*
 * Image helpers. decodeFile reads a bitmap from a file. blur shrinks a bitmap and then blurs it
 * with a RenderScript intrinsic. saveJpeg and bitmapToBase64 both compress to JPEG at quality 100,
 * one into a file and the other into a Base64 string.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import android.util.Base64
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

object BitmapUtils {

    /**
     * Each side is scaled by this factor before blurring, so a 1000x500 input is blurred and
     * returned at 400x200.
     */
    val downscaleRatio = 0.4f


    fun decodeFile(file: File): Bitmap {
        return  BitmapFactory.decodeStream(FileInputStream(file));
    }


    /**
     * 按比例缩小bitmap后做模糊处理
     */
    fun blur(  context: Context,  inputBitmap: Bitmap,radius:Float): Bitmap {
        //按比例缩小bitmap
        val outputBitmap = Bitmap.createScaledBitmap(
            inputBitmap,
            Math.round(inputBitmap.width * downscaleRatio),
            Math.round(inputBitmap.height * downscaleRatio),
            false
        )

        // Gives the blur a destination bitmap with the downscaled size and config, separate from
        // the input allocation.
        val rsOutput = Bitmap.createBitmap(outputBitmap)
        //建立RenderScript实例，同时需要1个输入端，1个输出端
        val rs = RenderScript.create(context)
        //创建脚本
        val theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs))
        //为资源分配内存
        val tmpIn = Allocation.createFromBitmap(rs, outputBitmap)
        val tmpOut = Allocation.createFromBitmap(rs, rsOutput)
        // ScriptIntrinsicBlur accepts a radius greater than 0 and at most 25. Any other value
        // makes this call throw.
        theIntrinsic.setRadius(radius)
        theIntrinsic.setInput(tmpIn)
        //保存处理结果
        theIntrinsic.forEach(tmpOut)
        // forEach writes only into the allocation. Without this copy, rsOutput would keep the
        // unblurred pixels.
        tmpOut.copyTo(rsOutput)
        return rsOutput
    }

    /** Writes the bitmap to the file as a JPEG at the highest quality; true when compress succeeds. */
    fun saveJpeg(bitmap: Bitmap, file: File): Boolean = FileOutputStream(file).use { out ->
        val compressed = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
        out.flush()
        compressed
    }

    /**
     * Returns the Base64 text of the JPEG bytes. If an IOException is caught, it returns an empty
     * string. Base64.DEFAULT inserts line breaks in long output.
     */
    fun bitmapToBase64(bitmap: Bitmap): String {

        var result = ""
        var baos: ByteArrayOutputStream? = null
        try {
            baos = ByteArrayOutputStream()

            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)

            baos.flush()
            baos.close()

            // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the
            // written bytes.
            val bitmapBytes = baos.toByteArray()
            result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT)
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                baos?.flush()
                baos?.close()
            } catch (e: IOException) {
                e.printStackTrace()

            }

        }
        return result
    }

}
