package com.ixravia.betmanager

import android.app.Activity
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

/**
 * Opens a chooser for a page's file input; the activity's onActivityResult hands the chosen files
 * to filePath.
 */
class MyChromeClient(private val activity: Activity) : WebChromeClient() {

    lateinit var filePath: ValueCallback<Array<Uri>?>

    override fun onShowFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: FileChooserParams
    ): Boolean {
        @Suppress("UNCHECKED_CAST")
        filePath = filePathCallback as ValueCallback<Array<Uri>?>
        activity.startActivityForResult(fileChooserParams.createIntent(), 1)
        return true
    }
}
