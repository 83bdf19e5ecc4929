// Stand-in for the fragment library's parts, under their shipped names.
package androidx.fragment.app

import android.graphics.Rect
import android.view.View

/**
 * androidx Fragment constructors take nothing or a layout id; this stub takes a callback.
 */
open class Fragment(private val enterTransitionCallback: Any? = null) {
    open fun getEnterTransitionCallback(): Any? = enterTransitionCallback
}

class D0_2(val c: Fragment) {
    val effects = mutableListOf<e_2>()
    var isComplete = false

    fun c(effect: e_2) {
        if (effects.remove(effect) && effects.isEmpty()) isComplete = true
    }
}

class e_2(val c: m_2) {
    init { c.a.effects.add(this) }
}

class m_2(val a: D0_2, val o: Boolean)

object y0_2 {
    fun g(view: View, rect: Rect) {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        rect.set(location[0], location[1], location[0] + view.width, location[1] + view.height)
    }
}
