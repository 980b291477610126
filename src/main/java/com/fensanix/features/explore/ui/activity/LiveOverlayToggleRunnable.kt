/*
 * Replays the animations of image views found under the parent of the held view, so their animated
 * icons start again from the first frame.
 */
package com.fensanix.features.explore.ui.activity

import android.graphics.drawable.AnimationDrawable
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.fensanix.framework.util.findChildrenByClass
import com.fensanix.framework.util.getParentView
import kotlin.jvm.internal.Ref

/**
 * container.element must hold a View when run; null or any other type makes the cast throw.
 */
internal class LiveOverlayToggleRunnable(val container: Ref.ObjectRef<*>) : Runnable {
    /**
     * Calling start alone has no effect on an AnimationDrawable that is already running, so each
     * one is stopped first.
     */
    override fun run() {
        // Restart any animated icons next to the container
        for (icon in (container.element as View).getParentView().findChildrenByClass(AppCompatImageView::class.java)) {
            ((icon.drawable) as? AnimationDrawable)?.stop()
            ((icon.drawable) as? AnimationDrawable)?.start()
        }
    }

}
