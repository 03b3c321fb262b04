/*
 * Runtime permission requests for a FragmentActivity. A builder collects the permission names.
 * request answers at once when all of them are held; otherwise it adds a headless RequestFragment,
 * which launches the system dialog in onCreate. That fragment then removes itself and reports the
 * granted and denied lists.
 */
package unnamed

import android.content.pm.PackageManager
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/** Called once with the outcome of a permission request. */
fun interface PermissionCallback {
    fun onResult(allGranted: Boolean, grantedList: List<String>, deniedList: List<String>)
}

/**
 * Asks for runtime permissions: PermissionRequester.from(activity).permissions(...).request(callback).
 * Permissions already granted are reported at once; otherwise the system dialog is shown through a
 * fragment without a view, and the callback gets its answer.
 */
class PermissionRequester private constructor(private val activity: FragmentActivity) {
    private var permissions: Array<String> = emptyArray()

    /**
     * Each call replaces the list rather than adding to it; with no permissions at all, request
     * reports allGranted true at once.
     */
    fun permissions(vararg permissions: String): PermissionRequester = apply { this.permissions = arrayOf(*permissions) }
    fun permission(vararg permissions: String): PermissionRequester = permissions(*permissions)

    fun request(callback: PermissionCallback) {
        if (permissions.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }) {
            callback.onResult(true, permissions.toList(), emptyList())
            return
        }
        val fragment = RequestFragment()
        fragment.permissions = permissions
        fragment.callback = callback
        // Committing now moves the fragment through onCreate, and so through the launch, before
        // request returns, even if the activity's state is already saved.
        activity.supportFragmentManager.beginTransaction().add(fragment, "PermissionRequester").commitNowAllowingStateLoss()
    }

    class RequestFragment : Fragment() {
        var permissions: Array<String> = emptyArray()
        var callback: PermissionCallback? = null

        /**
         * This is a field initializer because the launcher must be registered before the fragment
         * is created.
         */
        private val launcher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
            val granted = permissions.filter { result[it] == true || ContextCompat.checkSelfPermission(requireContext(), it) == PackageManager.PERMISSION_GRANTED }
            val denied = permissions.filter { it !in granted }
            // The fragment removes itself before the callback runs; permissions and callback are
            // plain properties and are not kept across recreation.
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            callback?.onResult(denied.isEmpty(), granted, denied)
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // Recreated without a request (after the process was restarted): nothing to ask for.
            if (callback == null) parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            else launcher.launch(permissions)
        }
    }

    companion object {
        fun from(activity: FragmentActivity): PermissionRequester = PermissionRequester(activity)
        fun with(activity: FragmentActivity): PermissionRequester = from(activity)
    }
}

/** The same classes under the names some callers use. */
typealias RuntimePermissions = PermissionRequester
typealias PermissionResultCallback = PermissionCallback
