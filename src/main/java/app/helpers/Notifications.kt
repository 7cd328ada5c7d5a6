/*
 * Reports whether the user allows this app's notifications, as NotificationManagerCompat sees it.
 */
package app.helpers

import android.content.Context
import androidx.core.app.NotificationManagerCompat

fun Context.isNotifyEnabled(): Boolean = NotificationManagerCompat.from(this).areNotificationsEnabled()
