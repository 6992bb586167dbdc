// Stand-in for the app's API server (an outside server), on okhttp's MockWebServer: accounts,
// sessions that it issues and checks, account cancellation, feedback and the init settings it
// was started with, all kept in memory. Answers {code, msg, data}; code 0 is success.
package server

import com.android.kotlin.logic.model.InitBean
import com.google.gson.Gson
import java.net.URLDecoder
import java.util.UUID
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

class ApiServer(private val init: InitBean, vararg accounts: Account) : Dispatcher() {
    data class Account(val email: String, val password: String, val phone: String = "")

    private class Refusal(message: String) : Exception(message)

    /** Accounts by login name: the email, or the device id of a one-tap login. */
    private val accounts = accounts.associateBy { it.email }.toMutableMap()

    /** Login names by session. */
    private val sessions = mutableMapOf<String, String>()

    /** Feedback as (content, phone). */
    val feedback = mutableListOf<Pair<String, String>>()

    val url = MockWebServer().also { it.dispatcher = this; it.start() }.url("/").toString()

    @Synchronized
    override fun dispatch(request: RecordedRequest): MockResponse {
        val form = request.body.readUtf8().split('&').filter { '=' in it }
            .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        fun field(name: String) = form[name]?.takeIf { it.isNotEmpty() } ?: throw Refusal("缺少$name")
        fun name() = sessions[form["session"]]?.takeIf { it in accounts } ?: throw Refusal("登录已失效")
        val answer = try {
            mapOf("code" to 0, "msg" to "ok", "data" to when (request.requestUrl?.encodedPath) {
                "/app/init" -> init
                "/auth/login" -> field("email").takeIf { accounts[it]?.password == field("password") }
                    ?.let(::signIn) ?: throw Refusal("邮箱或密码错误")
                "/auth/uuidLogin" -> signIn(field("uuid").also { accounts.getOrPut(it) { Account("", "") } })
                "/auth/quickLogin" -> signIn(name())
                "/auth/loginOut" -> { name(); sessions.remove(form["session"]); null }
                "/auth/cancelAccount" -> { accounts.remove(name()); null }
                "/user/feedback" -> { name(); feedback += field("content") to field("phone"); null }
                else -> return MockResponse().setResponseCode(404)
            })
        } catch (e: Refusal) {
            mapOf("code" to 1, "msg" to e.message)
        }
        return MockResponse().setBody(Gson().toJson(answer))
    }

    private fun signIn(name: String): Any {
        val session = UUID.randomUUID().toString()
        sessions[session] = name
        val account = accounts.getValue(name)
        return mapOf("session" to session, "user" to mapOf("email" to account.email, "phone" to account.phone))
    }
}
