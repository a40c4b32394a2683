// Stand-in for the ad service's SDK (com.facebook:facebook-core), which is not rebuilt here:
// only the members MainActivity calls, and they do nothing.
package com.facebook

object FacebookSdk {
    @JvmStatic
    fun setAutoInitEnabled(flag: Boolean) {
    }

    @JvmStatic
    fun fullyInitialize() {
    }
}
