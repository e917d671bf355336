/*
 * Builds a render target in its constructor. A TextureDrawer's texture backs a SurfaceTexture
 * sized to the given Size, and a Surface wraps that SurfaceTexture. A FrameRenderer is created on
 * the same texture id.
 */
package app.render;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import app.frame.FrameRenderer;
import app.gl.TextureDrawer;
import logging.Logger;
import geometry.ratio.Size;

public final class SurfaceRenderer {
    public static final Logger LOG = new Logger(SurfaceRenderer.class.getSimpleName());

    public final Object lock = new Object();

    public RendererOwner owner;

    public TextureDrawer eglCore;
    public SurfaceTexture surfaceTexture;
    public Surface surface;
    public FrameRenderer frameRenderer;

    public SurfaceRenderer(RendererOwner owner, Size size) {

        this.owner = owner;
        this.eglCore = new TextureDrawer();
        // The SurfaceTexture and the FrameRenderer share one texture id, so the renderer is tied
        // to the texture that receives the frames sent to surface.
        this.surfaceTexture = new SurfaceTexture(eglCore.texture.id);
        this.surfaceTexture.setDefaultBufferSize(size.width, size.height);
        this.surface = new Surface(this.surfaceTexture);

        this.frameRenderer = new FrameRenderer(eglCore.texture.id);
    }

}
