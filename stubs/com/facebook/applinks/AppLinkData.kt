// Stand-in for the ad service's deferred app links (com.facebook:facebook-applinks), which are not
// rebuilt here: it answers "no deferred link" unless the system property deferred.link gives one.
package com.facebook.applinks

import android.content.Context
import android.net.Uri

class AppLinkData(val targetUri: Uri?) {

    fun interface CompletionHandler {
        fun onDeferredAppLinkDataFetched(appLinkData: AppLinkData?)
    }

    companion object {
        /** Answers on a thread of its own, as the service does. */
        @JvmStatic
        fun fetchDeferredAppLinkData(context: Context, handler: CompletionHandler) {
            val link = System.getProperty("deferred.link")
            Thread { handler.onDeferredAppLinkDataFetched(link?.let { AppLinkData(Uri.parse(it)) }) }.start()
        }
    }
}
