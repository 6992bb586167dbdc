/*
 * Turns a request's ApiResult stream into screen feedback: a progress dialog for Loading, a toast
 * for Error, and onSuccess for subclasses such as BaseActivity's finishing collector.
 */
package flow

import android.app.ProgressDialog
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import kotlinx.coroutines.flow.FlowCollector
import result.ApiResult

/**
 * Shows loadingText while a request runs when showLoading is set, toasts a failure's message when
 * showError is set, and hands the data of a success to onSuccess.
 */
open class ResultCollector<T>(
    private val showLoading: Boolean,
    private val loadingText: String,
    private val showError: Boolean
) : FlowCollector<ApiResult<T>> {
    private var loading: ProgressDialog? = null

    override suspend fun emit(value: ApiResult<T>) {
        // Each new state first closes any open progress dialog, so the Success or Error after
        // Loading ends the wait; the dialog sits on whatever activity is on top.
        loading?.dismiss()
        when (value) {
            is ApiResult.Loading ->
                if (showLoading) loading = ProgressDialog.show(ActivityUtils.getTopActivity(), null, loadingText)
            is ApiResult.Error -> if (showError) ToastUtils.showShort(value.msg)
            is ApiResult.Success -> onSuccess(value.data)
        }
    }

    open fun onSuccess(data: T?) {}
}
