/*
 * Hand-written view bindings for the activity layouts: each takes the inflated root, finds its
 * views by id once while constructing, and returns that root from getRoot. BaseActivity creates
 * them by reflection through the one View constructor, so each class must keep a public
 * constructor that takes just the root.
 */
package databinding

import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.android.kotlin.logic.model.InitBean
import com.clx.xfrj.R

/** Views of layout_title_bar, included as title_bar. */
class TitleBarBinding(val rootLayout: View) : ViewBinding {
    val tvTitle: TextView = rootLayout.findViewById(R.id.tv_title)
    val ivBack: View = rootLayout.findViewById(R.id.iv_back)
    /**
     * Here the root is the included title bar view, not the whole screen.
     */
    override fun getRoot() = rootLayout
}

/** Views of activity_login. */
class ActivityLoginBinding(private val root: View) : ViewBinding {
    val topView: View = root.findViewById(R.id.top_view)
    val etLoginEmail: EditText = root.findViewById(R.id.et_login_email)
    val etLoginPassword: EditText = root.findViewById(R.id.et_login_password)
    val icPswShow: View = root.findViewById(R.id.ic_psw_show)
    /**
     * Opens password reset, which is RegisteredActivity with type "3".
     */
    val tvLoginPassword: View = root.findViewById(R.id.tv_login_password)
    val rlLogin: View = root.findViewById(R.id.rl_login)
    val tvLoginCommit: View = root.findViewById(R.id.tv_login_commit)
    /**
     * Clicking this is what lets both login buttons past the agreement check.
     */
    val cbLoginImg: View = root.findViewById(R.id.cb_login_img)
    /**
     * A TextView because its text holds clickable spans that open the user and privacy pages.
     */
    val tvAgreement: TextView = root.findViewById(R.id.tv_agreement)
    override fun getRoot() = root
}

/** Views of activity_about; setInit shows the init data. */
class ActivityAboutBinding(private val root: View) : ViewBinding {
    /**
     * The included bar, found by the include's id, gets its own binding, so screens reach
     * titleBar.tvTitle and titleBar.ivBack.
     */
    val titleBar = TitleBarBinding(root.findViewById(R.id.title_bar))
    val tvEmail: TextView = root.findViewById(R.id.tv_email)
    val tvCopyEmail: View = root.findViewById(R.id.tv_copy_email)
    val rlKefu: View = root.findViewById(R.id.rl_kefu)
    val rlYinsi: View = root.findViewById(R.id.rl_yinsi)
    val rlUser: View = root.findViewById(R.id.rl_user)
    val rlSdk: View = root.findViewById(R.id.rl_sdk)
    override fun getRoot() = root

    fun setInit(init: InitBean?) {
        // A null init sets null text, which a TextView shows as empty.
        tvEmail.text = init?.kefu_email
    }
}

/** Views of activity_bind. */
class ActivityBindBinding(private val root: View) : ViewBinding {
    val titleBar = TitleBarBinding(root.findViewById(R.id.title_bar))
    val rlPhone: View = root.findViewById(R.id.rl_phone)
    val tvPhone: TextView = root.findViewById(R.id.tv_phone)
    /**
     * Visible while no phone is bound, and gone once the signed-in user has one.
     */
    val phoneArrow: View = root.findViewById(R.id.phone_arrow)
    override fun getRoot() = root
}

/** Views of activity_cancellation. */
class ActivityCancellationBinding(private val root: View) : ViewBinding {
    val titleBar = TitleBarBinding(root.findViewById(R.id.title_bar))
    val tvPrivacy: View = root.findViewById(R.id.tv_privacy)
    /**
     * tvCancel closes the screen without any request; tvConfirm sends the cancellation.
     */
    val tvCancel: View = root.findViewById(R.id.tv_cancel)
    val tvConfirm: View = root.findViewById(R.id.tv_confirm)
    override fun getRoot() = root
}

/** Views of activity_feedback. */
class ActivityFeedbackBinding(private val root: View) : ViewBinding {
    val titleBar = TitleBarBinding(root.findViewById(R.id.title_bar))
    val etContent: EditText = root.findViewById(R.id.et_content)
    val etPhone: EditText = root.findViewById(R.id.et_phone)
    val tvSubmit: View = root.findViewById(R.id.tv_submit)
    override fun getRoot() = root
}

/** Views of activity_web. */
class ActivityWebBinding(private val root: View) : ViewBinding {
    val titleBar = TitleBarBinding(root.findViewById(R.id.title_bar))
    val webView: WebView = root.findViewById(R.id.web_view)
    override fun getRoot() = root
}
