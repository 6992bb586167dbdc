/*
 * Shows the about screen: a title bar placed below the status bar, rows that open web pages in
 * UrlWebActivity, and a button that copies a support email to the clipboard. The rows and the copy
 * button share one listener, which drops repeat taps and then branches on the view id. Values from
 * KvStore.getInit() are bound to the layout in initView and read again on each tap, so a row opens
 * whatever that store holds at tap time.
 */
package com.android.kotlin.ui.mine.activity

import android.view.View
import app.store.KvStore
import com.android.kotlin.base.BaseActivity
import com.android.kotlin.logic.model.WebBean
import com.android.kotlin.ui.web.UrlWebActivity
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.DebouncingUtils
import com.clx.xfrj.R
import com.gyf.immersionbar.ImmersionBar
import databinding.ActivityAboutBinding

class AboutActivity : BaseActivity<ActivityAboutBinding>(R.layout.activity_about) {
    /**
     * One shared listener instance, so all five views go through handleClick and its debounce
     * check.
     */
    private val clickListener = View.OnClickListener { view ->
        handleClick(view)
    }

    private fun handleClick(view: View) {
        // Ignore repeated clicks within one second
        if (!DebouncingUtils.isValid(view, 1000L)) {
            return
        }
        // Ids not listed here fall through with no action.
        when (view.id) {
            R.id.tv_copy_email -> {
                ClipboardUtils.copyText(KvStore.getInit().kefu_email)
                ToastUtils.showShort("复制成功")
            }

            R.id.rl_kefu -> {
                UrlWebActivity.start(this, WebBean("在线客服", KvStore.getInit().online))
            }

            R.id.rl_yinsi -> {
                UrlWebActivity.start(this, WebBean("隐私协议", "https://api.app.example/static/xuanfeng/privacy.html"))
            }

            R.id.rl_user -> {
                UrlWebActivity.start(this, WebBean("用户协议", "https://api.app.example/static/xuanfeng/register.html"))
            }

            R.id.rl_sdk -> {
                UrlWebActivity.start(this, WebBean("第三方SDK", KvStore.getInit().sdk_url))
            }
        }
    }

    override fun initView() {
        // Pushes the title bar down by the status bar height so it is not drawn under the status
        // bar.
        BarUtils.addMarginTopEqualStatusBarHeight(binding.titleBar.rootLayout)

        ImmersionBar.with(this).statusBarColor(R.color.color_3d3d3d).init()

        binding.titleBar.tvTitle.text = "关于我们"

        binding.titleBar.ivBack.setOnClickListener(::onBackClick)

        binding.rlUser.setOnClickListener(clickListener)
        binding.rlYinsi.setOnClickListener(clickListener)
        binding.rlSdk.setOnClickListener(clickListener)
        binding.tvCopyEmail.setOnClickListener(clickListener)
        binding.rlKefu.setOnClickListener(clickListener)

        // Hands the init object to the layout's data binding for any views bound to it.
        binding.setInit(KvStore.getInit())
    }

    override fun initData() {

    }

    private fun onBackClick(view: View) {
        finish()
    }
}
