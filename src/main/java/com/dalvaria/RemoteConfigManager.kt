/*
 * Keeps one random device id per install and, on request, posts it as JSON to a license endpoint
 * on a background thread. The parsed reply is published in cached. init must run first: while
 * deviceId is still empty, refreshIfNeeded does nothing. Refreshes are throttled to one per minute
 * unless forced, and the inFlight flag skips calls made while a fetch is pending. A failed fetch
 * leaves cached as it was.
 */
package com.dalvaria

import android.content.Context
import android.util.Log
import org.json.JSONObject
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object RemoteConfigManager {
    private const val TAG = "RemoteConfig"
    private const val REFRESH_INTERVAL_MS = 60_000L
    private const val CONNECT_TIMEOUT_MS = 5000
    private const val READ_TIMEOUT_MS = 5000
    private const val PREFS_DEVICE = "valeu_device_id"

    /**
     * Fetches run off the calling thread, one task at a time.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()

    /**
     * Only a successful fetch updates this value, so after a failure the next call is not held
     * back by the interval.
     */
    @Volatile
    private var lastFetchAt = 0L

    @Volatile
    private var inFlight = false

    @Volatile
    var deviceId: String = ""
        private set

    @Volatile
    var cached: RemoteSettings? = null
        private set

    fun init(context: Context) {
        val prefs = context.getSharedPreferences(PREFS_DEVICE, Context.MODE_PRIVATE)
        val existing = prefs.getString("device_id", null)
        // On first launch a random UUID is made and stored with the asynchronous apply. Later
        // launches reuse the stored id.
        val id = existing ?: UUID.randomUUID().toString().also {
            prefs.edit().putString("device_id", it).apply()
        }
        deviceId = id
    }

    fun refreshIfNeeded(force: Boolean = false) {
        val now = System.currentTimeMillis()
        // Example: with the last success at 10_000 ms, a call at 50_000 returns because 40_000 <
        // 60_000, while a call at 70_000 goes ahead. force bypasses only this check.
        if (!force && now - lastFetchAt < REFRESH_INTERVAL_MS) return
        if (inFlight) return
        if (deviceId.isEmpty()) return
        // The flag is set before the task is queued, so a second call returns at the check above.
        // The finally block clears it even when the fetch throws.
        inFlight = true

        executor.execute {
            try {
                val fetched = fetch()
                if (fetched != null) {
                    cached = fetched
                    lastFetchAt = System.currentTimeMillis()
                    Log.d(TAG, "License check: device=$deviceId enabled=${fetched.enabled} status=${fetched.status}")
                }
            } catch (e: Throwable) {
                Log.e(TAG, "License check failed", e)
            } finally {
                inFlight = false
            }
        }
    }

    private fun fetch(): RemoteSettings? {
        // A JVM system property, when set, takes precedence over the build-configured endpoint.
        val url = URL(System.getProperty("license.api.url") ?: BuildConfig.LICENSE_API_URL)
        val connection = url.openConnection() as HttpURLConnection
        return connection.use {
            requestMethod = "POST"
            connectTimeout = CONNECT_TIMEOUT_MS
            readTimeout = READ_TIMEOUT_MS
            doOutput = true
            useCaches = false
            setRequestProperty("Content-Type", "application/json")
            setRequestProperty("Accept", "application/json")
            setRequestProperty("Cache-Control", "no-cache")
            val payload = JSONObject().apply {
                put("device_id", deviceId)
            }.toString()
            // The body is written and its stream closed before responseCode is read; reading it
            // waits for the server's reply.
            OutputStreamWriter(outputStream).use { writer ->
                writer.write(payload)
            }
            // A non-2xx status or a blank body yields null, so the previous cached value stays in
            // place.
            if (responseCode !in 200..299) {
                Log.w(TAG, "HTTP $responseCode from license API")
                return null
            }
            val body = inputStream.bufferedReader().use { it.readText() }.trim()
            if (body.isBlank()) {
                Log.w(TAG, "License API response empty")
                return null
            }
            parse(body)
        }
    }

    /**
     * Missing fields fall back to defaults, and device_id falls back to the local id. Malformed
     * JSON is logged and yields null.
     */
    private fun parse(json: String): RemoteSettings? {
        return try {
            val obj = JSONObject(json)
            RemoteSettings(
                enabled = obj.optBoolean("enabled", false),
                status = obj.optString("status", "unknown"),
                message = obj.optString("message", ""),
                deviceId = obj.optString("device_id", deviceId),
                expiresAt = obj.optString("expires_at", null),
                serverTime = obj.optString("server_time", null)
            )
        } catch (e: Exception) {
            Log.e(TAG, "Parse error", e)
            null
        }
    }

    // Always disconnects the connection once the block finishes or throws.
    private inline fun <T> HttpURLConnection.use(block: HttpURLConnection.() -> T): T {
        return try {
            block()
        } finally {
            disconnect()
        }
    }
}
