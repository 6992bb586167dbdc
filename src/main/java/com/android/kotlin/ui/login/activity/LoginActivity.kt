/*
 * Runs the login screen. A single click listener sends each wired view to handleClick, which
 * checks the input and the agreement checkbox before calling LoginViewModel, opens agreement pages
 * or registration, or toggles password visibility. initView also turns the bracketed titles in the
 * agreement sentence into AgreementSpan links and may show AgreementDialog. initData starts
 * collecting the loading state. Sizing follows screen height.
 */
package com.android.kotlin.ui.login.activity

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.LinkMovementMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import androidx.activity.viewModels
import app.dialog.AgreementDialog
import app.store.KvStore
import com.android.kotlin.base.BaseActivity
import com.android.kotlin.logic.model.WebBean
import com.android.kotlin.ui.web.UrlWebActivity
import com.android.kotlin.viewmodel.LoginViewModel
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.DebouncingUtils
import com.clx.xfrj.R
import databinding.ActivityLoginBinding
import ext.launchCoroutine
import me.jessyan.autosize.internal.CustomAdapt

class LoginActivity : BaseActivity<ActivityLoginBinding>(R.layout.activity_login), CustomAdapt {

    companion object {

        /**
         * This lives in the companion and takes the activity as a parameter; as a companion member
         * it can still read the activity's private binding, viewModel and flags.
         */
        private fun handleClick(activity: LoginActivity, view: View) {
            // Drops a repeat click on the same view within 1000 ms, so a double tap cannot start
            // two logins or open two pages.
            if (!DebouncingUtils.isValid(view, 1000L)) return
            when (view.id) {
                R.id.rl_user -> {
                    UrlWebActivity.start(
                        activity, WebBean(
                            "用户协议",
                            "https://api.app.example/static/xuanfeng/register.html"
                        )
                    )
                }
                R.id.rl_yinsi -> {
                    UrlWebActivity.start(
                        activity, WebBean(
                            "隐私协议",
                            "https://api.app.example/static/xuanfeng/privacy.html"
                        )
                    )
                }
                R.id.tv_login_password -> {
                    RegisteredActivity.start(activity, "3")
                }
                R.id.tv_login_commit -> {
                    if (!activity.binding.cbLoginImg.isSelected) {
                        ToastUtils.showShort("请阅读并同意协议")
                        return
                    }
                    // Logs in by device identifier alone, with no email or password.
                    activity.viewModel.uuidLogin(DeviceUtils.getUniqueDeviceId())
                }
                R.id.ic_psw_show -> {
                    if (activity.passwordVisible) {
                        activity.passwordVisible = false
                        activity.binding.icPswShow.isSelected = false
                        activity.binding.etLoginPassword.transformationMethod =
                            PasswordTransformationMethod.getInstance()
                    } else {
                        activity.passwordVisible = true
                        activity.binding.icPswShow.isSelected = true
                        activity.binding.etLoginPassword.transformationMethod =
                            HideReturnsTransformationMethod.getInstance()
                    }
                    // Puts the cursor back at the end of the text, since swapping the
                    // transformation method resets the selection.
                    activity.binding.etLoginPassword.setSelection(activity.binding.etLoginPassword.text.toString().length)
                }
                R.id.cb_login_img -> {
                    if (activity.agreementChecked) {
                        activity.agreementChecked = false
                        activity.binding.cbLoginImg.isSelected = false
                    } else {
                        activity.agreementChecked = true
                        activity.binding.cbLoginImg.isSelected = true
                    }
                }
                R.id.rl_login -> {
                    // The checks run in order: email, password, agreement. The first failure shows
                    // a toast and stops, so each tap shows at most one message.
                    if (activity.binding.etLoginEmail.text.isEmpty()) {
                        ToastUtils.showShort("请输入邮箱")
                        return
                    }
                    if (activity.binding.etLoginPassword.text.isEmpty()) {
                        ToastUtils.showShort("请输入密码")
                        return
                    }
                    if (!activity.binding.cbLoginImg.isSelected) {
                        ToastUtils.showShort("请阅读并同意协议")
                        return
                    }
                    activity.viewModel.login(
                        activity.binding.etLoginEmail.text.toString(),
                        activity.binding.etLoginPassword.text.toString()
                    )
                }
            }
        }
    }

    private val viewModel by viewModels<LoginViewModel>()

    private var passwordVisible: Boolean = false
    private var agreementChecked: Boolean = false

    private val agreementTags = arrayListOf<String>()

    override fun initData() {
        launchCoroutine(this) {
            viewModel.loginViewModel.collectLoadingState(false, "加载中...", true, this@LoginActivity)
        }
    }

    override fun initView() {

        BarUtils.addMarginTopEqualStatusBarHeight(binding.topView)
        binding.icPswShow.setOnClickListener(clickListener)
        binding.tvLoginCommit.setOnClickListener(clickListener)
        binding.cbLoginImg.setOnClickListener(clickListener)
        binding.tvLoginPassword.setOnClickListener(clickListener)
        binding.rlLogin.setOnClickListener(clickListener)
        setupAgreementText()
        // Shown on each initView while the stored flag reports no agreement.
        if (!KvStore.isAgreed()) AgreementDialog(this).show(supportFragmentManager, null)
    }

    /**
     * Created with the activity instance, before initView attaches it to the five views.
     */
    private val clickListener = View.OnClickListener { handleClick(this@LoginActivity, it) }


    /**
     * Returning false makes AutoSize scale this screen by its height, treating it as 812 dp tall
     * per getSizeInDp.
     */
    override fun isBaseOnWidth(): Boolean {
        return false
    }

    override fun getSizeInDp(): Float {
        return 812f
    }

    private fun setupAgreementText() {
        // Reads the sentence from the layout, so each tag must appear there exactly, brackets
        // included, to become a link.
        val tips = binding.tvAgreement.text.toString()
        agreementTags.add("《用户协议》")
        agreementTags.add("《隐私政策》")
        binding.tvAgreement.text = highlightTags(tips, agreementTags)
        // Without LinkMovementMethod the spans are drawn, but taps on them never reach
        // AgreementSpan.onClick.
        binding.tvAgreement.movementMethod = LinkMovementMethod.getInstance()
    }

    // Turns every occurrence of each tag into a clickable agreement link.
    private fun highlightTags(content: String, redTag: List<String>): CharSequence {
        // Empty text returns an empty result with no spans.
        if (TextUtils.isEmpty(content)) {
            return ""
        }
        val spannableString = SpannableStringBuilder(content)
        for (tag in redTag) {
            // Scans every start index with a case-sensitive match, so each occurrence gets its own
            // span. In 同意《用户协议》 the six-character tag 《用户协议》 matches at index 2 and covers indexes
            // 2 through 7.
            for (i in 0 until content.length) {
                if (content.regionMatches(i, tag, 0, tag.length, false)) {
                    // INCLUSIVE_INCLUSIVE means text typed at either edge of a link joins it. Each
                    // span receives the whole bracketed tag, which AgreementSpan then searches for
                    // its substring.
                    spannableString.setSpan(
                        AgreementSpan(tag, this),
                        i,
                        i + tag.length,
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE
                    )
                }
            }
        }
        return spannableString
    }

}
