/*
 * Holds the shared detector and its initialized flag behind a holder class, and offers static
 * helpers that turn detector contours into Android Points and Rects. OcrDelegate sets the flag and
 * the detector; the helpers return empty, never null, results for missing input.
 */
package com.huawei.hms.mlkit.ocr;

import android.graphics.Point;
import android.graphics.Rect;

import com.huawei.hms.mlkit.ocr.impl.OcrDetector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OcrManager {

    /**
     * Set true by initial only after the detector's init returns, and cleared by unloadModel
     * before destroy.
     */
    public boolean initialized = false;

    public OcrDetector detector;

    public static final class SingletonHolder {
        public static OcrManager instance = new OcrManager();
    }

    private OcrManager() {
    }

    /**
     * Each vertex becomes a new Point; a null contour or null vertex array gives an empty array.
     */
    public static Point[] toPoints(Contour contour) {
        Point[] bounds = null;
        if (contour != null) {
            Vertex[] points = contour.points;
            Vertex[] pointsNew = points == null ? null : points.clone();
            if (pointsNew != null) {
                bounds = new Point[pointsNew.length];
                if (pointsNew.length > 0) {
                    bounds = new Point[pointsNew.length];
                    for (int i = 0; i < pointsNew.length; i++) {
                        bounds[i] = new Point();
                        bounds[i].x = pointsNew[i].x;
                        bounds[i].y = pointsNew[i].y;
                    }
                }
            }
        }

        if (bounds == null) {
            return new Point[0];
        }
        return bounds;
    }

    public static Rect toBounds(Contour contour) {
        Rect bounds = new Rect();
        if (contour != null) {
            Vertex[] points = contour.points;
            Vertex[] pointsNew = points == null ? null : points.clone();
            if (pointsNew != null && pointsNew.length > 0) {
                int[] x = new int[pointsNew.length];
                int[] y = new int[pointsNew.length];
                for (int i = 0; i < pointsNew.length; i++) {
                    x[i] = pointsNew[i].x;
                    y[i] = pointsNew[i].y;
                }
                // Sorting each axis separately puts the minimum first and the maximum last, e.g.
                // vertices (5,9),(1,2),(7,4) give Rect(1,2,7,9); without vertices the Rect stays
                // all zeros.
                Arrays.sort(x);
                Arrays.sort(y);
                bounds.set(x[0], y[0], x[x.length - 1], y[y.length - 1]);
            }
        }
        return bounds;
    }

    /**
     * Adds the same Point objects, not copies; null or empty input gives an empty list.
     */
    public static List<Point> toPointList(Point[] points) {
        List<Point> pointList = new ArrayList<>();
        if (points != null && points.length > 0) {
            for (int i = 0; i < points.length; i++) {
                pointList.add(points[i]);
            }
        }
        return pointList;
    }

    public static Rect boundingRect(List<Point> points) {
        if (points == null || points.size() == 0) {
            return new Rect();
        }

        // Same min and max bounds as toBounds, but in one pass over Points; e.g. (3,8) and (6,1)
        // give Rect(3,1,6,8).
        int left = Integer.MAX_VALUE;
        int top = Integer.MAX_VALUE;
        int right = Integer.MIN_VALUE;
        int bottom = Integer.MIN_VALUE;

        int size = points.size();
        for (int i = 0; i < size; i++) {
            Point point = points.get(i);
            left = Math.min(left, point.x);
            right = Math.max(right, point.x);
            top = Math.min(top, point.y);
            bottom = Math.max(bottom, point.y);
        }
        return new Rect(left, top, right, bottom);
    }
}
