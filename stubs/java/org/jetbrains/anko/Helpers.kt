// Stand-in for org.jetbrains.anko (Anko commons/sdk27): only the members this app calls
// (runOnUiThread, dip, textColor).
package org.jetbrains.anko

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.TextView

private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

/** Runs f on the main thread: at once when called there, else posted to it. */
fun Context.runOnUiThread(f: Context.() -> Unit) {
    if (Looper.getMainLooper() === Looper.myLooper()) {
        f()
    } else {
        mainHandler.post { f() }
    }
}

/** dp to whole pixels for this context's screen density. */
fun Context.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()

/** The text colour (setTextColor / getCurrentTextColor) as a property. */
var TextView.textColor: Int
    get() = currentTextColor
    set(v) = setTextColor(v)
