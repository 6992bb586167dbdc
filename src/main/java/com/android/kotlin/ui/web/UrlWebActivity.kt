/*
 * Web page screen: start packs a WebBean into the intent under GoCode.BEAN, and initView unpacks
 * it to fill the title bar and load its url; the back arrow only finishes.
 */
package com.android.kotlin.ui.web

import android.content.Context
import android.content.Intent
import com.android.kotlin.base.BaseActivity
import com.android.kotlin.logic.common.GoCode
import com.android.kotlin.logic.model.WebBean
import com.clx.xfrj.R
import databinding.ActivityWebBinding

/** Shows a page: its title in the title bar, its address in a WebView. */
class UrlWebActivity : BaseActivity<ActivityWebBinding>(R.layout.activity_web) {
    companion object {
        fun start(context: Context, bean: WebBean) {
            context.startActivity(Intent(context, UrlWebActivity::class.java).putExtra(GoCode.BEAN, bean))
        }
    }

    override fun initView() {
        // The cast needs a WebBean under that key, so the screen must be opened through start or
        // an equal intent.
        val bean = intent.getSerializableExtra(GoCode.BEAN) as WebBean
        binding.titleBar.tvTitle.text = bean.title
        binding.titleBar.ivBack.setOnClickListener { finish() }
        binding.webView.loadUrl(bean.url)
    }

    override fun initData() {
    }
}
