/*
 * Turns a stretch of text into a link that opens the user agreement or the privacy page in
 * UrlWebActivity, picking the page by a substring of its tag, and draws the link in the accent
 * color with no underline.
 */
package com.android.kotlin.ui.login.activity

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.android.kotlin.logic.model.WebBean
import com.android.kotlin.ui.web.UrlWebActivity
import com.blankj.utilcode.util.DebouncingUtils
import com.clx.xfrj.R

class AgreementSpan(private val tag: String, private val activity: LoginActivity) :
    ClickableSpan() {
    override fun onClick(widget: View) {
        // Ignores a repeat click on the same view within 1000 ms.
        if (!DebouncingUtils.isValid(widget, 1000L)) return
        // A tag containing neither substring makes the click do nothing.
        if (tag.contains("用户")) {
            UrlWebActivity.start(
                activity, WebBean(
                    "用户协议",
                    "https://api.app.example/static/xuanfeng/register.html"
                )
            )
        } else if (tag.contains("隐私")) {
            UrlWebActivity.start(
                activity, WebBean(
                    "隐私政策",
                    "https://api.app.example/static/xuanfeng/privacy.html"
                )
            )
        }
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.color = activity.resources.getColor(R.color.color_3498ff)
        ds.isUnderlineText = false
    }
}
