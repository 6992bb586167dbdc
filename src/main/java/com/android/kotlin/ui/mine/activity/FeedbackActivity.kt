/*
 * Collects feedback text and a phone number and submits them through UserViewModel.feedback.
 * onSubmitClick checks both fields first and stops with a toast on the first empty one. initData
 * collects feedbackViewModel with a ResultCollector whose onSuccess closes the screen, so a
 * successful submit returns the user to the previous screen.
 */
package com.android.kotlin.ui.mine.activity

import android.view.View
import androidx.activity.viewModels
import com.android.kotlin.base.BaseActivity
import com.android.kotlin.viewmodel.UserViewModel
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.BarUtils
import com.clx.xfrj.R
import com.gyf.immersionbar.ImmersionBar
import databinding.ActivityFeedbackBinding
import ext.launchView
import flow.ResultCollector

class FeedbackActivity : BaseActivity<ActivityFeedbackBinding>(R.layout.activity_feedback) {
    private val viewModel by viewModels<UserViewModel>()

    override fun initView() {
        BarUtils.addMarginTopEqualStatusBarHeight(binding.titleBar.rootLayout)
        ImmersionBar.with(this).statusBarColor(R.color.color_3d3d3d).init()

        binding.titleBar.tvTitle.text = "意见反馈"

        binding.titleBar.ivBack.setOnClickListener(::onBackClick)

        binding.tvSubmit.setOnClickListener(::onSubmitClick)
    }

    override fun initData() {
        launchView(this) {
            viewModel.feedbackViewModel.collect(object : ResultCollector<Any?>(false, "加载中...", true) {
                override fun onSuccess(data: Any?) {
                    // The qualified this is needed because a plain this here refers to the
                    // ResultCollector object.
                    this@FeedbackActivity.finish()
                }
            })
        }
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun onSubmitClick(view: View) {
        // Only emptiness is checked, so whitespace-only content or a phone in any format passes.
        // Content is checked before phone, so when both are empty only the content toast shows.
        if (binding.etContent.text.toString().isEmpty()) {
            ToastUtils.showShort("请输入反馈内容")
            return
        }

        if (binding.etPhone.text.toString().isEmpty()) {
            ToastUtils.showShort("请输入手机号")
            return
        }

        // Re-reads both fields, which hold the same text that passed the checks above.
        viewModel.feedback(binding.etContent.text.toString(), binding.etPhone.text.toString())
    }
}
