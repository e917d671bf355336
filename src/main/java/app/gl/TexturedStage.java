/*
 * Extends a stage that has an empty program list with four named program locations, a direct
 * vertex buffer, a texture matrix that starts as identity, a texture, a texture id and bounds.
 */
package app.gl;

import android.graphics.RectF;

import java.nio.FloatBuffer;

public final class TexturedStage extends EffectStage {
    public final ProgramLocation mvpVar;
    public final ProgramLocation positionVar;

    public final ProgramLocation texCoordVar;
    public final ProgramLocation texMatrixVar;

    public FloatBuffer vertexBuffer;
    public float[] matrix = {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};
    public GlTexture texture;
    public int textureId;
    public final RectF bounds;

    public TexturedStage(int index) {
        super(index);
        this.texMatrixVar = new ProgramLocation(index, 2, "uTexMatrix");
        // Direct, native-ordered buffer of 8 floats at 4 bytes each (32 bytes), the layout OpenGL
        // ES needs to read vertex data straight from Java memory.
        this.vertexBuffer = java.nio.ByteBuffer.allocateDirect(8 * 4).order(java.nio.ByteOrder.nativeOrder()).asFloatBuffer();
        this.texCoordVar = new ProgramLocation(index, 1, "aTextureCoord");
        this.positionVar = new ProgramLocation(index, 1, "aPosition");
        this.mvpVar = new ProgramLocation(index, 2, "uMVPMatrix");
        this.bounds = new RectF();
        this.textureId = -1;
    }
}
