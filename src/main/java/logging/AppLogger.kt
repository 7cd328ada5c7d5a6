/*
 * Thin wrappers that send debug and error messages with a tag to the Android log.
 */
package logging

import android.util.Log

object AppLogger {
    fun log(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    fun error(tag: String, msg: String) {
        Log.e(tag, msg)
    }
}
