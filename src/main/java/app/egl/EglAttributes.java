/*
 * Re-exports EGL constants under one class for building EGL config attribute lists. Most come from
 * EGL14; the OpenGL ES 3 renderable bit comes from EGLExt.
 */
package app.egl;

import android.opengl.EGL14;
import android.opengl.EGLExt;

/** EGL 属性常量 */
public final class EglAttributes {
    /**
     * EGL_NONE ends an EGL attribute list; the other constants are keys or bit values placed
     * before it.
     */
    public static final int EGL_NONE = EGL14.EGL_NONE;
    public static final int EGL_RED_SIZE = EGL14.EGL_RED_SIZE;
    public static final int EGL_GREEN_SIZE = EGL14.EGL_GREEN_SIZE;
    public static final int EGL_BLUE_SIZE = EGL14.EGL_BLUE_SIZE;
    public static final int EGL_ALPHA_SIZE = EGL14.EGL_ALPHA_SIZE;
    public static final int EGL_SURFACE_TYPE = EGL14.EGL_SURFACE_TYPE;
    public static final int EGL_WINDOW_BIT = EGL14.EGL_WINDOW_BIT;
    public static final int EGL_PBUFFER_BIT = EGL14.EGL_PBUFFER_BIT;
    public static final int EGL_RENDERABLE_TYPE = EGL14.EGL_RENDERABLE_TYPE;
    public static final int EGL_OPENGL_ES2_BIT = EGL14.EGL_OPENGL_ES2_BIT;
    /**
     * Taken from EGLExt rather than EGL14 because the ES 3 bit is defined by the KHR extension.
     */
    public static final int EGL_OPENGL_ES3_BIT_KHR = EGLExt.EGL_OPENGL_ES3_BIT_KHR;
}
