package app.gl;

import android.opengl.GLES20;

/** Location of a named attribute (kind 1) or uniform (kind 2) in a GL program. */
public final class ProgramLocation {
    public final String name;
    public final int location;

    public ProgramLocation(int program, int kind, String name) {
        this.name = name;
        this.location = kind == 1 ? GLES20.glGetAttribLocation(program, name) : GLES20.glGetUniformLocation(program, name);
    }
}
