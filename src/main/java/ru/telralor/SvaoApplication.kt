/*
 * At process start, registers Crashlytics with Fabric and empties Glide's image caches, clearing
 * memory on the main thread and the disk cache on a separate thread.
 */
package ru.telralor

import android.app.Application

import com.bumptech.glide.Glide
import com.crashlytics.android.Crashlytics

import io.fabric.sdk.android.Fabric

class SvaoApplication : Application() {

    override fun onCreate() {
        super.onCreate()

        Fabric.with(this, Crashlytics())

        Glide.get(this).clearMemory()
        // Glide requires disk cache clearing off the main thread, hence the plain background
        // Thread.
        Thread { Glide.get(this@SvaoApplication).clearDiskCache() }.start()
    }

}
