// Plain stand-in for the crash-reporting SDK's entry point, which is not served here.
// It only lets the app's Fabric.with(...) calls run; it reports nothing.
package io.fabric.sdk.android

import android.content.Context

/** Base of the kits passed to [Fabric.with]. */
abstract class Kit

class Fabric private constructor() {
    companion object {
        /** Does nothing. */
        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        fun with(context: Context, vararg kits: Kit): Fabric = Fabric()
    }
}
