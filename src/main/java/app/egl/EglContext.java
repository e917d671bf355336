/*
 * Wraps an android.opengl EGLContext handle so it can be printed and compared by value. Two
 * wrappers are equal when their handles are equal under Objects.equals, and the hash comes from
 * the handle.
 */
package app.egl;

import android.opengl.EGLContext;

import java.util.Objects;

/** GL 上下文 */
public final class EglContext {
    public final EGLContext context;
    public EglContext(EGLContext context) {
        this.context = context;
    }
    @Override public String toString() {
        return new StringBuilder("EglContext(native=").append(context).append(')').toString();
    }
    @Override public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof EglContext)) return false;
        EglContext that = (EglContext) other;
        if (!Objects.equals(this.context, that.context)) return false;
        return true;
    }
    @Override public int hashCode() {
        // A null handle hashes to 0, which agrees with equals treating two null handles as equal.
        return this.context == null ? 0 : this.context.hashCode();
    }
}
