/*
 * Geometry test for convex polygons given as vertex arrays. containsPolygon finds the winding from
 * the signed area, then requires each inner point to lie on the inner side of every edge. The test
 * uses the distance in pixels, so EPSILON means the same at any edge length.
 */
package com.vk.core.util;

import android.graphics.PointF;

public final class MathUtils {

    private static final float EPSILON = 0.01f;

    private MathUtils() {
    }

    /**
     * Whether every point of inner lies inside the convex polygon outer (either winding), allowing
     * EPSILON pixels of rounding.
     */
    public static boolean containsPolygon(PointF[] outer, PointF[] inner) {
        float area = 0f;
        for (int i = 0; i < outer.length; i++) {
            PointF a = outer[i];
            PointF b = outer[(i + 1) % outer.length];
            // Shoelace sum: twice the signed area, positive for one winding and negative for the
            // other.
            area += a.x * b.y - b.x * a.y;
        }
        // A degenerate outer polygon, such as fewer than three points or all points on a line,
        // contains nothing.
        if (area == 0f) {
            return false;
        }
        float sign = Math.signum(area);
        // An empty inner array passes and returns true.
        for (PointF p : inner) {
            for (int i = 0; i < outer.length; i++) {
                PointF a = outer[i];
                PointF b = outer[(i + 1) % outer.length];
                float length = (float) Math.hypot(b.x - a.x, b.y - a.y);
                // Repeated vertices form zero-length edges, which are skipped.
                if (length == 0f) {
                    continue;
                }
                // The cross product of the edge and the point, divided by the edge length, gives
                // the signed distance from the edge's line.
                float cross = (b.x - a.x) * (p.y - a.y) - (b.y - a.y) * (p.x - a.x);
                // Example: the square (0,0), (10,0), (10,10), (0,10) has positive area. For its
                // edge from (0,0) to (10,0), point (5,-0.005) has distance -0.005, which is within
                // EPSILON and passes; point (5,-1) fails.
                if (sign * cross / length < -EPSILON) {
                    return false;
                }
            }
        }
        return true;
    }

}
