package app.gl;

import android.opengl.GLES20;

/** A compiled GL shader of one stage's program. */
public final class GlShader {
    public final int type;
    public final int id;

    public GlShader(int type, String source) {
        this.type = type;
        this.id = GLES20.glCreateShader(type);
        GLES20.glShaderSource(id, source);
        GLES20.glCompileShader(id);
    }
}
