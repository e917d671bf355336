package app.convert;

import java.util.LinkedList;

import org.opencv.core.Mat;

import geometry.PointD;

/**
 * count is kept apart from contours.size(), and this class does not update either of them.
 */
public final class ContourBuffer {
    public Mat mask = null;
    public LinkedList<LinkedList<PointD>> contours = new LinkedList<>();
    public int count = 0;
}
