package com.project.supportlibrary.views

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import androidx.appcompat.widget.SwitchCompat
import app.ext.ColorKt

class MySwitchCompat @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : SwitchCompat(context, attrs) {
    fun setColors(textColor: Int, accentColor: Int, backgroundColor: Int) {
        setTextColor(textColor)
        val states = arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf())
        thumbTintList = ColorStateList(states, intArrayOf(accentColor, ColorKt.darken(backgroundColor)))
        trackTintList = ColorStateList(states, intArrayOf(ColorKt.withAlpha(accentColor, 0.5f), textColor))
    }
}
