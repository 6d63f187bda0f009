/*
 * Stores the running Application in app at startup, so code without a context can reach it;
 * reading app before onCreate throws.
 */
package com.gushenge.core

import android.app.Application

/** The application: keeps its context for the core helpers that take none (toasts, saved settings). */
class BaseApp : Application() {
    override fun onCreate() {
        super.onCreate()
        app = this
    }

    companion object {
        lateinit var app: Application
    }
}
