package com.dalvaria

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun withoutLicenceRatingShowsItsMessageInABannerThatGoes() {
        LicenseStub.ensureRunning()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        LicenseStub.awaitCached()

        val offer = views(main).filterIsInstance<EditText>().takeLast(4)
        listOf("18", "12", "10", "2").zip(offer).forEach { (value, field) -> field.setText(value) }
        val content = main.findViewById<ViewGroup>(android.R.id.content)!!
        val before = content.childCount
        views(main).filterIsInstance<Button>().single { it.text == "Avaliar" }.performClick()

        val banner = content.getChildAt(content.childCount - 1) as ViewGroup
        assertEquals(before + 1, content.childCount)
        assertEquals("Dispositivo não cadastrado.", (banner.getChildAt(0) as TextView).text.toString())
        assertFalse("rated nothing", views(main).any { it is TextView && it.text.contains("R$/km:") })

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2300))
        assertNull(banner.parent)
        assertEquals(before, content.childCount)
    }

    @Test
    fun tourRunsOncePerVersion() {
        val first = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(views(first).any { it is TextView && it.text.toString() == "Assistente" })
        val tour = views(first).filterIsInstance<SpotlightTour>().single()
        repeat(4) { tour.performClick() }
        assertNull(tour.parent)
        assertEquals(BuildConfig.VERSION_CODE, OnboardingPrefs.getLastSeenTourVersion(first))

        val second = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(views(second).none { it is SpotlightTour })
    }

    private fun views(activity: Activity): List<View> {
        fun all(view: View): List<View> =
            listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { all(view.getChildAt(it)) } else emptyList()
        return all(activity.findViewById<View>(android.R.id.content)!!)
    }
}
