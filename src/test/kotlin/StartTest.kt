/*
 * Starts the app under Robolectric the way Android would and checks its first screens. The first
 * test sets up LoginActivity through its whole lifecycle, expects exactly one fragment, a showing
 * AgreementDialog, and prints the visible texts of both; the second marks the agreement accepted,
 * reruns APP.onCreate and waits until the init settings reach KvStore.
 */
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.dialog.AgreementDialog
import app.store.KvStore
import com.android.kotlin.base.APP
import com.android.kotlin.ui.login.activity.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

/** Starts the app as Android does; README's start command runs it and prints the first screen. */
class StartTest : AppTest() {
    /**
     * Walks the view tree depth-first: a TextView gives its text, or its hint when the text is
     * empty, groups add their children in order, and empty entries are dropped.
     */
    private fun texts(view: View): List<CharSequence> = when (view) {
        is TextView -> listOf(view.text.ifEmpty { view.hint ?: "" })
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }.filter { it.isNotEmpty() }

    @Test
    fun firstStartShowsLoginWithAgreement() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val dialog = login.supportFragmentManager.fragments.single() as DialogFragment
        assertTrue(dialog is AgreementDialog && dialog.dialog!!.isShowing)
        println("${RuntimeEnvironment.getApplication().javaClass.simpleName} started LoginActivity: ${texts(login.binding.root)}")
        println("over it, AgreementDialog: ${texts(dialog.requireView())}")
    }

    @Test
    fun startOnceAgreedFetchesInitSettings() {
        KvStore.setAgreed(true)
        (RuntimeEnvironment.getApplication() as APP).onCreate()
        waitFor { KvStore.getSpeedAllowedPackages() == Stub.init.BundleIds }
        assertEquals(Stub.init, KvStore.getInit())
    }
}
