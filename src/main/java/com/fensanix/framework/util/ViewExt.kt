package com.fensanix.framework.util

import android.content.Context
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.AnimRes
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

/**
 * False gives GONE, never INVISIBLE.
 */
fun View.setVisible(visible: Boolean) {
    visibility = visible.asVisibility()
}

fun View.showIf(condition: () -> Boolean) = setVisible(condition())

// Plain-function forms of some extensions here. The JVM names differ because each would otherwise
// have the same Java signature as its extension, which Java callers already use.

@JvmName("setVisibleOf")
fun setVisible(view: View, visible: Boolean) = view.setVisible(visible)

@JvmName("hideKeyboardOf")
fun hideKeyboard(view: View) = view.hideKeyboard()

@JvmName("showKeyboardOf")
fun showKeyboard(view: View) = view.showKeyboard()

@JvmName("selectEndOf")
fun selectEnd(editText: EditText) = editText.selectEnd()

@JvmName("findChildrenByClassOf")
fun <T : View> findChildrenByClass(view: View, clazz: Class<T>): List<T> = view.findChildrenByClass(clazz)

// The setters' JVM names differ from that of setVisible, which has the same signature.
@set:JvmName("setIsVisible")
var View.isVisible: Boolean
    get() = visibility == View.VISIBLE
    set(value) = setVisible(value)

@set:JvmName("setVisibleValue")
var View.visible: Boolean
    get() = visibility == View.VISIBLE
    set(value) = setVisible(value)

fun ViewGroup.inflate(@LayoutRes layoutRes: Int, attachToRoot: Boolean = false): View =
    LayoutInflater.from(context).inflate(layoutRes, this, attachToRoot)

fun RecyclerView.removeAllItemDecorations() {
    while (itemDecorationCount > 0) {
        removeItemDecorationAt(0)
    }
}

fun ViewGroup.getChildViews(): List<View> = (0 until childCount).map { getChildAt(it) }

fun View.getParentView(): ViewGroup = parent as ViewGroup

/**
 * Every descendant of the given class, depth first; the receiver itself is not included.
 */
fun <T : View> View.findChildrenByClass(clazz: Class<T>): List<T> {
    val found = arrayListOf<T>()
    if (this is ViewGroup) {
        getChildViews().forEach { child ->
            if (clazz.isInstance(child)) found.add(clazz.cast(child)!!)
            found.addAll(child.findChildrenByClass(clazz))
        }
    }
    return found
}

/**
 * Removes the children from index to the end.
 */
fun ViewGroup.removeViewsFrom(index: Int) {
    if (index < childCount) removeViews(index, childCount - index)
}

/**
 * Children left INVISIBLE become GONE, so they no longer take up space.
 */
fun ViewGroup.collapseHiddenChildren() {
    getChildViews().forEach { child ->
        if (child.visibility == View.INVISIBLE) child.visibility = View.GONE
    }
}

/**
 * Null or blank text hides the view.
 */
fun TextView.setTextWithVisibility(value: CharSequence?) {
    text = value
    setVisible(!value.isNullOrBlank())
}

fun EditText.selectEnd() = setSelection(text.length)

fun View.hideKeyboard() {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(windowToken, 0)
}

fun View.showKeyboard() {
    requestFocus()
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.showSoftInput(findFocus() ?: this, InputMethodManager.SHOW_IMPLICIT)
}

/**
 * Compares the two views' rectangles on screen.
 */
fun View.intersects(other: View): Boolean {
    val location = IntArray(2)
    getLocationOnScreen(location)
    val rect = Rect(location[0], location[1], location[0] + width, location[1] + height)
    other.getLocationOnScreen(location)
    val otherRect = Rect(location[0], location[1], location[0] + other.width, location[1] + other.height)
    return Rect.intersects(rect, otherRect)
}

/**
 * Plays the animation resource on this view and calls onEnd with the view when it finishes.
 */
fun View.animate(@AnimRes animation: Int, onEnd: (View) -> Unit = {}) {
    val anim = AnimationUtils.loadAnimation(context, animation)
    anim.setAnimationListener(object : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation?) {}
        override fun onAnimationRepeat(animation: Animation?) {}
        override fun onAnimationEnd(animation: Animation?) {
            onEnd(this@animate)
        }
    })
    startAnimation(anim)
}

/**
 * Adds the system window insets on the chosen sides to the margins the view had when this was
 * called.
 */
fun View.addSystemWindowInsetToMargin(
    applyLeft: Boolean = false,
    applyTop: Boolean = false,
    applyRight: Boolean = false,
    applyBottom: Boolean = false
) {
    val params = layoutParams as ViewGroup.MarginLayoutParams
    val initial = Rect(params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin)
    setOnApplyWindowInsetsListener { v, insets ->
        (v.layoutParams as ViewGroup.MarginLayoutParams).apply {
            leftMargin = initial.left + if (applyLeft) insets.systemWindowInsetLeft else 0
            topMargin = initial.top + if (applyTop) insets.systemWindowInsetTop else 0
            rightMargin = initial.right + if (applyRight) insets.systemWindowInsetRight else 0
            bottomMargin = initial.bottom + if (applyBottom) insets.systemWindowInsetBottom else 0
        }
        v.requestLayout()
        insets
    }
    requestApplyInsets()
}
