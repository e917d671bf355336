package com.otaliastudios.cameraview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.SizeF;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.otaliastudios.cameraview.controls.Flash;
import com.otaliastudios.cameraview.frame.Frame;
import com.otaliastudios.cameraview.frame.FrameProcessor;
import com.otaliastudios.cameraview.size.Size;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the camera device and the forked CameraView 2.x that drives it. The "camera" sees
 * the image file named by the system property {@code scanner.camera.image}: the preview shows it,
 * a taken picture is its bytes, and while the view's lifecycle owner is resumed and a frame
 * processor is added, a frame thread hands out that image as NV21 frames every 100 ms. With no
 * such file there are no pictures and no frames.
 */
public class CameraView extends FrameLayout {
    public static final String IMAGE_SETTING = "scanner.camera.image";

    /** The fork's hook: touches on the preview go here first. */
    public c_2 H;

    private final List<CameraListener> listeners = new CopyOnWriteArrayList<>();
    private final List<FrameProcessor> processors = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Flash flash = Flash.OFF;
    private boolean useDeviceOrientation = true;
    private Thread frameThread;
    private Bitmap preview;

    /** The fork's touch hook. */
    public interface c_2 {
        boolean onTouchEvent(MotionEvent event);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(Color.BLACK);
    }

    private static File imageFile() {
        String path = System.getProperty(IMAGE_SETTING);
        return path == null || path.isEmpty() ? null : new File(path);
    }

    public void setUseDeviceOrientation(boolean useDeviceOrientation) {
        this.useDeviceOrientation = useDeviceOrientation;
    }

    /** Opens the camera when the owner resumes, closes it when it pauses. */
    public void setLifecycleOwner(LifecycleOwner owner) {
        owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_RESUME) {
                open();
            } else if (event == Lifecycle.Event.ON_PAUSE || event == Lifecycle.Event.ON_DESTROY) {
                close();
            }
        });
    }

    public void setFlash(Flash flash) {
        this.flash = flash;
    }

    public Flash getFlash() {
        return flash;
    }

    /** The physical sensor size in millimetres (a 1/2.3" sensor). */
    public SizeF getSensorSize() {
        return new SizeF(6.17f, 4.55f);
    }

    public void addCameraListener(CameraListener listener) {
        listeners.add(listener);
    }

    public void addFrameProcessor(FrameProcessor processor) {
        processors.add(processor);
    }

    public void removeFrameProcessor(FrameProcessor processor) {
        processors.remove(processor);
    }

    public void takePicture() {
        deliverPicture();
    }

    public void takePictureSnapshot() {
        deliverPicture();
    }

    private void deliverPicture() {
        File file = imageFile();
        if (file == null || !file.isFile()) {
            return;
        }
        try {
            byte[] jpeg = Files.readAllBytes(file.toPath());
            mainHandler.post(() -> {
                for (CameraListener listener : listeners) {
                    listener.onPictureTaken(new PictureResult(jpeg));
                }
            });
        } catch (IOException ignored) {
            // An unreadable image gives no picture, like a failed capture.
        }
    }

    private synchronized void open() {
        File file = imageFile();
        preview = file == null ? null : BitmapFactory.decodeFile(file.getPath());
        invalidate();
        if (preview == null || frameThread != null) {
            return;
        }
        final byte[] nv21 = toNv21(preview);
        final Size size = new Size(preview.getWidth() & ~1, preview.getHeight() & ~1);
        frameThread = new Thread(() -> {
            while (!Thread.currentThread().isInterrupted()) {
                if (!processors.isEmpty()) {
                    Frame frame = new Frame(nv21.clone(), size);
                    for (FrameProcessor processor : processors) {
                        processor.process(frame);
                    }
                    frame.release();
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "CameraFrames");
        frameThread.setDaemon(true);
        frameThread.start();
    }

    private synchronized void close() {
        if (frameThread != null) {
            frameThread.interrupt();
            frameThread = null;
        }
    }

    /** The image as NV21: full-size luma rows, then interleaved V/U at half resolution. */
    private static byte[] toNv21(Bitmap bitmap) {
        int w = bitmap.getWidth() & ~1;
        int h = bitmap.getHeight() & ~1;
        int[] argb = new int[w * h];
        bitmap.getPixels(argb, 0, w, 0, 0, w, h);
        byte[] out = new byte[w * h * 3 / 2];
        int uv = w * h;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = argb[y * w + x];
                int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
                out[y * w + x] = (byte) ((66 * r + 129 * g + 25 * b + 128 >> 8) + 16);
                if ((y & 1) == 0 && (x & 1) == 0) {
                    out[uv++] = (byte) ((112 * r - 94 * g - 18 * b + 128 >> 8) + 128);
                    out[uv++] = (byte) ((-38 * r - 74 * g + 112 * b + 128 >> 8) + 128);
                }
            }
        }
        return out;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (H != null) {
            H.onTouchEvent(event);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (preview != null) {
            canvas.drawBitmap(preview, null, new Rect(0, 0, getWidth(), getHeight()), null);
        }
    }
}
