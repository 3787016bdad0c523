/*
 * Shows a modal dialog with a spinning image. The constructor inflates the layout and finds the
 * image, and each show() call starts a new rotation animator on it, which dismiss() cancels.
 */
package com.melriren.shop.view

import android.animation.ObjectAnimator
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.widget.ImageView
import com.github.ss.game.R

class LoadingDialog(context: Context) : Dialog(context, R.style.CustomProgressDialog) {
    private var imgIv: ImageView? = null
    private var animator: ObjectAnimator? = null

    init {
        setContentView(R.layout.loading_dialog)
        imgIv = findViewById(R.id.imgIv)
        imgIv?.setBackgroundColor(Color.TRANSPARENT)
    }

    private fun initAnim() {
        val mAnimator: ObjectAnimator =
            ObjectAnimator.ofFloat(imgIv, "rotation", 0f, 359f)
        // The animator runs from 0 to 359 degrees, takes 2000 ms per turn, restarts and never
        // stops on its own, so the image spins until dismiss cancels it.
        mAnimator.repeatCount = ObjectAnimator.INFINITE
        mAnimator.repeatMode = ObjectAnimator.RESTART
        mAnimator.duration = 2000
        mAnimator.start()
        animator = mAnimator
    }

    override fun show() {
        super.show()
        initAnim()
        // After this call, back presses and outside touches no longer close the dialog, so only a
        // dismiss call in code closes it.
        setCancelable(false)
    }

    override fun dismiss() {
        animator?.cancel()
        super.dismiss()
    }
}
