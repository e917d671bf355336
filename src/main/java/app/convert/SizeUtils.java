package app.convert;

import android.graphics.Point;

import org.opencv.core.Size;

public final class SizeUtils {
    private static final int SAMPLED_SIZE_MIN = 480;

    // Divides by the largest exact divisor that keeps both sides at least SAMPLED_SIZE_MIN;
    // divisors that do not divide both sides are skipped while the sides stay large enough.
    public static Size computeSampledSize(Size imageSize) {
        int w = (int) imageSize.width;
        int h = (int) imageSize.height;
        int sampledW = w;
        int sampledH = h;
        // Example: 1920x1080 becomes 960x540 at i=2. At i=3 it would be 640x360, whose smaller
        // side 360 is under 480, so the loop stops at 960x540. Sides already below 480 come back
        // unchanged.
        for (int i = 2; ; ++i) {
            if (w % i == 0 && h % i == 0) {
                int tmpW = w / i;
                int tmpH = h / i;
                int minSize = Math.min(tmpW, tmpH);
                if (minSize >= SizeUtils.SAMPLED_SIZE_MIN) {
                    sampledW = tmpW;
                    sampledH = tmpH;
                } else {
                    break;
                }
            } else if (Math.min(w / i, h / i) < SAMPLED_SIZE_MIN) {
                break;
            }
        }
        return new Size(sampledW, sampledH);
    }

    /**
     * Euclidean distance. Coordinates are converted to float before they are subtracted.
     */
    public static double distance(Point p1, Point p2) {
        float x1 = p1.x;
        float y1 = p1.y;
        float x2 = p2.x;
        float y2 = p2.y;
        return Math.sqrt(Math.pow(x1 - x2, 2) + Math.pow(y1 - y2, 2));
    }
}
