/*
 * Drives ManagerActivity through its views under Robolectric. It covers the privacy page left by
 * back or up, the skip that reveals the add button, and the bet dialog that adds, edits and
 * removes bets. The tests check both the list and rates.txt in the app's files directory. Helpers
 * fill the dialog's four fields in order (team 1, team 2, multiplier, stake) and click one of its
 * buttons. They read the list back as one string per row and lay it out by hand first, so rows
 * exist to read or tap.
 */
package com.ixravia.betmanager

import android.app.Dialog
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixravia.betmanager.activities.ManagerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ManagerActivityTest {

    /**
     * Stores one line per bet as team1///team2///multiplier///stake, followed by a closing ***
     * line.
     */
    private val file = File(RuntimeEnvironment.getApplication().filesDir, "rates.txt")
    /**
     * Lazy, so a test can write the file before the activity is created and loads it.
     */
    private val activity by lazy { Robolectric.buildActivity(ManagerActivity::class.java).setup().get() }

    private fun view(id: Int) = activity.findViewById<View>(id)

    private fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    /**
     * Looked up in the latest dialog on each call, so the fields belong to whichever dialog opened
     * last.
     */
    private fun fields(): List<EditText> =
        listOf(R.id.ad_team_1, R.id.ad_team_2, R.id.ad_koef, R.id.ad_rate).map { dialog().findViewById(it) }

    private fun enter(vararg values: String, button: Int = R.id.ad_btn_accept) {
        // zip stops at the shorter list: fewer values leave the remaining fields as they are, and
        // no values leave all four untouched.
        fields().zip(values).forEach { (field, value) -> field.setText(value) }
        dialog().findViewById<View>(button).performClick()
    }

    private fun add(vararg values: String) {
        view(R.id.rate_fab).performClick()
        enter(*values)
    }

    private fun list(): RecyclerView {
        val rv = view(R.id.rates_rv) as RecyclerView
        // Runs pending main-thread work, such as the adapter's redraw, before measuring.
        shadowOf(Looper.getMainLooper()).idle()
        // An exact 480 by 800 size lets layout create a row view for each item that fits.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 480, 800)
        return rv
    }

    private fun rows(): List<String> {
        val rv = list()
        // Joins each row's TextViews with spaces in child order, giving e.g. "Spain Italy 1.85
        // 100.0 185.0".
        return (0 until rv.childCount).map { i ->
            val row = rv.getChildAt(i) as ViewGroup
            (0 until row.childCount).joinToString(" ") { (row.getChildAt(it) as TextView).text }
        }
    }

    private fun tapRow(position: Int) {
        val rv = list()
        val row = rv.getChildAt(position)
        // position is a child index, which matches the adapter position while every row fits on
        // screen.
        val y = (row.top + row.bottom) / 2f
        // A down at time 0 and an up 10 ms later at the same point form a single tap for a
        // GestureDetector.
        rv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, y, 0))
        rv.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10f, y, 0))
    }

    @Test
    fun privacyPolicyShowsAndBackOrUpReturns() {
        // Runs the same round trip twice, leaving the policy once by back and once by up.
        val returns = listOf({ activity.onBackPressed() }, { activity.onSupportNavigateUp() })
        for (back in returns) {
            view(R.id.btn_privacy).performClick()
            assertEquals(View.VISIBLE, view(R.id.tb).visibility)
            assertEquals(View.GONE, view(R.id.cl).visibility)
            assertEquals("https://docs.example/policy", shadowOf(view(R.id.wv_pp) as WebView).lastLoadedUrl)
            back()
            assertEquals(View.GONE, view(R.id.tb).visibility)
            assertEquals(View.GONE, view(R.id.wv_pp).visibility)
            assertEquals(View.VISIBLE, view(R.id.cl).visibility)
        }
    }

    @Test
    fun skipShowsTheAddButton() {
        assertEquals(View.GONE, view(R.id.rate_fab).visibility)
        view(R.id.tv_skip).performClick()
        assertEquals(View.GONE, view(R.id.cl).visibility)
        assertEquals(View.VISIBLE, view(R.id.rate_fab).visibility)
    }

    @Test
    fun addedBetsAreListedAndWritten() {
        add("Spain", "Italy", "1.85", "100")
        // Profit is multiplier times stake, so 1.85 × 100 = 185.0, and the stake 100 shows as
        // 100.0.
        assertEquals(listOf("Spain Italy 1.85 100.0 185.0"), rows())
        // Profit is not written to the file, so it has to be derived again on load.
        assertEquals("Spain///Italy///1.85///100.0\n***", file.readText())
        assertFalse(dialog().isShowing)
        add("Brazil", "Chile", "2", "10")
        assertEquals(2, rows().size)
    }

    @Test
    fun tappedRowIsEditedInTheDialog() {
        add("Spain", "Italy", "1.85", "100")
        tapRow(0)
        // The dialog opened by the tap is filled from the tapped bet.
        assertEquals(listOf("Spain", "Italy", "1.85", "100.0"), fields().map { it.text.toString() })
        enter("Spain", "France", "2", "50")
        // The edit replaces the row in place: 2 × 50 = 100.0, and the file holds only the edited
        // bet.
        assertEquals(listOf("Spain France 2.0 50.0 100.0"), rows())
        assertEquals("Spain///France///2.0///50.0\n***", file.readText())
    }

    @Test
    fun loseRemovesASavedBetOnly() {
        add("Spain", "Italy", "1.85", "100")
        view(R.id.rate_fab).performClick()
        enter(button = R.id.ad_btn_lose)
        // Lose in a dialog opened by the add button has no saved bet to remove, so only a toast
        // shows and that dialog stays open.
        assertEquals("Вы не добавили ставку", ShadowToast.getTextOfLatestToast())
        assertEquals("Spain///Italy///1.85///100.0\n***", file.readText())
        dialog().findViewById<View>(R.id.ad_btn_cancel).performClick()
        assertFalse(dialog().isShowing)

        tapRow(0)
        enter(button = R.id.ad_btn_lose)
        assertEquals(emptyList<String>(), rows())
        // Once the last bet is removed, only the *** terminator remains.
        assertEquals("***", file.readText())
    }

    @Test
    fun wrongEntryShowsAToastAndKeepsTheFile() {
        add("Spain", "Italy", "1.85", "100")
        val kept = file.readText()
        // Each entry breaks one rule: an empty team, an empty multiplier, a stake that is not a
        // number, or a comma as the decimal separator.
        for (entry in listOf(arrayOf("", "Italy", "2", "10"), arrayOf("Spain", "Italy", "", "10"), arrayOf("Spain", "Italy", "2", "abc"), arrayOf("Spain", "Italy", "1,5", "10"))) {
            ShadowToast.reset()
            add(*entry)
            assertEquals("Введены неверные данные", ShadowToast.getTextOfLatestToast())
            assertEquals(kept, file.readText())
        }
        // None of the four entries was added.
        assertEquals(1, rows().size)
    }

    @Test
    fun keptBetsAreLoadedWithProfitRounded() {
        file.writeText("Spain///Italy///2.345///1.0\n***")
        // Profit is shown rounded to two decimals: 2.345 × 1.0 shows as 2.35, while the multiplier
        // keeps all three decimals.
        assertEquals(listOf("Spain Italy 2.345 1.0 2.35"), rows())
    }

    @Test
    fun fileWithoutTerminatorIsLoaded() {
        file.writeText("Spain///Italy///2.0///10.0\n")
        // Without the closing ***, the last line is still read as a bet: 2.0 × 10.0 = 20.0.
        assertEquals(listOf("Spain Italy 2.0 10.0 20.0"), rows())
    }
}
