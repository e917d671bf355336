package app.frame;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

/** Rebinds the shared external texture before the overlay's frame is drawn into it. */
public final class FrameRenderer {
    public final int textureId;

    public FrameRenderer(int textureId) {
        this.textureId = textureId;
    }

    public void bind() {
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
    }
}
