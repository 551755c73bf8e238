// Plain stand-in for the crash-reporting SDK's kit, which is not served here.
// It only lets the app's Fabric.with(this, Crashlytics()) calls run; it reports nothing.
package com.crashlytics.android

import io.fabric.sdk.android.Kit

class Crashlytics : Kit()
