/*
 * Listens to the image zoom-out animation. On cancel or on end it hides the expanded view, clears
 * its bitmap and drops the detail's animator reference. Only a normal end then fades the thumbnail
 * back in with a separate animation, stored as currentAnimatorSmall so it can be cancelled
 * elsewhere.
 */
package com.taldario.oggi_in_tv

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView

class ZoomImageAnimatorListener constructor(private val thumbView: View, private val expandedImageView: ImageView, private val detail: View_Detail): AnimatorListenerAdapter() {
    /**
     * Android calls onAnimationEnd after onAnimationCancel, so this flag lets the end callback
     * tell a cancel from a normal finish.
     */
    private var cancelled = false
    override fun onAnimationCancel(animation: Animator) {
        cancelled = true
        thumbView.alpha = 1f
        expandedImageView.visibility = View.GONE // hide the expanded view
        expandedImageView.alpha = 1f
        detail.currentAnimator = null
        // The bitmap is dropped so the hidden view no longer holds the image.
        expandedImageView.setImageBitmap(null)
    }
    override fun onAnimationEnd(animation: Animator) {
        // After a cancel the cleanup is already done, and the flag is reset so the listener can
        // serve another run.
        if (cancelled) {
            cancelled = false
            return
        }
        thumbView.alpha = 1f
        expandedImageView.alpha = 1f
        expandedImageView.visibility = View.GONE // hide the expanded view
        detail.currentAnimator = null
        expandedImageView.setImageBitmap(null)
        // Fade the thumbnail back in.
        thumbView.alpha = 0f
        // The thumbnail fades from 0 to full alpha over the detail's short duration and slows
        // toward the end.
        val set = AnimatorSet()
        set.play(ObjectAnimator.ofFloat(thumbView, View.ALPHA, 1f))
        set.duration = detail.shortAnimationDuration.toLong()
        set.interpolator = DecelerateInterpolator()
        // Both outcomes leave the thumbnail fully visible and clear currentAnimatorSmall, so a
        // cancelled fade never leaves it transparent.
        set.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationCancel(animation: Animator) {
                super.onAnimationCancel(animation)
                thumbView.alpha = 1f
                detail.currentAnimatorSmall = null
            }

            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                thumbView.alpha = 1f
                detail.currentAnimatorSmall = null
            }
        })
        set.start()
        // The set is stored after it starts so the detail can cancel the fade.
        detail.currentAnimatorSmall = set
    }
}
