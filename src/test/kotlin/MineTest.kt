import android.app.ProgressDialog
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import app.store.KvStore
import com.android.kotlin.logic.model.WebBean
import com.android.kotlin.ui.mine.activity.AboutActivity
import com.android.kotlin.ui.mine.activity.BindActivity
import com.android.kotlin.ui.mine.activity.CancellationActivity
import com.android.kotlin.ui.mine.activity.FeedbackActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import store.UserStore

class MineTest : AppTest() {
    private val privacy = WebBean("隐私协议", "https://api.app.example/static/xuanfeng/privacy.html")

    @Test
    fun aboutShowsTheInitDataAndOpensPages() {
        KvStore.saveInit(Stub.init)
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        val binding = about.binding
        assertEquals(Stub.init.kefu_email, binding.tvEmail.text.toString())
        click(binding.tvCopyEmail)
        val clipboard = about.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(Stub.init.kefu_email, clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("复制成功", toast())
        for ((row, page) in listOf(
            binding.rlKefu to WebBean("在线客服", Stub.init.online),
            binding.rlSdk to WebBean("第三方SDK", Stub.init.sdk_url),
            binding.rlYinsi to privacy,
            binding.rlUser to WebBean("用户协议", "https://api.app.example/static/xuanfeng/register.html")
        )) {
            click(row)
            assertEquals(page, page())
        }
        click(binding.titleBar.ivBack)
        assertTrue(about.isFinishing)
    }

    @Test
    fun accountShowsThePhoneOrOffersToBindOne() {
        val unbound = Robolectric.buildActivity(BindActivity::class.java).setup().get().binding
        assertEquals("绑定手机", unbound.tvPhone.text.toString())
        assertEquals(View.VISIBLE, unbound.phoneArrow.visibility)
        click(unbound.rlPhone)
        assertEquals("2", started().getStringExtra("type"))
        signIn("user@example.com")
        val bound = Robolectric.buildActivity(BindActivity::class.java).setup().get().binding
        assertEquals("13800000000", bound.tvPhone.text.toString())
        assertEquals(View.GONE, bound.phoneArrow.visibility)
    }

    @Test
    fun cancellationCancelsTheAccountOnTheServer() {
        signIn("leaving@example.com")
        val binding = Robolectric.buildActivity(CancellationActivity::class.java).setup().get().binding
        binding.tvConfirm.performClick()
        assertTrue(ShadowDialog.getLatestDialog() is ProgressDialog && ShadowDialog.getLatestDialog().isShowing)
        waitFor { !KvStore.isSessionValid() }
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertEquals("", UserStore.instance.getUser().email)
        binding.tvConfirm.performClick()
        waitFor { toast() == "登录已失效" }
    }

    @Test
    fun cancellationClosesWithoutARequestAndShowsThePrivacyPage() {
        val screen = Robolectric.buildActivity(CancellationActivity::class.java).setup().get()
        click(screen.binding.tvPrivacy)
        assertEquals(privacy, page())
        click(screen.binding.tvCancel)
        assertTrue(screen.isFinishing)
        assertEquals(null, ShadowDialog.getLatestDialog())
    }

    @Test
    fun feedbackChecksItsInputAndReachesTheServer() {
        val screen = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        val binding = screen.binding
        click(binding.tvSubmit)
        assertEquals("请输入反馈内容", toast())
        binding.etContent.setText("连接慢")
        click(binding.tvSubmit)
        assertEquals("请输入手机号", toast())
        binding.etPhone.setText("13900000000")
        click(binding.tvSubmit)
        waitFor { toast() == "登录已失效" }
        assertFalse(screen.isFinishing)
        signIn()
        click(binding.tvSubmit)
        waitFor { screen.isFinishing }
        assertTrue(("连接慢" to "13900000000") in server.feedback)
    }
}
