/*
 * Turns an OpenCV Mat into a new ARGB_8888 Bitmap of the same size, first converting 3- or
 * 1-channel Mats with fixed color codes.
 */
package app.convert;

import android.graphics.Bitmap;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

public final class MatConverter {
    public static Bitmap toBitmap(Mat mat) {
        if (mat.channels() == 3) {
            // The conversion writes back into mat, so the caller's Mat is changed too.
            Imgproc.cvtColor(mat, mat, 2);
        } else if (mat.channels() == 1) {
            Imgproc.cvtColor(mat, mat, 9);
        }
        Bitmap bitmap = Bitmap.createBitmap(mat.cols(), mat.rows(), Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(mat, bitmap);
        return bitmap;
    }
}
