package app.gl;

/** Owns the texture a SurfaceRenderer's SurfaceTexture and frame renderer share. */
public final class TextureDrawer {
    public final GlTexture texture = new GlTexture();
}
