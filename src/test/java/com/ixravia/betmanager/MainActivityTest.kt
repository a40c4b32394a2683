/*
 * Runs MainActivity under Robolectric against a local CheckServer and covers each outcome of the
 * check. A page answer is loaded in the WebView, with back and file upload working. An empty
 * answer or no server starts ManagerActivity. A deferred link is stored once and sent with each
 * check. The answer arrives on a background thread and is posted to the main looper, so tests poll
 * through waitFor, which idles that looper between sleeps.
 */
package com.ixravia.betmanager

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Configuration.ORIENTATION_LANDSCAPE
import android.net.Uri
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.ixravia.betmanager.activities.MainActivity
import com.ixravia.betmanager.activities.ManagerActivity
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.util.ReflectionHelpers
import stubs.CheckServer

/** Stands in for the WebView engine's parsing of a file chooser's result, which Robolectric lacks. */
@Implements(WebChromeClient.FileChooserParams::class)
class ShadowFileChooserParams {
    companion object {
        @JvmStatic
        @Implementation
        fun parseResult(resultCode: Int, data: Intent?): Array<Uri>? =
            if (resultCode == Activity.RESULT_OK) data?.data?.let { arrayOf(it) } else null
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowFileChooserParams::class])
class MainActivityTest {

    /**
     * Stays null after start(null), so no server is listening and the check's connection fails.
     */
    private var server: CheckServer? = null
    private lateinit var controller: ActivityController<MainActivity>

    /**
     * Frees port 8080 for the next test's server and clears deferred.link, the property the
     * AppLinkData stub reads.
     */
    @After
    fun stop() {
        server?.stop()
        System.clearProperty("deferred.link")
    }

    /**
     * page is the body the server answers with: a URL for a page, "" for an empty answer, or null
     * for no server at all.
     */
    private fun start(page: String?): MainActivity {
        // Each CheckServer binds the same port, so the earlier one must stop before a new one can
        // be created.
        server?.stop()
        server = page?.let { CheckServer(it) }
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        return controller.get()
    }

    /**
     * Checks done every 20 ms for up to 10 s, idling the main looper so work posted from other
     * threads runs. The final assert fails the test if done is still false at the deadline.
     */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(done())
    }

    private fun waitForManager(activity: MainActivity) {
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        // nextStartedActivity consumes the intent that peek only looked at, so a later wait in the
        // same test does not see it again.
        assertEquals(ManagerActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    private fun showPage(page: String): WebView {
        val wv = start(page).findViewById<WebView>(R.id.wv)
        // The WebView's last load equals page only once the check's answer has reached the
        // activity.
        waitFor { shadowOf(wv).lastLoadedUrl == page }
        return wv
    }

    @Test
    fun pageFromTheCheckLoadsAndBackGoesBackInIt() {
        val wv = showPage("https://page.example/")
        val activity = wv.context as Activity
        // With no deferred link fetched, the check's query carries link=default.
        assertTrue(server!!.lastQuery!!.contains("link=default"))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.pb).visibility)

        // Fires the page-started and page-finished callbacks on the WebView's client, as a real
        // engine would after a load.
        shadowOf(wv).performSuccessfulPageLoadClientCallbacks()
        wv.loadUrl("https://page.example/next")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.pb).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.pb_text).visibility)

        // The engine hands key events to the view's OnKeyListener; Robolectric's WebView has no engine.
        shadowOf(wv).setCanGoBack(true)
        // View keeps its OnKeyListener in the private mListenerInfo and has no getter for it,
        // hence the reflection.
        val listeners = ReflectionHelpers.getField<Any>(wv, "mListenerInfo")
        val back = KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)
        assertTrue(ReflectionHelpers.getField<View.OnKeyListener>(listeners, "mOnKeyListener").onKey(wv, back.keyCode, back))
        // Exactly one goBack shows that the consumed back key went back in the WebView.
        assertEquals(1, shadowOf(wv).goBackInvocations)

        // A rotation keeps the activity and its page: no second load.
        controller.configurationChange(Configuration(activity.resources.configuration).apply { orientation = ORIENTATION_LANDSCAPE })
        // configurationChange recreates the activity unless it declares that it handles the change
        // itself, so the same instance shows the page was kept.
        assertSame(activity, controller.get())
    }

    @Test
    fun withoutAPageTheBetListOpens() {
        // An empty body and a refused connection both end in the bet list.
        waitForManager(start(""))
        waitForManager(start(null))
    }

    @Test
    fun deferredLinkIsKeptOnceAndSent() {
        // Only the link's last path segment, abc123, is expected to be stored and sent.
        System.setProperty("deferred.link", "https://host/path/abc123")
        waitForManager(start(""))
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("link", Context.MODE_PRIVATE)
        assertEquals("abc123", prefs.getString("deeplink", null))
        assertTrue(server!!.lastQuery!!.contains("link=abc123"))

        // The second launch brings a different link, which must neither replace the stored one nor
        // be sent.
        System.setProperty("deferred.link", "https://host/path/other")
        waitForManager(start(""))
        assertEquals("abc123", prefs.getString("deeplink", null))
        assertTrue(server!!.lastQuery!!.contains("link=abc123"))
    }

    @Test
    fun chosenFileReachesThePage() {
        val wv = showPage("https://page.example/upload")
        val activity = wv.context as Activity
        var received: Array<Uri>? = null
        // A minimal FileChooserParams; the chrome client starts its createIntent for a result.
        val params = object : WebChromeClient.FileChooserParams() {
            override fun getMode() = MODE_OPEN
            override fun getAcceptTypes() = arrayOf("*/*")
            override fun isCaptureEnabled() = false
            override fun getTitle() = null
            override fun getFilenameHint() = null
            override fun createIntent() = Intent(Intent.ACTION_GET_CONTENT).setType("*/*")
        }
        // Returning true tells the WebView that the chooser is handled and the callback will be
        // answered later.
        assertTrue(shadowOf(wv).webChromeClient.onShowFileChooser(wv, ValueCallback { received = it }, params))

        // Takes the started chooser intent so that receiveResult can match it to its request code.
        val chooser = shadowOf(activity).nextStartedActivityForResult
        val file = Uri.parse("content://files/photo.jpg")
        // Delivers RESULT_OK with one Uri; the Uri reaching received shows the result went through
        // parseResult to the page's callback.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, Intent().setData(file))
        assertArrayEquals(arrayOf(file), received)
    }
}
