/*
 * Account screen tests: about, bind, cancellation and feedback. Each screen is built with
 * buildActivity and driven through its binding, then checked by the pages it opens, its toasts,
 * KvStore, UserStore and what the server recorded.
 */
import android.app.ProgressDialog
import android.content.ClipboardManager
import android.view.View
import app.store.KvStore
import com.android.kotlin.logic.model.WebBean
import com.android.kotlin.ui.mine.activity.AboutActivity
import com.android.kotlin.ui.mine.activity.BindActivity
import com.android.kotlin.ui.mine.activity.CancellationActivity
import com.android.kotlin.ui.mine.activity.FeedbackActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric.buildActivity
import org.robolectric.shadows.ShadowDialog
import store.UserStore

class MineTest : AppTest() {
    /**
     * Base of the policy pages; the expected WebBeans append privacy.html or register.html.
     */
    private val policies = "https://api.app.example/static/xuanfeng/"

    @Test
    fun aboutShowsTheInitDataAndOpensPages() {
        KvStore.saveInit(Stub.init)
        val about = buildActivity(AboutActivity::class.java).setup().get()
        with(about.binding) {
            assertEquals(Stub.init.kefu_email, tvEmail.text.toString())
            click(tvCopyEmail)
            val clip = about.getSystemService(ClipboardManager::class.java).primaryClip!!
            assertEquals(Stub.init.kefu_email, clip.getItemAt(0).text)
            assertEquals("复制成功", toast())
            // Each row must start UrlWebActivity with exactly this WebBean; data equality compares
            // title and URL together.
            mapOf(
                rlKefu to WebBean("在线客服", Stub.init.online), rlSdk to WebBean("第三方SDK", Stub.init.sdk_url),
                rlYinsi to WebBean("隐私协议", policies + "privacy.html"), rlUser to WebBean("用户协议", policies + "register.html")
            ).forEach { (row, page) -> click(row); assertEquals(page, page()) }
            click(titleBar.ivBack)
        }
        assertTrue(about.isFinishing)
    }

    @Test
    fun accountShowsThePhoneOrOffersToBindOne() {
        // Before any sign-in, the phone row offers binding and starts registration with type "2".
        with(buildActivity(BindActivity::class.java).setup().get().binding) {
            assertEquals("绑定手机", tvPhone.text.toString())
            assertEquals(View.VISIBLE, phoneArrow.visibility)
            click(rlPhone)
            assertEquals("2", started().getStringExtra("type"))
        }
        // The first account has a phone, so a freshly built screen shows it and hides the arrow.
        signIn("user@example.com")
        with(buildActivity(BindActivity::class.java).setup().get().binding) {
            assertEquals("13800000000", tvPhone.text.toString())
            assertEquals(View.GONE, phoneArrow.visibility)
        }
    }

    @Test
    fun cancellationCancelsTheAccountOnTheServer() {
        signIn("leaving@example.com")
        val confirm = buildActivity(CancellationActivity::class.java).setup().get().binding.tvConfirm
        // The Loading state shows a progress dialog before the request returns.
        confirm.performClick()
        assertTrue(ShadowDialog.getLatestDialog() is ProgressDialog && ShadowDialog.getLatestDialog().isShowing)
        // Success clears the session and the user, and the collector closes the dialog.
        waitFor { !KvStore.isSessionValid() }
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertEquals("", UserStore.instance.getUser().email)
        // The second request carries the cleared session, so the server's error message is
        // toasted.
        confirm.performClick()
        waitFor { toast() == "登录已失效" }
    }

    @Test
    fun cancellationClosesWithoutARequestAndShowsThePrivacyPage() {
        val screen = buildActivity(CancellationActivity::class.java).setup().get()
        click(screen.binding.tvPrivacy)
        assertEquals(WebBean("隐私协议", policies + "privacy.html"), page())
        click(screen.binding.tvCancel)
        assertTrue(screen.isFinishing)
        // No progress dialog ever appeared, so closing the screen sent no request.
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun feedbackChecksItsInputAndReachesTheServer() {
        val screen = buildActivity(FeedbackActivity::class.java).setup().get()
        with(screen.binding) {
            click(tvSubmit)
            assertEquals("请输入反馈内容", toast())
            etContent.setText("连接慢")
            click(tvSubmit)
            assertEquals("请输入手机号", toast())
            etPhone.setText("13900000000")
            click(tvSubmit)
            // Valid input without a session is still sent; the server's error is toasted and the
            // screen stays open.
            waitFor { toast() == "登录已失效" }
            assertFalse(screen.isFinishing)
            // Signing in as a new device lets the same input through, and success closes the
            // screen.
            signIn()
            click(tvSubmit)
        }
        waitFor { screen.isFinishing }
        // The server recorded the content and phone as a pair.
        assertTrue(("连接慢" to "13900000000") in server.feedback)
    }
}
