/*
 * Pairs a sound's shown title with its uri string; the alarm editor also uses "silent" as a uri
 * value.
 */
package app.sound

data class AlarmSound(val title: String, val uri: String)
