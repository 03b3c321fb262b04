/*
 * Collects each line it is invoked with by appending it, with no separator, to the shared buffer.
 */
package cn.pelvolor.takewithone.ui.train

import java.io.BufferedReader

internal class LineAppender(reader: BufferedReader, private val buffer: StringBuffer) :
    (String) -> Unit {
    override fun invoke(line: String) {
        buffer.append(line)
    }
}
