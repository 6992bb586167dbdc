/*
 * Dialog base that inflates getLayoutId, wraps the root in the binding named by its type argument,
 * and runs initView once the view exists.
 */
package com.android.kotlin.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.viewbinding.ViewBinding

abstract class BaseDialogFragment<B : ViewBinding> : DialogFragment() {
    lateinit var binding: B

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated without attaching, since the fragment adds the returned root itself.
        binding = bindingOf(this, inflater.inflate(getLayoutId(), container, false))
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) = initView()

    abstract fun getLayoutId(): Int

    abstract fun initView()
}
