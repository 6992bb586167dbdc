/*
 * KvStore tests: values must survive a restart, and defaults must hold on an empty store. Saving
 * init data must feed the allowed packages, except when BundleIds is empty.
 */
import app.store.KvStore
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
    fun valuesAreKeptAcrossStarts() = with(KvStore) {
        setSession("s1")
        setFirst(false)
        setAgreed(true)
        setChooseLine(LineData())
        setSpeedType(2)
        saveInit(Stub.init)
        // Initializing MMKV again and calling initKv mimics a restart, as in APP.onCreate, so each
        // value below must come back.
        MMKV.initialize(RuntimeEnvironment.getApplication())
        initKv()
        assertTrue(isSessionValid() && !isFirst() && isAgreed())
        assertEquals("s1", getSession())
        assertNotNull(getChooseLine())
        assertEquals(2, getSpeedType())
        assertEquals(Stub.init, getInit())
        assertEquals(Stub.init.BundleIds, getSpeedAllowedPackages())
        clearSession()
        assertFalse(isSessionValid())
    }

    @Test
    fun defaultsAndAnEmptyBundleIdsKeepTheAllowedPackages() = with(KvStore) {
        assertTrue(getSession() == "" && isFirst() && !isAgreed() && getSpeedType() == 0)
        setSpeedAllowedPackages("a.b")
        // An empty BundleIds must leave the packages set just before unchanged.
        saveInit(Stub.init.copy(BundleIds = ""))
        assertEquals("a.b", getSpeedAllowedPackages())
        setChooseLine(null)
        assertNull(getChooseLine())
    }
}
