package com.ixravia.betmanager

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.webkit.WebView
import com.ixravia.betmanager.activities.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.CheckServer

/**
 * The README's start, doing the host's part: starts the check stand-in with the page given as
 * -Dpage (none: an empty answer), launches MainActivity, runs the main looper until the check is
 * answered, and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun start() {
        val server = CheckServer(System.getProperty("page", ""))
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val wv = activity.findViewById<WebView>(R.id.wv)
        val end = System.currentTimeMillis() + 10000
        var started: Intent? = null
        while (started == null && shadowOf(wv).lastLoadedUrl == null && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
            started = shadowOf(activity).nextStartedActivity
        }
        server.stop()
        println(if (started != null) "Started: " + started.component?.className else "wv loaded: " + shadowOf(wv).lastLoadedUrl)
        println("Deep link kept: " + activity.getSharedPreferences("link", Context.MODE_PRIVATE).getString("deeplink", null))
    }
}
