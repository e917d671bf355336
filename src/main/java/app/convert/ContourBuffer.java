/*
 * Groups a mask Mat with a list of point contours and a count.
 */
package app.convert;

import java.util.LinkedList;

import org.opencv.core.Mat;

import org.opencv.core.Point;

public final class ContourBuffer {
    public Mat mask = null;
    public LinkedList<LinkedList<Point>> contours = new LinkedList<>();
    public int count = 0;
}
