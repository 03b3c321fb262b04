/*
 * An empty FileProvider subclass with no behaviour beyond FileProvider's own.
 */
package cn.pelvolor.takewithone.utils

import androidx.core.content.FileProvider

class BuglyFileProvider : FileProvider() { }
