/*
 * Wraps an android.opengl EGLDisplay handle so it can be printed and compared by value. Two
 * wrappers are equal when their handles are equal under Objects.equals, and the hash comes from
 * the handle.
 */
package app.egl;

import android.opengl.EGLDisplay;

import java.util.Objects;

/** 显示连接 */
public final class EglDisplay {
    public final EGLDisplay display;
    public EglDisplay(EGLDisplay display) {
        this.display = display;
    }
    @Override public String toString() {
        return new StringBuilder("EglDisplay(native=").append(display).append(')').toString();
    }
    @Override public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof EglDisplay)) return false;
        EglDisplay that = (EglDisplay) other;
        if (!Objects.equals(this.display, that.display)) return false;
        return true;
    }
    @Override public int hashCode() {
        // A null handle hashes to 0, which agrees with equals treating two null handles as equal.
        return this.display == null ? 0 : this.display.hashCode();
    }
}
