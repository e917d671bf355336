package app.gl;

import android.opengl.GLES20;

/** A GL texture name, generated on creation. */
public final class GlTexture {
    public final int id;

    public GlTexture() {
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        id = ids[0];
    }
}
