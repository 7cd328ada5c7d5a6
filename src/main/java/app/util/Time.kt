/*
 * Converts seconds to milliseconds, multiplying by 1000L in Long so that large counts do not
 * overflow Int.
 */
package app.util

fun Int.toMillis(): Long = this * 1000L
