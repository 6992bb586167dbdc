/*
 * Shows the agreement prompt, turning the 《用户协议》 and 《隐私政策》 phrases in its body text into coloured
 * clickable links that each open a web page. Closing the dialog exits the whole app. Confirming
 * stores the agreement in KvStore, runs APP.init() in the main process only, posts true on the
 * "agreement" LiveEventBus channel and then dismisses. The links exist only after initView has
 * filled redTagList, rewritten tvContent through highlightText and installed LinkMovementMethod.
 */
package app.dialog

import android.annotation.SuppressLint
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.databinding.AgreementDialogBinding
import app.store.KvStore
import com.android.kotlin.base.APP
import com.android.kotlin.base.BaseDialogFragment
import com.android.kotlin.logic.common.AppConfig
import com.android.kotlin.logic.model.WebBean
import com.android.kotlin.ui.web.UrlWebActivity
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.DebouncingUtils
import com.blankj.utilcode.util.ProcessUtils
import com.clx.xfrj.R
import com.jeremyliao.liveeventbus.LiveEventBus

class AgreementDialog(private val activity: FragmentActivity) :
    BaseDialogFragment<AgreementDialogBinding>() {

    @SuppressLint("NonConstantResourceId")
    private val clickListener = View.OnClickListener { view ->
        when (view.id) {
            // Declining does not just hide the dialog; it exits the app.
            R.id.iv_close -> {
                AppUtils.exitApp()
                dismissAllowingStateLoss()
            }
            R.id.tv_dialog_confirm -> {
                // The flag is stored first, so anything woken by the "agreement" event below can
                // already read it.
                KvStore.setAgreed(true)
                // APP.init runs only in the main process, while every process still stores the
                // flag and posts the event.
                if (ProcessUtils.isMainProcess()) {
                    APP.init()
                }
                LiveEventBus.get<Boolean>("agreement").post(true)
                dismissAllowingStateLoss()
            }
        }
    }

    /**
     * 高亮词语列表
     */
    private val redTagList: MutableList<String> = ArrayList()

    /**
     * 将给定的文本高亮显示
     * @param content 文本
     * @param redTag 标签
     * @return CharSequence
     */
    private fun highlightText(content: String, redTag: List<String>): CharSequence {
        // Empty text returns an empty string with no spans at all.
        if (content.isEmpty()) {
            return ""
        }
        val ssb = SpannableStringBuilder(content)
        for (s in redTag) {
            // Every occurrence is marked, not just the first. If the text holds 《用户协议》 twice, both
            // start indexes match and each gets its own span.
            for (i in 0 until content.length) {
                if (!content.regionMatches(i, s, 0, s.length, ignoreCase = false)) continue
                // The span covers i up to i + s.length. INCLUSIVE_INCLUSIVE means text inserted
                // later at either edge would join the link.
                ssb.setSpan(AgreementLinkSpan(s, this), i, i + s.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            }
        }
        return ssb
    }

    /**
     * 自定义点击过后的效果
     */
    private class AgreementLinkSpan(private val redTag: String, private val dialog: AgreementDialog) :
        ClickableSpan() {
        override fun onClick(widget: View) {
            // Taps on the same view less than 1000 ms apart are dropped, so a double tap cannot
            // open two pages.
            if (DebouncingUtils.isValid(widget, 1000L)) {
                // The tag text picks the page: a tag containing "用户" opens YH_URL, one containing
                // "隐私" opens YS_URL, and any other tag does nothing.
                if (redTag.contains("用户")) {
                    UrlWebActivity.start(
                        dialog.activity, WebBean(
                            "用户协议",
                            AppConfig.YH_URL
                        )
                    )
                } else if (redTag.contains("隐私")) {
                    UrlWebActivity.start(
                        dialog.activity, WebBean(
                            "隐私政策",
                            AppConfig.YS_URL
                        )
                    )
                }
            }
        }

        // 可改变对应文字颜色等样式
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)

            // This colour replaces the default link colour set by super.updateDrawState.
            ds.color = dialog.resources.getColor(R.color.color_3498ff)
            // 去掉下划线
            ds.isUnderlineText = false
        }

    }

    override fun initView() {
        binding.ivClose.setOnClickListener(clickListener)
        binding.tvDialogConfirm.setOnClickListener(clickListener)

        // Tags match only as an exact, case-sensitive substring of tvContent, including the 《》
        // brackets.
        redTagList.add("《用户协议》")
        redTagList.add("《隐私政策》")
        binding.tvContent.text = highlightText(binding.tvContent.text.toString(), redTagList)
        // Without this movement method the spans would still be drawn but would never receive
        // clicks.
        binding.tvContent.movementMethod = LinkMovementMethod.getInstance()
    }


    override fun getLayoutId(): Int {
        return R.layout.dialog_agreement
    }
}
