/*
 * Moves a point along a quadratic Bezier curve for the gift flight.
 */
package com.elnoren.gift.view;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

/**
 * 礼物飞行的弧线：起点到终点的二次贝塞尔曲线，控制点在两点中间上方
 */
public class ArcPointEvaluator implements TypeEvaluator<PointF> {
    private final int dx;
    private final int dy;

    public ArcPointEvaluator(int dx, int dy) {
        this.dx = dx;
        this.dy = dy;
    }

    @Override
    public PointF evaluate(float t, PointF start, PointF end) {
        float controlX = (start.x + end.x) / 2;
        // The control point's y is the smaller, higher-on-screen y minus (dx + dy) / 4. Example:
        // start (0,400), end (200,100), dx 200, dy 300 give control (100,-25). At t = 0.5 this
        // returns (100, 112.5): 0.25·400 + 0.5·(-25) + 0.25·100.
        float controlY = Math.min(start.y, end.y) - (dx + dy) / 4f;
        float u = 1 - t;
        // Returns a new PointF for every frame rather than reusing one.
        return new PointF(u * u * start.x + 2 * u * t * controlX + t * t * end.x,
                u * u * start.y + 2 * u * t * controlY + t * t * end.y);
    }
}
