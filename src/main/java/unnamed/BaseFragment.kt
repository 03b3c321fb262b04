package unnamed

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.google.gson.Gson
import com.zyao89.view.zloading.ZLoadingDialog
import com.zyao89.view.zloading.Z_TYPE
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancelChildren
import kotlin.coroutines.CoroutineContext

abstract class BaseFragment : Fragment(), CoroutineScope {

    /**
     * The scope belongs to the fragment instance, not the view. onDestroyView cancels its running
     * coroutines, and the scope stays usable for the next view.
     */
    private val scope: CoroutineScope = MainScope()

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    private var loadingDialog : ZLoadingDialog? = null

    /** A page's data goes into its arguments as JSON, so a page that the system re-creates has it too. */
    protected fun keepData(data: Any?) {
        arguments = Bundle().apply { putString("data", data.toJson()) }
    }

    protected fun <T> keptData(type: Class<T>): T = Gson().fromJson(requireArguments().getString("data"), type)

    /**
     * Does nothing until onViewCreated has built the dialog.
     */
    fun showLoading(msgStr : String?) {
        loadingDialog?.let {
            it.setHintText(msgStr)
            it.show()
        }
    }

    fun hideLoading() {
        loadingDialog?.let {
            it.dismiss()
        }
    }

    abstract fun getLayoutId(): Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the view itself.
        return inflater.inflate(getLayoutId(), container, false)
    }

    abstract fun initData()

    override fun onDestroyView() {
        super.onDestroyView()
        coroutineContext.cancelChildren()
        hideLoading()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Throws if the fragment is not attached.
        loadingDialog = ZLoadingDialog(context!!)
        loadingDialog?.let {
            it.setLoadingBuilder(Z_TYPE.SINGLE_CIRCLE)
            it.setLoadingColor(Color.WHITE)
            it.setHintTextColor(Color.WHITE)
            it.setDurationTime(0.8)
            it.setDialogBackgroundColor(Color.parseColor("#CC111111"))
        }
        // Runs after the dialog exists, so subclasses may call showLoading here.
        initData()
    }

}
