/*
 * Checks that PagerAdapterDelegate forwards a wrapped adapter's answers to a ViewPager and passes
 * on its change notices. The pager is laid out at a fixed size so it creates page views. After the
 * wrapped adapter grows from one page to three, the pager must accept the new count, move to page
 * 2 and keep only the neighbouring pages.
 */
package app.pager

import android.app.Activity
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Robolectric

@RunWith(RobolectricTestRunner::class)
class PagerAdapterDelegateTest {
    private class Pages : PagerAdapter() {
        var pages = 1
        override fun getCount() = pages
        /**
         * Each page's object is its view, as instantiateItem returns the view it adds.
         */
        override fun isViewFromObject(view: View, obj: Any) = view === obj
        override fun getPageTitle(position: Int) = "page $position"
        override fun instantiateItem(container: ViewGroup, position: Int): Any =
            View(container.context).also { it.tag = position; container.addView(it) }
        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) = container.removeView(obj as View)
    }

    @Test
    fun forwardsCallsAndReannouncesChanges() {
        val pages = Pages()
        val wrapper = PagerAdapterDelegate(pages)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val pager = ViewPager(activity).also { activity.setContentView(it) }
        pager.adapter = wrapper
        // Measures and lays out the pager at 100 by 100, which makes it create or destroy page
        // views for the current item.
        fun layout() {
            pager.measure(MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY))
            pager.layout(0, 0, 100, 100)
        }
        layout()
        assertEquals("page 0", wrapper.getPageTitle(0))
        assertEquals(1, pager.childCount)
        // The pager only accepts the new count if the wrapped adapter's change reached it.
        pages.pages = 3
        pages.notifyDataSetChanged()
        pager.setCurrentItem(2, false)
        // If the new count had not reached the pager through the wrapper, ViewPager would throw
        // IllegalStateException during this layout.
        layout()
        assertEquals(3, wrapper.count)
        assertEquals(2, pager.currentItem)
        // With the default offscreen limit of one page, showing page 2 keeps pages 1 and 2 and
        // destroys page 0. Sorting the tags ignores the order of the children.
        assertEquals(listOf(1, 2), (0 until pager.childCount).map { pager.getChildAt(it).tag }.sortedBy { it as Int })
    }
}
