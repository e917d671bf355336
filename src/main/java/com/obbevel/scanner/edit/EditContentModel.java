/*
 * Holds the editing state of one scanned page in public fields: its preview size, rotation, crop
 * points, filter code and several flags. calculateShowWidthAndHeight decodes the original size
 * once and derives a preview size capped at a given width, plus a size for showing a portrait page
 * turned 90 degrees. resetAllData clears the rotation, the sizes and both crop arrays, while
 * resetData only clears cropPointF and the two flags.
 */
package com.obbevel.scanner.edit;

import android.graphics.PointF;

import androidx.annotation.Keep;

import com.obbevel.scanner.core.Document;

import org.opencv.core.Size;
import app.common.CommonUtils;

import java.util.Arrays;

@Keep
public class EditContentModel {

    public Document document;
    public boolean isSelected;

    public int filterType = -10;
    /**
     * -1 marks an unset rotation; getRotation reports it as 0, but toString prints the raw -1.
     */
    private int rotation = -1;
    /**
     * True after any setRotation call, even one that passes the current value, until either reset
     * method clears it.
     */
    private boolean isChangeRotation = false;
    //存放在原尺寸宽高被缩小后原始宽高
    public int imageWidth;
    public int imageHeight;

    //存放旋转90度时显示的宽高
    public int rotation90Width;
    public int rotation90Height;
    public PointF[] cropPointF;

    //是否需要重新识别
    public boolean needAgainIdentify;

    //选项种类
    public int optionType;
    //裁剪最佳区域
    public PointF[] bestCropRegion;

    //是否请求过ocr
    public boolean hasRequestOcr;

    @Override
    public String toString() {
        return "EditContentModel{" +
                "document=" + document +
                ", isSelected=" + isSelected +
                ", filterType=" + filterType +
                ", rotation=" + rotation +
                ", imageWidth=" + imageWidth +
                ", imageHeight=" + imageHeight +
                ", rotation90Width=" + rotation90Width +
                ", rotation90Height=" + rotation90Height +
                ", cropPointF=" + Arrays.toString(cropPointF) +
                ", bestCropRegion=" + Arrays.toString(bestCropRegion) +
                '}';
    }

    public EditContentModel(Document document) {
        this.document = document;
    }

    public int getRotation() {
        if (rotation == -1) {
            return 0;
        }
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
        isChangeRotation = true;
    }

    public boolean isChangeRotation() {
        return isChangeRotation;
    }

    /**
     * 重置所有数据
     */
    public void resetAllData() {
        rotation = -1;
        isChangeRotation = false;
        rotation90Width = 0;
        rotation90Height = 0;
        imageWidth = 0;
        imageHeight = 0;
        cropPointF = null;
        bestCropRegion = null;
    }

    /**
     * 恢复初始数据
     */
    public void resetData() {
        isChangeRotation = false;
        cropPointF = null;
        needAgainIdentify = false;
    }

    /**
     * 获取原文件被等比例缩放后实际显示的宽高
     *
     * @param originalSizePreviewWidth 原文件预览宽度
     */
    public void calculateShowWidthAndHeight(int originalSizePreviewWidth) {
        // Runs only while imageWidth is not positive, so the sizes are computed once until
        // resetAllData sets it back to 0. A zero decoded dimension returns early and leaves
        // imageWidth at 0, so a later call tries again.
        if (null != document && imageWidth <= 0) {
            Size size = document.decodeSize(document.getOriginalPath());
            int originalWidth = (int) size.width;
            int originalHeight = (int) size.height;
            if (originalWidth == 0 || originalHeight == 0) {
                CommonUtils.logWarn("xxq", "calculateShowWidthAndHeight: 没有保存宽高");
                return;
            }
            // Wider images are scaled to the preview width and keep their ratio: 4000x3000 with
            // width 1080 gives 1080x810 (1080*3000/4000). Narrower images keep their own size.
            if (originalWidth > originalSizePreviewWidth) {
                imageWidth = originalSizePreviewWidth;
                imageHeight = imageWidth * originalHeight / originalWidth;
            } else {
                imageWidth = originalWidth;
                imageHeight = originalHeight;
            }

            if (0 != imageWidth && 0 != imageHeight){
                // Only portrait results get a rotated size, fitted into the same width: 1080x1440
                // gives rotation90Width 1080*1080/1440 = 810 and rotation90Height 1080. Landscape
                // results leave both values as they were.
                if (imageHeight > imageWidth) {
                    //旋转90度使用
                    rotation90Width = imageWidth * imageWidth / imageHeight;
                    rotation90Height = imageWidth;
                }
                CommonUtils.logDebug("xxq", "calculateShowWidthAndHeight: w = "+imageWidth+" h = "+imageHeight+" w90 = "+rotation90Width+" h90 = "+rotation90Height);
            }
        }
    }
}
