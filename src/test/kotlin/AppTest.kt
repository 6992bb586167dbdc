/*
 * Base for the Robolectric tests: one ApiServer answers every test's app. Helpers run the main
 * looper, click past the repeat guard, read the latest toast and the next started intent, sign in
 * through the repository, and follow text links into the web screen.
 */
import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.android.kotlin.logic.common.GoCode
import com.android.kotlin.logic.model.InitBean
import com.android.kotlin.ui.web.UrlWebActivity
import java.time.Duration
import java.util.UUID
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.runBlocking
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import repository.AuthRepository
import server.ApiServer

/** The API server stand-in that every test's app talks to. */
object Stub {
    /**
     * Tests read this InitBean's fields by name, such as kefu_email, online, sdk_url and
     * BundleIds, and compare the whole bean after saving.
     */
    val init = InitBean(
        "", "", "", "help@example.com", "", "", "", "https://chat.example/", "https://sdk.example/",
        "", "", "", "", "", "", "", "", "", "com.example.allowed"
    )
    /**
     * Building the server sets api.url, which AuthRepository reads once when its instance is made;
     * the first account has a phone, and the second is given none.
     */
    val server = ApiServer(
        init, ApiServer.Account("user@example.com", "secret", "13800000000"), ApiServer.Account("leaving@example.com", "secret")
    ).also { System.setProperty("api.url", it.url) }
}

@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val server = Stub.server

    /** Runs the main looper until the condition holds. */
    fun waitFor(condition: () -> Boolean) {
        // Polls for up to five seconds, running posted main-thread work each round and sleeping 10
        // ms so request threads can progress; after that, check fails.
        val end = System.currentTimeMillis() + 5000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /** Clicks once the one-second repeat guard has passed. */
    fun click(view: View) {
        // Advancing the looper clock by two seconds puts any earlier click outside the one-second
        // guard.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun toast() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    fun started(): Intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    fun page() = started().getSerializableExtra(GoCode.BEAN)

    /** Signs in through the repository, with the given email or else a new device. */
    fun signIn(email: String? = null) = runBlocking {
        (email?.let { AuthRepository.instance.login(it, "secret") }
            ?: AuthRepository.instance.uuidLogin(UUID.randomUUID().toString())).collect()
    }

    /** Taps each link of the text and opens its page: each page's shown title and loaded URL. */
    fun openLinks(text: TextView) = (text.text as Spanned).getSpans(0, text.length(), ClickableSpan::class.java).map {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        it.onClick(text)
        // Built from the intent the span started, so the title and URL come from the WebBean the
        // link really sent.
        val web = Robolectric.buildActivity(UrlWebActivity::class.java, started()).setup().get()
        web.binding.titleBar.tvTitle.text.toString() to shadowOf(web.binding.webView).lastLoadedUrl
    }
}
