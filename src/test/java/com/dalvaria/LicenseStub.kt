package com.dalvaria

import java.io.File
import java.io.IOException
import java.net.Socket
import java.net.URL

/** Runs the licence stand-in from stubs/ on the port of the build's license.api.url setting. */
object LicenseStub {
    fun ensureRunning() {
        val port = URL(System.getProperty("license.api.url")).port
        if (answers(port)) return
        val java = File(System.getProperty("java.home"), "bin/java").path
        val process = ProcessBuilder(java, "stubs/LicenseServer.java", "$port")
            .redirectErrorStream(true)
            .redirectOutput(File("target/license-stub.log"))
            .start()
        Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
        val deadline = System.currentTimeMillis() + 60_000
        while (!answers(port)) {
            check(process.isAlive && System.currentTimeMillis() < deadline) { "licence stand-in did not start: see target/license-stub.log" }
            Thread.sleep(100)
        }
    }

    /** Waits for the fetch on RemoteConfigManager's own thread to cache a matching answer. */
    fun awaitCached(matches: (RemoteSettings) -> Boolean = { true }): RemoteSettings {
        val deadline = System.currentTimeMillis() + 10_000
        while (true) {
            RemoteConfigManager.cached?.takeIf(matches)?.let { return it }
            check(System.currentTimeMillis() < deadline) { "no licence answer" }
            Thread.sleep(50)
        }
    }

    private fun answers(port: Int): Boolean {
        return try {
            Socket("127.0.0.1", port).close()
            true
        } catch (e: IOException) {
            false
        }
    }
}
