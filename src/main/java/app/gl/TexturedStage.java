package app.gl;

import android.graphics.RectF;

import j0.s_2;

import java.nio.FloatBuffer;

import u8.c_2;

public final class TexturedStage extends EffectStage {
    public final s_2 mvpVar;
    public final s_2 positionVar;

    public final s_2 texCoordVar;
    public final s_2 texMatrixVar;

    public FloatBuffer vertexBuffer;
    public float[] matrix = e2.b_2.P(c_2.a);
    public v8.a_2 texture;
    public int textureId;
    public final RectF bounds;

    public TexturedStage(int index) {
        super(index);
        this.texMatrixVar = new s_2(index, 2, "uTexMatrix");
        this.vertexBuffer = e2.b_2.x(8);
        this.texCoordVar = new s_2(index, 1, "aTextureCoord");
        this.positionVar = new s_2(index, 1, "aPosition");
        this.mvpVar = new s_2(index, 2, "uMVPMatrix");
        this.bounds = new RectF();
        this.textureId = -1;
    }
}
