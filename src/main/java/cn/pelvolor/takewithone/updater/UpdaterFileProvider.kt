/*
 * An empty FileProvider subclass, giving the updater its own provider class.
 */
package cn.pelvolor.takewithone.updater

import androidx.core.content.FileProvider

class UpdaterFileProvider : FileProvider() {
}
