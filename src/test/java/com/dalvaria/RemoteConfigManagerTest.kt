package com.dalvaria

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.ExecutorService

@RunWith(RobolectricTestRunner::class)
class RemoteConfigManagerTest {
    private fun fetchOnce(): RemoteSettings {
        LicenseStub.ensureRunning()
        RemoteConfigManager.init(RuntimeEnvironment.getApplication())
        val id = RemoteConfigManager.deviceId
        RemoteConfigManager.refreshIfNeeded(force = true)
        return LicenseStub.awaitCached { it.deviceId == id }
    }

    /** Waits until every fetch queued on the manager's own thread has finished. */
    private fun drainFetches() {
        val field = RemoteConfigManager::class.java.getDeclaredField("executor").apply { isAccessible = true }
        (field.get(null) as ExecutorService).submit {}.get()
    }

    @Test
    fun refusalIsCachedForTheStoredDeviceAndSwitchesTheHelperOff() {
        val app = RuntimeEnvironment.getApplication()
        val answer = fetchOnce()
        val stored = app.getSharedPreferences("valeu_device_id", 0).getString("device_id", null)
        assertEquals(stored, answer.deviceId)
        RemoteConfigManager.init(app)
        assertEquals(stored, RemoteConfigManager.deviceId)

        assertFalse(answer.enabled)
        assertEquals("not_registered", answer.status)
        assertEquals("Dispositivo não cadastrado.", answer.displayMessage())
        assertFalse(answer.applyTo(CriteriaSettings(helperEnabled = true)).helperEnabled)
    }

    @Test
    fun failedFetchKeepsTheCachedAnswer() {
        val before = fetchOnce()
        drainFetches()
        val url = System.getProperty("license.api.url")
        System.setProperty("license.api.url", url.replace("/status", "/other"))
        try {
            RemoteConfigManager.refreshIfNeeded(force = true)
            drainFetches()
        } finally {
            System.setProperty("license.api.url", url)
        }
        assertSame(before, RemoteConfigManager.cached)
    }

    @Test
    fun serverMessageWinsOverTheStatusText() {
        assertEquals("Renove em breve.", RemoteSettings(status = "expired", message = "Renove em breve.").displayMessage())
        assertEquals("Assinatura expirada.", RemoteSettings(status = "expired", message = " ").displayMessage())
    }
}
