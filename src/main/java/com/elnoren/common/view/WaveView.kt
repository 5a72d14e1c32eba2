/*
 * Draws expanding, fading circles from the view centre. While running is true, a Runnable that
 * reposts itself adds a creation timestamp to circles every speed milliseconds. onDraw works out
 * each circle's radius and alpha from its age, drops circles older than duration, and keeps
 * redrawing about every 16ms while any remain. The setters only change fields that later ticks or
 * frames read.
 */
package com.elnoren.common.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator

/**
 * 说话时的水波纹：start() 后每隔 speed 毫秒从中心发出一个圆，
 * 圆在 duration 毫秒内由 initialRadius 扩到最大半径并淡出；stop() 后不再发出新圆。
 */
class WaveView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Creation times in milliseconds, oldest first. A circle exists only as its timestamp.
     */
    private val circles = ArrayList<Long>()
    private var initialRadius = 0f
    private var duration = 2000L
    private var speed = 500
    private var interpolator: Interpolator = LinearInterpolator()
    private var running = false
    private var lastCreate = 0L

    private val createCircle = object : Runnable {
        override fun run() {
            if (running) {
                addCircle()
                // It reposts only while running is true, so stop() ends the chain even if a post
                // is already queued.
                postDelayed(this, speed.toLong())
            }
        }
    }

    fun setColor(color: Int) {
        paint.color = color
    }

    fun setStyle(style: Paint.Style) {
        paint.style = style
    }

    fun setDuration(duration: Long) {
        this.duration = duration
    }

    fun setSpeed(speed: Int) {
        this.speed = speed
    }

    fun setInitialRadius(radius: Float) {
        initialRadius = radius
    }

    fun setInterpolator(interpolator: Interpolator) {
        this.interpolator = interpolator
    }

    fun start() {
        if (!running) {
            running = true
            // Runs once straight away so the first circle appears at once instead of after one
            // speed delay.
            createCircle.run()
        }
    }

    fun stop() {
        running = false
        removeCallbacks(createCircle)
    }

    private fun addCircle() {
        val now = System.currentTimeMillis()
        // Ignores a tick that comes less than speed after the last circle, for example when
        // start() is called again soon after stop().
        if (now - lastCreate < speed) {
            return
        }
        lastCreate = now
        circles.add(now)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val now = System.currentTimeMillis()
        val maxRadius = minOf(width, height) / 2f
        val baseAlpha = paint.alpha
        val iterator = circles.iterator()
        while (iterator.hasNext()) {
            val elapsed = now - iterator.next()
            if (elapsed >= duration) {
                iterator.remove()
                continue
            }
            val percent = interpolator.getInterpolation(elapsed.toFloat() / duration)
            // Example with the linear interpolator: initialRadius 10 and a 200px wide view give a
            // maximum of 100. At 1000 of 2000ms, percent 0.5 gives radius 55 and half the base
            // alpha.
            val radius = initialRadius + (maxRadius - initialRadius) * percent
            paint.alpha = (baseAlpha * (1f - percent)).toInt()
            canvas.drawCircle(width / 2f, height / 2f, radius, paint)
        }
        // Restores the colour's alpha so the next frame scales from the original value and not
        // from a faded one.
        paint.alpha = baseAlpha
        if (circles.isNotEmpty()) {
            postInvalidateDelayed(16)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stop()
        // Dropping the stored circles means a view attached again starts with no leftover waves.
        circles.clear()
    }
}
