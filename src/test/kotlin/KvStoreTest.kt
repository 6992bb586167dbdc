import app.store.KvStore
import com.android.kotlin.logic.common.AppConfig
import com.android.kotlin.logic.model.LineData
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment

class KvStoreTest : AppTest() {
    @Test
    fun valuesAreKeptAcrossStarts() {
        KvStore.setSession("s1")
        KvStore.setFirst(false)
        KvStore.setAgreed(true)
        KvStore.setChooseLine(LineData())
        KvStore.setSpeedType(AppConfig.SPEED_TYPE_GAME)
        KvStore.saveInit(Stub.init)
        MMKV.initialize(RuntimeEnvironment.getApplication())
        KvStore.initKv()
        assertTrue(KvStore.isSessionValid())
        assertEquals("s1", KvStore.getSession())
        assertFalse(KvStore.isFirst())
        assertTrue(KvStore.isAgreed())
        assertNotNull(KvStore.getChooseLine())
        assertEquals(AppConfig.SPEED_TYPE_GAME, KvStore.getSpeedType())
        assertEquals(Stub.init, KvStore.getInit())
        assertEquals(Stub.init.BundleIds, KvStore.getSpeedAllowedPackages())
        KvStore.clearSession()
        assertFalse(KvStore.isSessionValid())
    }

    @Test
    fun defaultsAndAnEmptyBundleIdsKeepTheAllowedPackages() {
        assertEquals("", KvStore.getSession())
        assertTrue(KvStore.isFirst())
        assertFalse(KvStore.isAgreed())
        assertEquals(0, KvStore.getSpeedType())
        KvStore.setSpeedAllowedPackages("a.b")
        KvStore.saveInit(Stub.init.copy(BundleIds = ""))
        assertEquals("a.b", KvStore.getSpeedAllowedPackages())
        KvStore.setChooseLine(null)
        assertNull(KvStore.getChooseLine())
    }
}
