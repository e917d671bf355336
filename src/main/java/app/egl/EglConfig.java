/*
 * Wraps an android.opengl EGLConfig handle so it can be printed and compared by value. Two
 * wrappers are equal when their handles are equal under Objects.equals, and the hash is taken from
 * the handle itself.
 */
package app.egl;

import android.opengl.EGLConfig;

import java.util.Objects;

/** GL 配置 */
public final class EglConfig {
    public final EGLConfig config;
    public EglConfig(EGLConfig config) {
        this.config = config;
    }
    @Override public String toString() {
        return new StringBuilder("EglConfig(native=").append(config).append(')').toString();
    }
    @Override public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof EglConfig)) return false;
        EglConfig that = (EglConfig) other;
        // Objects.equals also makes two wrappers around null handles equal.
        if (!Objects.equals(this.config, that.config)) return false;
        return true;
    }
    @Override public int hashCode() {
        return this.config.hashCode();
    }
}
