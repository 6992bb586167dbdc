/*
 * Dialog tests: the agreement dialog on an unagreed login screen, the update dialog's download and
 * permission paths, and the switch-line dialog. Later tests call KvStore.setAgreed(true) before
 * building the login screen that hosts the dialog under test.
 */
import android.os.Build
import android.view.View
import app.dialog.AgreementDialog
import app.dialog.AppUpdateDialog
import app.dialog.SwitchLineDialog
import app.store.KvStore
import com.android.kotlin.logic.common.AppConfig
import com.android.kotlin.logic.model.CheckAppBean
import com.android.kotlin.ui.line.activity.LineActivity
import com.android.kotlin.ui.login.activity.LoginActivity
import com.blankj.utilcode.util.UtilsTransActivity
import com.jeremyliao.liveeventbus.LiveEventBus
import de.blinkt.openvpn.core.m
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.Buffer
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

class DialogTest : AppTest() {
    private fun login() = Robolectric.buildActivity(LoginActivity::class.java).setup().get()

    @Test
    fun agreementOpensPoliciesAndConfirmStartsTheApp() {
        // Without agreement, the login screen's only fragment is the agreement dialog; its links
        // must open the user and privacy pages at AppConfig's addresses, in that order.
        val dialog = login().supportFragmentManager.fragments.single() as AgreementDialog
        assertEquals(
            listOf("用户协议" to AppConfig.YH_URL, "隐私政策" to AppConfig.YS_URL), openLinks(dialog.binding.tvContent)
        )
        var posted: Boolean? = null
        LiveEventBus.get<Boolean>("agreement").observeForever { posted = it }
        click(dialog.binding.tvDialogConfirm)
        assertTrue(KvStore.isAgreed())
        assertEquals(true, posted)
        assertFalse(dialog.isAdded)
        // saveInit copies BundleIds into the allowed packages, so this wait shows the init
        // settings were fetched and saved after confirming.
        waitFor { KvStore.getSpeedAllowedPackages() == Stub.init.BundleIds }
    }

    @Test
    fun updateDownloadsTheApkAndInstallsIt() {
        KvStore.setAgreed(true)
        // Bytes cycle through all 256 values, so a truncated or shifted file fails the last
        // comparison.
        val apk = ByteArray(50_000) { it.toByte() }
        // The one-second body delay keeps the download running, so the progress bar can be seen
        // right after the click.
        val web = MockWebServer().apply { enqueue(MockResponse().setBody(Buffer().write(apk)).setBodyDelay(1, TimeUnit.SECONDS)) }
        val bean = CheckAppBean(force = "false", versionShow = "2.0", content = "新版本", url = web.url("/a.apk").toString())
        val dialog = AppUpdateDialog.newInstance(bean).apply { showNow(login().supportFragmentManager, null) }
        assertEquals("版本号2.0", dialog.binding.tvVersion.text.toString())
        // force "false" leaves tvClose visible; the permission test's "true" hides it.
        assertEquals(View.VISIBLE, dialog.binding.tvClose.visibility)
        click(dialog.binding.tvUpdate)
        assertEquals(View.VISIBLE, dialog.binding.layoutProgress.visibility)
        waitFor { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
        val install = started()
        assertEquals("application/vnd.android.package-archive", install.type)
        assertEquals("com.clx.xfrj.fileprovider", install.data!!.authority)
        assertEquals(100, dialog.binding.layoutProgress.progress)
        assertArrayEquals(apk, File(AppConfig.DEFAULT_SAVE_FILE_PATH, "App.apk").readBytes())
    }

    @Test
    fun updateWithoutStoragePermissionIsRefusedBeforeAndroid11() {
        // SDK_INT is forced to Q, below Android 11, to take the storage permission path.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.Q)
        KvStore.setAgreed(true)
        val dialog = AppUpdateDialog.newInstance(CheckAppBean(force = "true")).apply { showNow(login().supportFragmentManager, null) }
        assertEquals(View.GONE, dialog.binding.tvClose.visibility)
        click(dialog.binding.tvUpdate)
        // The request runs through the utility library's helper activity, built from the started
        // intent; an empty grant result must be toasted as refused.
        val ask = Robolectric.buildActivity(UtilsTransActivity::class.java, started()).setup().get()
        ask.onRequestPermissionsResult(1, arrayOf(), intArrayOf())
        waitFor { toast() == "拒绝了权限申请" }
    }

    @Test
    fun switchLineStopsTheVpnAndOpensLines() {
        KvStore.setAgreed(true)
        // One login screen is the dialog's constructor argument, and another hosts it.
        val dialog = SwitchLineDialog(login()).apply { showNow(login().supportFragmentManager, null) }
        // Set first so the assertion after the click shows that the confirm cleared it.
        m.running = true
        click(dialog.binding.tvDialogConfirm)
        assertFalse(m.running)
        assertEquals(LineActivity::class.java.name, started().component!!.className)
        assertFalse(dialog.isAdded)
    }
}
