package com.ixravia.betmanager

import android.webkit.WebViewClient

/**
 * Keeps the pages that a WebView opens inside it; the activities subclass it to follow loading.
 */
open class MyWebViewClient : WebViewClient()
