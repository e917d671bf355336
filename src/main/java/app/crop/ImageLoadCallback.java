/*
 * Sets the given LoadImageView's image from the String path delivered on completion; the other
 * UploadCallback events keep the base class behaviour.
 */
package app.crop;

import com.obbevel.common.imageview.view.LoadImageView;

import app.convert.UploadCallback;

/**
 * 图片加载回调，加载成功时替换图片
 */
public final class ImageLoadCallback extends UploadCallback {

    public final LoadImageView imageView;

    public ImageLoadCallback(LoadImageView imageView) {
        super();
        this.imageView = imageView;
    }

    @Override
    public void onComplete(Object data) {
        imageView.setImage((String) data);
    }
}
