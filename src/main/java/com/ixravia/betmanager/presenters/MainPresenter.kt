package com.ixravia.betmanager.presenters

import android.os.Handler
import android.os.Looper
import com.arellomobile.mvp.InjectViewState
import com.arellomobile.mvp.MvpPresenter
import com.ixravia.betmanager.views.MainView
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * Asks the check server whether to show a page: an address in its answer is loaded, an empty
 * answer or no server opens the bet list.
 */
@InjectViewState
class MainPresenter : MvpPresenter<MainView>() {

    companion object {
        /** The check server; the system property check.url points it elsewhere. */
        var checkUrl: String = System.getProperty("check.url", "http://127.0.0.1:8080/check")
    }

    fun checkPermission(device: String, id: String?, sim: String, lang: String, tf: String, link: String, first: Boolean) {
        val query = mapOf("device" to device, "id" to id.orEmpty(), "sim" to sim, "lang" to lang, "tf" to tf, "link" to link)
            .map { it.key + "=" + URLEncoder.encode(it.value, "UTF-8") }.joinToString("&")
        Thread {
            val answer = try {
                val connection = URL("$checkUrl?$query").openConnection() as HttpURLConnection
                connection.connectTimeout = 5000
                connection.readTimeout = 5000
                connection.inputStream.bufferedReader().use { it.readText() }.trim()
            } catch (e: Exception) {
                ""
            }
            Handler(Looper.getMainLooper()).post {
                if (answer.isNotEmpty()) viewState.loadUrl(answer, first) else viewState.changeActivity()
            }
        }.start()
    }
}
