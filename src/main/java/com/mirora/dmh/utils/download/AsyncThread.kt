/*
 * Wraps AsyncTask so the background work is a lambda and lifecycle events are forwarded to an
 * optional AsyncThreadCall. After start, onStart fires first, then run executes off the main
 * thread. Progress sent through setProgress from inside run reaches onProgressUpdate. The flow
 * ends with onComplete or a cancellation callback.
 */
package com.mirora.dmh.utils.download

import android.os.AsyncTask

class AsyncThread<Params, Progress, Result>(
    private val isSerial: Boolean = false,
    private val call: AsyncThreadCall<Progress, Result>? = null,
    private val run: (Array<out Params>) -> Result
) : AsyncTask<Params, Progress, Result>() {


    override fun onPreExecute() {
        super.onPreExecute()
        call?.onStart()
    }

    override fun doInBackground(vararg params: Params): Result {
        return run(params)
    }

    override fun onProgressUpdate(vararg values: Progress) {
        super.onProgressUpdate(*values)
        call?.onProgressUpdate(values)
    }

    override fun onPostExecute(result: Result) {
        super.onPostExecute(result)
        call?.onComplete(result)
    }

    override fun onCancelled() {
        super.onCancelled()
        call?.onCancelled()
    }

    override fun onCancelled(result: Result?) {
        super.onCancelled(result)
        call?.onCancelled(result)
    }

    fun setProgress(vararg progress: Progress) {
        this.publishProgress(*progress)
    }

    /**
     * This is only a pass-through: the class never calls it, so the run lambda must call it when
     * it fails.
     */
    fun onError(error: Throwable) {
        call?.onError(error)
    }

    private var isHadRun = false

    fun start(vararg values: Params): AsyncTask<Params, Progress, Result> {
        // A second start returns without running again, because an AsyncTask can execute only
        // once.
        if (isHadRun) return this
        isHadRun = true
        return if (isSerial) {
            // execute queues on AsyncTask's shared serial executor, while the other branch runs in
            // parallel on the thread pool.
            this.execute(*values)
        } else {
            executeOnExecutor(THREAD_POOL_EXECUTOR, *values)
        }
    }
}
