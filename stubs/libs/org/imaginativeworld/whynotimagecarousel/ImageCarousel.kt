/*
 * Stand-in for the Why-Not image carousel's ImageCarousel view (org.imaginativeworld.whynotimagecarousel),
 * which no registry here serves: only the members the app calls. Shows one slide at a time, its image
 * fetched from its address and its caption below; with autoPlay the next slide follows every
 * autoPlayDelay ms (after the last, the first again if infiniteCarousel), paused while touched
 * (touchToPause) and while the registered lifecycle is not resumed. It draws no navigation buttons;
 * showNavigationButtons and autoWidthFixing are kept for the callers.
 */
package org.imaginativeworld.whynotimagecarousel

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import java.net.URL
import org.imaginativeworld.whynotimagecarousel.model.CarouselItem

class ImageCarousel(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    var showNavigationButtons = true
    var autoWidthFixing = true
    var autoPlay = false
        set(value) { field = value; schedule() }
    var autoPlayDelay = 3000
    var touchToPause = true
    var infiniteCarousel = true

    private val image = ImageView(context)
    private val caption = TextView(context)
    private var items: List<CarouselItem> = emptyList()
    private val bitmaps = HashMap<Int, Bitmap?>()
    private var current = 0
    private var paused = false
    private val next = Runnable {
        if (current + 1 < items.size || infiniteCarousel) show((current + 1) % items.size)
        schedule()
    }

    init {
        image.scaleType = ImageView.ScaleType.CENTER_CROP
        addView(image, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        caption.setTextColor(0xFFFFFFFF.toInt())
        caption.setShadowLayer(2f, 1f, 1f, 0xFF000000.toInt())
        addView(caption, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
            Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL))
    }

    fun setData(data: List<CarouselItem>) {
        items = data
        bitmaps.clear()
        show(0)
        schedule()
    }

    /** Autoplay runs only while the lifecycle is resumed. */
    fun registerLifecycle(lifecycle: Lifecycle) {
        lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_PAUSE) pause(true)
            if (event == Lifecycle.Event.ON_RESUME) pause(false)
        })
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (touchToPause) {
            if (event.action == MotionEvent.ACTION_DOWN) pause(true)
            if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) pause(false)
            return true
        }
        return super.onTouchEvent(event)
    }

    private fun pause(pause: Boolean) {
        paused = pause
        schedule()
    }

    private fun schedule() {
        removeCallbacks(next)
        if (autoPlay && !paused && items.size > 1) postDelayed(next, autoPlayDelay.toLong())
    }

    private fun show(position: Int) {
        current = position
        image.setImageBitmap(null)
        caption.text = items.getOrNull(position)?.caption ?: ""
        if (bitmaps.containsKey(position)) {
            image.setImageBitmap(bitmaps[position])
            return
        }
        val url = items.getOrNull(position)?.imageUrl ?: return
        val shown = items
        Thread {
            val bitmap = try {
                URL(url).openStream().use { BitmapFactory.decodeStream(it) }
            } catch (e: Exception) {
                null
            }
            post {
                if (items === shown) {
                    bitmaps[position] = bitmap
                    if (current == position) image.setImageBitmap(bitmap)
                }
            }
        }.start()
    }
}
