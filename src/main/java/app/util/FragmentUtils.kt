package app.util

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

object FragmentUtils {
    fun requireActivity(fragment: Fragment): FragmentActivity = fragment.requireActivity()
}
