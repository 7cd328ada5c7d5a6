/*
 * Launches the app the way a launcher would, inside Robolectric, and reports what appears. It
 * produces output rather than assertions. If the launched activity immediately starts another, as
 * a splash screen hands over, that one is built from the forwarded intent and becomes the reported
 * screen. Visible texts are collected by walking the view tree, and the decor view is drawn into a
 * bitmap. Drawing needs the native graphics mode and the fixed screen qualifiers set on the class.
 */
package com.project.cpalarmclock

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.io.FileOutputStream

/**
 * Not a test: the README's start command. Starts the launcher activity as the system would, follows
 * it to the screen it opens, prints the texts shown and saves target/screenshot.png.
 * -Dopen_tab=N opens tab N.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // The property arrives as a string, and toInt throws if it is not a number, which ends the
        // run.
        System.getProperty("open_tab")?.let { launch.putExtra("open_tab", it.toInt()) }
        var activity: Activity = Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<Activity>, launch).setup().get()
        // Only the first activity started is followed, so a chain of several hand-offs stops after
        // one step.
        val next: Intent? = shadowOf(app).nextStartedActivity
        if (next != null) {
            activity = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
        }
        // Runs posted work so that views filled in asynchronously are shown before the texts are
        // read and the screen is drawn.
        ShadowLooper.idleMainLooper()
        val root = activity.window.decorView
        println("Screen: " + activity.javaClass.simpleName)
        printTexts(root)
        // The bitmap takes the decor view's laid-out size, which follows the configured
        // qualifiers. At xhdpi one dp is two pixels, so a 360 dp width becomes 720 pixels.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target").mkdirs()
        FileOutputStream("target/screenshot.png").use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: target/screenshot.png")
    }

    private fun printTexts(view: View) {
        // A hidden view and everything below it are skipped, so only what the screen actually
        // shows is printed.
        if (!view.isShown) return
        if (view is TextView && view.text.isNotEmpty()) println("  " + view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
