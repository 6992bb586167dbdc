/*
 * Runs the account cancellation screen. Confirm calls UserViewModel.logoff, cancel and back close
 * the screen, and the privacy link opens the privacy page in UrlWebActivity. initData collects
 * logoutViewModel through launchView with a ResultCollector that overrides no callback, so this
 * screen adds no handling of its own for the result.
 */
package com.android.kotlin.ui.mine.activity

import android.view.View
import androidx.activity.viewModels
import com.android.kotlin.base.BaseActivity
import com.android.kotlin.logic.model.WebBean
import com.android.kotlin.ui.web.UrlWebActivity
import com.android.kotlin.viewmodel.UserViewModel
import com.blankj.utilcode.util.BarUtils
import com.clx.xfrj.R
import com.gyf.immersionbar.ImmersionBar
import databinding.ActivityCancellationBinding
import ext.launchView
import flow.ResultCollector

class CancellationActivity : BaseActivity<ActivityCancellationBinding>(R.layout.activity_cancellation) {
    /**
     * viewModels ties the UserViewModel to this activity, so the collector in initData and logoff
     * on confirm use the same instance.
     */
    private val viewModel by viewModels<UserViewModel>()

    override fun initView() {
        BarUtils.addMarginTopEqualStatusBarHeight(binding.titleBar.rootLayout)
        ImmersionBar.with(this).statusBarColor(R.color.color_3d3d3d).init()

        binding.titleBar.tvTitle.text = "账号注销"

        binding.titleBar.ivBack.setOnClickListener(::onBackClick)
        binding.tvCancel.setOnClickListener(::onCloseClick)
        binding.tvConfirm.setOnClickListener(::onLogoffClick)
        binding.tvPrivacy.setOnClickListener(::onPrivacyClick)
    }

    override fun initData() {
        launchView(this) {
            // Collection starts in initData, so results that logoff produces reach this collector.
            viewModel.logoutViewModel.collect(object : ResultCollector<Any?>(true, "加载中...", true) {})
        }
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun onCloseClick(view: View) {
        finish()
    }

    private fun onLogoffClick(view: View) {
        viewModel.logoff()
    }

    private fun onPrivacyClick(view: View) {
        UrlWebActivity.start(this, WebBean("隐私协议", "https://api.app.example/static/xuanfeng/privacy.html"))
    }
}
