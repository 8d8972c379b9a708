package com.dalvaria

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The README's start command, not a test: starts the licence stand-in, launches the app from its
 * launcher entry, passes the splash, fills an offer, presses "Avaliar" and prints the main screen.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        LicenseStub.ensureRunning()
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        println("== ${splash.javaClass.simpleName}")
        print(splash.findViewById<View>(android.R.id.content)!!)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))

        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        LicenseStub.awaitCached()
        val content = main.findViewById<View>(android.R.id.content)!!
        val views = mutableListOf<View>().also { list -> walk(content) { view, _ -> list += view } }
        val offer = listOf("18", "12", "10", "2")
        offer.zip(views.filterIsInstance<EditText>().takeLast(4)).forEach { (value, field) -> field.setText(value) }
        views.filterIsInstance<Button>().single { it.text == "Avaliar" }.performClick()
        println("== ${main.javaClass.simpleName}, offer $offer (R$, minutes, km, pickup km), \"Avaliar\" pressed")
        print(content)
    }

    private fun walk(view: View, depth: Int = 0, visit: (View, Int) -> Unit) {
        visit(view, depth)
        if (view is ViewGroup) (0 until view.childCount).forEach { walk(view.getChildAt(it), depth + 1, visit) }
    }

    private fun print(root: View) = walk(root) { view, depth ->
        val what = when (view) {
            is CompoundButton -> "\"${view.text}\" ${if (view.isChecked) "on" else "off"}"
            is EditText -> "${view.hint}: \"${view.text}\""
            is TextView -> "\"${view.text}\""
            else -> ""
        }
        println("${"  ".repeat(depth)}${view.javaClass.simpleName} $what")
    }
}
