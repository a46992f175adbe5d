// Stand-in for org.jetbrains.anko.sdk27.coroutines (Anko sdk27 coroutine listeners): only the
// members this app calls (View.onClick).
package org.jetbrains.anko.sdk27.coroutines

import android.view.View
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.startCoroutine

/**
 * Sets a click listener that runs the suspend handler as a coroutine on the clicking (main)
 * thread; a failure of the handler is thrown there.
 */
fun View.onClick(handler: suspend (v: View?) -> Unit) {
    setOnClickListener { v ->
        handler.startCoroutine(v, Continuation(EmptyCoroutineContext) { it.getOrThrow() })
    }
}
