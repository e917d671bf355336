/*
 * Wraps an android.opengl EGLSurface handle so it can be printed and compared by value. Two
 * wrappers are equal when their handles are equal under Objects.equals, and the hash comes from
 * the handle.
 */
package app.egl;

import android.opengl.EGLSurface;

import java.util.Objects;

/** 显示区域 */
public final class EglSurface {
    public final EGLSurface surface;
    public EglSurface(EGLSurface surface) {
        this.surface = surface;
    }
    @Override public String toString() {
        return new StringBuilder("EglSurface(native=").append(surface).append(')').toString();
    }
    @Override public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof EglSurface)) return false;
        EglSurface that = (EglSurface) other;
        if (!Objects.equals(this.surface, that.surface)) return false;
        return true;
    }
    @Override public int hashCode() {
        // A null handle hashes to 0, which agrees with equals treating two null handles as equal.
        return this.surface == null ? 0 : this.surface.hashCode();
    }
}
