package app.render;

import android.graphics.Canvas;

/** Draws its overlay onto the canvas of the surface a SurfaceRenderer provides. */
public interface RendererOwner {
    void drawOn(Canvas canvas);
}
