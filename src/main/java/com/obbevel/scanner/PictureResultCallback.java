package com.obbevel.scanner;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

import com.obbevel.common.imageview.view.LoadImageView;
import com.obbevel.scanner.core.Document;
import com.otaliastudios.cameraview.FileCallback;

import java.io.File;

import app.scan.edit.ScanAnimationEndListener;

/**
 * Pairs the document a picture is written to with the camera callback that started the write.
 */
public final class PictureResultCallback implements FileCallback {

    public final Document document;

    public final CameraCallback cameraCallback;

    public PictureResultCallback(CameraCallback cameraCallback, Document document) {
        this.cameraCallback = cameraCallback;
        this.document = document;
    }

    /**
     * Runs on the main thread once the picture is written: the page is processed (edges found and
     * cropped in the background) and the picture shrinks into the next button; the animation's
     * end shows the thumbnail and moves on to the next step or page.
     */
    @Override
    public final void onFileReady(File file) {
        ScanActivity activity = cameraCallback.scanActivity;
        // A failed write, or a screen already closed, leaves nothing to show.
        if (file == null || activity.binding == null) {
            return;
        }
        document.process();
        LoadImageView photo = activity.binding.imgPhotoResult;
        View target = activity.binding.cdNext;
        photo.setImage(file);
        photo.setVisibility(View.VISIBLE);
        photo.setPivotX(0.0F);
        photo.setPivotY(0.0F);
        photo.setTranslationX(0.0F);
        photo.setTranslationY(0.0F);
        int[] from = new int[2];
        photo.getLocationInWindow(from);
        target.getLocationInWindow(activity.location);
        float scale = photo.getWidth() > 0 ? Math.max(target.getWidth(), 1) / (float) photo.getWidth() : 0.1F;
        float factor = activity.scaleFactor;
        // First a small shrink in place, then down to the button's size and position.
        ObjectAnimator press = ObjectAnimator.ofPropertyValuesHolder(photo,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1.0F, factor), PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.0F, factor));
        ObjectAnimator fly = ObjectAnimator.ofPropertyValuesHolder(photo,
                PropertyValuesHolder.ofFloat(View.SCALE_X, factor, scale), PropertyValuesHolder.ofFloat(View.SCALE_Y, factor, scale),
                PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0.0F, activity.location[0] - from[0]),
                PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, 0.0F, activity.location[1] - from[1]));
        activity.animatorSet = new AnimatorSet();
        activity.animatorSet.playSequentially(press.setDuration(150L), fly.setDuration(300L));
        activity.animatorSet.addListener(new ScanAnimationEndListener(activity, photo, file, document.docId));
        activity.animating = true;
        activity.animatorSet.start();
    }

}
