/*
 * Base screen that sets its layout by id, then builds its binding by reflection: bindingOf takes
 * the first type argument of the owner's direct superclass and calls its View constructor, so
 * UrlWebActivity gets ActivityWebBinding(root). A screen must therefore extend BaseActivity or
 * BaseDialogFragment directly, naming its binding type.
 */
package com.android.kotlin.base

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.viewbinding.ViewBinding
import flow.ResultCollector
import java.lang.reflect.ParameterizedType
import kotlinx.coroutines.flow.Flow
import result.ApiResult

/** Creates the binding named by the owner's type argument around the inflated root. */
@Suppress("UNCHECKED_CAST")
fun <B : ViewBinding> bindingOf(owner: Any, root: View): B =
    ((owner.javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<B>)
        .getConstructor(View::class.java).newInstance(root)

abstract class BaseActivity<B : ViewBinding>(private val layoutId: Int) : FragmentActivity() {
    lateinit var binding: B

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutId)
        // The content frame's first child is the root of layoutId; binding is set before initView
        // and initData because both read it.
        binding = bindingOf(this, findViewById<ViewGroup>(android.R.id.content).getChildAt(0))
        initView()
        initData()
    }

    abstract fun initView()

    abstract fun initData()

    /** Collects a request's results; its success closes the given screen. */
    suspend fun <T> Flow<ApiResult<T>>.collectLoadingState(
        showLoading: Boolean, loadingText: String, showError: Boolean, activity: FragmentActivity
    ) = collect(object : ResultCollector<T>(showLoading, loadingText, showError) {
        override fun onSuccess(data: T?) = activity.finish()
    })
}
