/*
 * Plain holder for a stage index, a dirty flag and the shader programs given at construction.
 */
package app.gl;

public class EffectStage {
    public final int index;
    public boolean dirty;
    public final boolean exclusive;
    public final GlShader[] programs;

    public EffectStage(int index, GlShader... program) {
        this.index = index;
        this.exclusive = false;
        this.programs = program;
    }
}
