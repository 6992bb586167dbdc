import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import app.store.KvStore
import com.android.kotlin.ui.login.activity.LoginActivity
import com.android.kotlin.ui.login.activity.RegisteredActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import store.UserStore

class LoginTest : AppTest() {
    private fun login(): LoginActivity {
        KvStore.setAgreed(true)
        return Robolectric.buildActivity(LoginActivity::class.java).setup().get()
    }

    @Test
    fun emailLoginChecksItsInputThenKeepsTheSessionAndUser() {
        val login = login()
        val binding = login.binding
        click(binding.rlLogin)
        assertEquals("请输入邮箱", toast())
        binding.etLoginEmail.setText("user@example.com")
        click(binding.rlLogin)
        assertEquals("请输入密码", toast())
        binding.etLoginPassword.setText("wrong")
        click(binding.rlLogin)
        assertEquals("请阅读并同意协议", toast())
        click(binding.cbLoginImg)
        click(binding.rlLogin)
        waitFor { toast() == "邮箱或密码错误" }
        assertFalse(login.isFinishing || KvStore.isSessionValid())
        binding.etLoginPassword.setText("secret")
        click(binding.rlLogin)
        waitFor { login.isFinishing }
        assertTrue(KvStore.isSessionValid())
        assertEquals("13800000000", UserStore.instance.getUser().phone)
    }

    @Test
    fun deviceLoginNeedsTheAgreement() {
        val login = login()
        click(login.binding.tvLoginCommit)
        assertEquals("请阅读并同意协议", toast())
        click(login.binding.cbLoginImg)
        assertTrue(login.binding.cbLoginImg.isSelected)
        click(login.binding.tvLoginCommit)
        waitFor { login.isFinishing }
        assertTrue(KvStore.isSessionValid())
    }

    @Test
    fun eyeShowsAndHidesThePasswordWithTheCursorAtTheEnd() {
        val binding = login().binding
        binding.etLoginPassword.setText("abc")
        click(binding.icPswShow)
        assertTrue(binding.icPswShow.isSelected)
        assertTrue(binding.etLoginPassword.transformationMethod is HideReturnsTransformationMethod)
        assertEquals(3, binding.etLoginPassword.selectionStart)
        click(binding.icPswShow)
        assertTrue(binding.etLoginPassword.transformationMethod is PasswordTransformationMethod)
    }

    @Test
    fun linksOpenPasswordResetAndPolicyPages() {
        val login = login()
        click(login.binding.tvLoginPassword)
        val reset = started()
        assertEquals(RegisteredActivity::class.java.name, reset.component!!.className)
        assertEquals("3", reset.getStringExtra("type"))
        assertEquals(
            listOf(
                "用户协议" to "https://api.app.example/static/xuanfeng/register.html",
                "隐私政策" to "https://api.app.example/static/xuanfeng/privacy.html"
            ),
            openLinks(login.binding.tvAgreement)
        )
    }
}
