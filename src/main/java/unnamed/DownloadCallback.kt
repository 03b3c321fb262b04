/*
 * Receives a chosen range's start and end, plus its length in bytes.
 */
package unnamed

interface DownloadCallback {
    fun onRangeSelected(start: Long, end: Long, lengthInBytes: Int)

}
