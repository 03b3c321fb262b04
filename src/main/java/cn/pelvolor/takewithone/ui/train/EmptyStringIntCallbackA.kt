/*
 * BleScanner result listener that ignores every name and code it receives.
 */
package cn.pelvolor.takewithone.ui.train

import unnamed.BleScanner

class EmptyStringIntCallbackA : BleScanner.ResultListener {
    override fun onResult(name: String?, code: Int) {
    }

}
