/*
 * Drives the login and user view models against the test server, each request on a fresh model,
 * and checks both the ApiResult it yields and what KvStore and UserStore hold afterwards. Steps
 * run in order within a test, since each login stores the session that later calls rely on.
 */
import app.store.KvStore
import com.android.kotlin.viewmodel.LoginViewModel
import com.android.kotlin.viewmodel.UserViewModel
import kotlinx.coroutines.flow.SharedFlow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import result.ApiResult
import store.UserStore

class ViewModelTest : AppTest() {
    /** Calls one view model request and waits for its answer. */
    private fun <M, T> answer(model: M, call: M.() -> Unit, flow: M.() -> SharedFlow<ApiResult<T>>): ApiResult<T> {
        model.call()
        waitFor { model.flow().replayCache.lastOrNull().let { it != null && it != ApiResult.Loading } }
        return model.flow().replayCache.last()
    }

    private fun login(call: LoginViewModel.() -> Unit) = answer(LoginViewModel(), call) { loginViewModel }

    @Test
    fun loginCallsReachTheServerAndKeepTheSession() {
        assertEquals(ApiResult.Error(1, "邮箱或密码错误"), login { login("user@example.com", "wrong") })
        val first = login { login("user@example.com", "secret") } as ApiResult.Success
        assertEquals(first.data!!.session, KvStore.getSession())
        val quick = answer(LoginViewModel(), { quickLogin(first.data!!.session) }) { quickLoginViewModel }
        assertEquals("13800000000", (quick as ApiResult.Success).data!!.user.phone)
        // Succeeds from the session that the logins above left in KvStore.
        assertTrue(login { autoLogin() } is ApiResult.Success)
        assertTrue(answer(LoginViewModel(), { loginOut() }) { loginOutViewModel } is ApiResult.Success)
        assertFalse(KvStore.isSessionValid())
        assertEquals("", UserStore.instance.getUser().phone)
        // After logout the stored session is gone, so the same call now fails with the message the
        // server gives for unknown sessions.
        assertEquals(ApiResult.Error(1, "登录已失效"), login { autoLogin() })
    }

    @Test
    fun deviceAccountsGiveFeedbackAndAreCancelled() {
        val device = login { uuidLogin("device-1") } as ApiResult.Success
        val feedback = answer(UserViewModel(), { feedback("很好", "13900000000") }) { feedbackViewModel }
        assertTrue(feedback is ApiResult.Success && ("很好" to "13900000000") in server.feedback)
        assertTrue(answer(UserViewModel(), { logoff() }) { logoutViewModel } is ApiResult.Success)
        assertFalse(KvStore.isSessionValid())
        val stale = answer(LoginViewModel(), { quickLogin(device.data!!.session) }) { quickLoginViewModel }
        assertEquals(ApiResult.Error(1, "登录已失效"), stale)
        assertTrue(login { uuidLogin("device-2") } is ApiResult.Success)
        assertTrue(answer(LoginViewModel(), { cancelAccount() }) { cancelAccountViewModel } is ApiResult.Success)
    }
}
