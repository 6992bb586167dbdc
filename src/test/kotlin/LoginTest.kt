/*
 * Login screen tests: input checks in a fixed order, email and device sign-in against the server,
 * the password eye, and the reset and policy links.
 */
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
    /**
     * Agreement is set before building, so the screen opens without the agreement dialog; JUnit
     * makes a new instance per test, so each test gets its own screen.
     */
    private val login by lazy {
        KvStore.setAgreed(true)
        Robolectric.buildActivity(LoginActivity::class.java).setup().get()
    }

    @Test
    fun emailLoginChecksItsInputThenKeepsTheSessionAndUser() = with(login.binding) {
        // Each click fills one more field, so the toasts come in order: email, then password, then
        // the agreement checkbox.
        click(rlLogin)
        assertEquals("请输入邮箱", toast())
        etLoginEmail.setText("user@example.com")
        click(rlLogin)
        assertEquals("请输入密码", toast())
        etLoginPassword.setText("wrong")
        click(rlLogin)
        assertEquals("请阅读并同意协议", toast())
        click(cbLoginImg)
        click(rlLogin)
        // A wrong password reaches the server, whose message is toasted; the screen stays open and
        // no session is kept.
        waitFor { toast() == "邮箱或密码错误" }
        assertFalse(login.isFinishing || KvStore.isSessionValid())
        etLoginPassword.setText("secret")
        click(rlLogin)
        waitFor { login.isFinishing }
        assertTrue(KvStore.isSessionValid())
        // The phone comes from the user the server returned, as kept by UserStore.
        assertEquals("13800000000", UserStore.instance.getUser().phone)
    }

    @Test
    fun deviceLoginNeedsTheAgreement() = with(login.binding) {
        click(tvLoginCommit)
        assertEquals("请阅读并同意协议", toast())
        click(cbLoginImg)
        click(tvLoginCommit)
        waitFor { login.isFinishing }
        assertTrue(KvStore.isSessionValid())
    }

    @Test
    fun eyeShowsAndHidesThePasswordWithTheCursorAtTheEnd() = with(login.binding) {
        etLoginPassword.setText("abc")
        click(icPswShow)
        assertTrue(icPswShow.isSelected && etLoginPassword.transformationMethod is HideReturnsTransformationMethod)
        // 3 is the length of "abc": the toggle puts the cursor at the end.
        assertEquals(3, etLoginPassword.selectionStart)
        click(icPswShow)
        assertTrue(etLoginPassword.transformationMethod is PasswordTransformationMethod)
    }

    @Test
    fun linksOpenPasswordResetAndPolicyPages() {
        click(login.binding.tvLoginPassword)
        val reset = started()
        assertEquals(RegisteredActivity::class.java.name, reset.component!!.className)
        assertEquals("3", reset.getStringExtra("type"))
        val pages = openLinks(login.binding.tvAgreement)
        assertEquals(listOf("用户协议", "隐私政策"), pages.map { it.first })
        // Only file names are compared, which leaves the pages' base address out of the test.
        assertEquals(listOf("register.html", "privacy.html"), pages.map { it.second.substringAfterLast('/') })
    }
}
