/*
 * Drives a screen for recording bets. On creation it either loads rates.txt from app storage into
 * the presenter, or creates the file and has the presenter initialise it. It shows a start panel
 * that offers a privacy page in a WebView, or a skip that reveals the add button. The presenter
 * calls back through the ManagerView methods to install the list adapter, build the edit dialog,
 * fill its fields, show toasts and dismiss the dialog. Each accept or delete hands the presenter a
 * fresh output stream on rates.txt, so the presenter does the saving.
 */
package com.ixravia.betmanager.activities

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.arellomobile.mvp.MvpAppCompatActivity
import com.arellomobile.mvp.presenter.InjectPresenter
import com.ixravia.betmanager.ManagerAdapter
import com.ixravia.betmanager.MyChromeClient
import com.ixravia.betmanager.MyWebViewClient
import com.ixravia.betmanager.R
import com.ixravia.betmanager.RecyclerItemClickListener
import com.ixravia.betmanager.presenters.ManagerPresenter
import com.ixravia.betmanager.views.ManagerView
import kotlinx.android.synthetic.main.activity_manager.*
import java.io.File

class ManagerActivity : MvpAppCompatActivity(), ManagerView {

    private var flag = false
    private lateinit var toolbar: Toolbar
    private lateinit var mRvRates: RecyclerView
    private lateinit var mView: View
    private lateinit var etTeam1: EditText
    private lateinit var etTeam2: EditText
    private lateinit var etMult: EditText
    private lateinit var etRate: EditText
    private lateinit var dialog: AlertDialog

    /**
     * Only changes visibility while the toolbar is shown, so calling it when the toolbar is
     * already hidden does nothing.
     */
    private fun hideToolbar() {
        if (toolbar.visibility == View.VISIBLE) {
            toolbar.visibility = View.GONE
        }
    }

    private fun showToolbar() {
        toolbar.visibility = View.VISIBLE
    }

    private fun RecyclerView.setOnItemClickListener(listener: (position: Int) -> Unit) {
        this.addOnItemTouchListener(RecyclerItemClickListener(this, object: RecyclerItemClickListener.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                listener.invoke(position)
            }
        }))
    }

    /**
     * Set through the presenter binder's bind; as a lateinit field it throws if read before that
     * has happened.
     */
    @InjectPresenter
    lateinit var managerPresenter: ManagerPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_manager)

        // rates.txt in the app's private files directory is the single store, and whether it
        // exists decides between loading and initialising below.
        val file = File(this.filesDir.toString(), "rates.txt")

        setSupportActionBar(tb)
        toolbar = findViewById(R.id.tb)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        // The fab and WebView start hidden, so only the start panel with the privacy and skip
        // controls is visible.
        rate_fab.visibility = View.GONE
        wv_pp.visibility = View.GONE

        if (file.exists()) {
            val inputStream = openFileInput("rates.txt")
            managerPresenter.loadRates(inputStream)
        } else {
            file.createNewFile()
            // MODE_PRIVATE keeps the file to this app; the presenter receives the open stream and
            // writes the initial contents.
            val outputStream = openFileOutput("rates.txt", MODE_PRIVATE)
            managerPresenter.initFile(outputStream)
        }
        // Position -1 with toAdd true opens the dialog for a new entry instead of editing an
        // existing row.
        rate_fab.setOnClickListener {
            showAlertDialog(-1, true)
            flag = true
        }

        btn_privacy.setOnClickListener {
            cl.visibility = View.GONE
            wv_pp.visibility = View.VISIBLE
            wv_pp.webChromeClient = MyChromeClient(this)
            wv_pp.webViewClient = MyWebViewClient()
            showToolbar()
            setSettingsPp()
            // Loads the policy page with the settings applied just before; both back and the
            // toolbar's up arrow return to the start panel.
            wv_pp.loadUrl("https://docs.example/policy")
        }

        tv_skip.setOnClickListener {
            cl.visibility = View.GONE
            rate_fab.visibility = View.VISIBLE
        }
    }

    private fun setSettingsPp() {
        wv_pp.settings.javaScriptEnabled = true // Включаем поддержку JavaScript
        wv_pp.settings.loadWithOverviewMode = true
        wv_pp.settings.allowFileAccess = true
        wv_pp.settings.domStorageEnabled = true
        wv_pp.settings.builtInZoomControls = true
        wv_pp.settings.displayZoomControls = false
        wv_pp.settings.useWideViewPort = true // Фича для того, чтобы наш сайт подружился с экраном телефона
        wv_pp.settings.setSupportZoom(true)
        wv_pp.settings.setAppCacheEnabled(true)
    }

    fun hideButtons() {
        btn_privacy.visibility = View.GONE
        tv_skip.visibility = View.GONE
    }

    /**
     * Called by the presenter; each touch on a row opens the dialog for that row's position in
     * edit mode, with toAdd false.
     */
    override fun setRecycler(adapter: ManagerAdapter) {
        mRvRates = findViewById(R.id.rates_rv)
        mRvRates.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        mRvRates.setHasFixedSize(true)
        mRvRates.adapter = adapter

        mRvRates.addOnItemTouchListener(RecyclerItemClickListener(mRvRates, object: RecyclerItemClickListener.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                showAlertDialog(position, false)
            }

        }))
    }

    /**
     * Writes into the dialog's EditTexts, so initADViews must have run first or the lateinit
     * fields throw.
     */
    override fun setAlertViews(team1: String, team2: String, mult: String, rate: String, profit: String) {
        etTeam1.setText(team1)
        etTeam2.setText(team2)
        etMult.setText(mult)
        etRate.setText(rate)
    }

    override fun dismissAD() {
        dialog.dismiss()
    }

    override fun toastMe(msg: String) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    /**
     * Inflates a new dialog layout on every call and replaces mView, the EditText references and
     * dialog before showing it.
     */
    override fun initADViews() {
        val dialogBuilder = AlertDialog.Builder(this)

        mView = layoutInflater.inflate(R.layout.alert_dialog, null)
        etTeam1 = mView.findViewById(R.id.ad_team_1)
        etTeam2 = mView.findViewById(R.id.ad_team_2)
        etMult = mView.findViewById(R.id.ad_koef)
        etRate = mView.findViewById(R.id.ad_rate)

        dialogBuilder.setView(mView)
        dialog = dialogBuilder.create()
        dialog.show()
    }

    /**
     * For example, tapping row 2 calls prepareAlertDialog(2) and wires accept to update that row
     * with toAdd false, while the fab passes -1 and true.
     */
    private fun showAlertDialog(pos: Int = -1, toAdd: Boolean) {

        managerPresenter.prepareAlertDialog(pos)

        // These lookups read mView, so initADViews must have set it by the time prepareAlertDialog
        // returns; otherwise the lateinit access throws.
        mView.findViewById<Button>(R.id.ad_btn_cancel).setOnClickListener {
            this.dismissAD()
        }

        mView.findViewById<Button>(R.id.ad_btn_accept).setOnClickListener {
            // openFileOutput in MODE_PRIVATE truncates rates.txt as soon as the stream is opened,
            // so the presenter has to write the complete list to it.
            managerPresenter.acceptClicked(etTeam1.text.toString(), etTeam2.text.toString(), etMult.text.toString(),
                etRate.text.toString(), toAdd, openFileOutput("rates.txt", MODE_PRIVATE))
        }

        mView.findViewById<Button>(R.id.ad_btn_lose).setOnClickListener {
            // Opens the same truncating stream as accept; toAdd tells the presenter whether the
            // dialog was opened for a new entry.
            managerPresenter.removeItem(openFileOutput("rates.txt", MODE_PRIVATE), toAdd)
        }
    }

    /**
     * Does not call super, so back never closes the activity; it restores the start panel and
     * hides the WebView, toolbar and fab.
     */
    override fun onBackPressed() {
        hideToolbar()
        wv_pp.visibility = View.GONE
        cl.visibility = View.VISIBLE
        rate_fab.visibility = View.GONE
    }

    /**
     * Performs the same reset as back; returning true reports the up navigation as handled.
     */
    override fun onSupportNavigateUp(): Boolean {
        hideToolbar()
        wv_pp.visibility = View.GONE
        cl.visibility = View.VISIBLE
        rate_fab.visibility = View.GONE
        return true
    }

}
