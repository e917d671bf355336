/*
 * Collects unrelated static helpers and two interface implementations: encrypted key-value
 * settings in shared preferences, progression arithmetic, an OpenCV shadow-removal pass on BGR
 * images, an open id lookup through a system content provider, EGL config selection, argument
 * checks, Kotlin Result helpers, GZIP round trips, and a Glide encoder that writes a GIF's source
 * bytes to a file. putSecureSetting and getSecureSetting run under a lock on the class. They go
 * through CryptoUtils, which derives a key from the package name and calls the DESede helpers;
 * those helpers take their IV from ExportOptions.buildIv. getOpenId shares state through
 * OpenIdManager's single instance: a cached support flag and one CachedOpenId whose expiry decides
 * whether the provider is queried again.
 */
package app.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.appcompat.widget.WithHint;


import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

import com.bumptech.glide.load.resource.gif.GifDrawable;


import app.common.CommonUtils;

import kotlin.ranges.IntRange;

import com.bumptech.glide.util.ByteBufferUtil;


import com.bumptech.glide.load.EncodeStrategy;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceEncoder;

import com.bumptech.glide.load.engine.Resource;

import kotlin.Result;


import kotlin.collections.IntIterator;

import kotlinx.coroutines.internal.Symbol;

import app.egl.EglAttributes;
import app.egl.EglConfig;
import app.egl.EglDisplay;

import org.opencv.core.CvType;
import org.opencv.core.MatOfPoint;
import org.opencv.core.Rect;
import org.opencv.core.Size;

public final class AppUtils implements ResourceEncoder, OpenIdProvider {
  public static final Symbol REMOVED_TASK = new Symbol("REMOVED_TASK");
  public static final Symbol CLOSED_EMPTY = new Symbol("CLOSED_EMPTY");

  /**
   * Encrypts value with the package-derived key and stores it under key in the "vkeyid_settings"
   * preferences file. Any Throwable, including one from a null value or a failed cipher step, is
   * swallowed, so callers cannot tell a failed write from a successful one; the lock on
   * AppUtils.class is shared with getSecureSetting.
   */
  public static void putSecureSetting(Context context, String key, String value) {
    synchronized (AppUtils.class) {
      if (!CommonUtils.isEmpty("vkeyid_settings") && !CommonUtils.isEmpty(key) && context != null) {
        try {
          String encrypted = CryptoUtils.encrypt(CryptoUtils.getKey(), value);
          HashMap hashMap = new HashMap();
          hashMap.put(key, encrypted);
          PreferenceUtils.putStrings(context, "vkeyid_settings", hashMap);
        } catch (Throwable ignored) {
        }
      }
    }
  }

  public static String getSecureSetting(Context context, String key) {
    synchronized (AppUtils.class) {
      if (context == null) {
        return null;
      }
      if (!CommonUtils.isEmpty("vkeyid_settings") && !CommonUtils.isEmpty(key)) {
        try {
          // Mode 0 is Context.MODE_PRIVATE; a missing key reads as "" and so returns null exactly
          // like an empty stored value.
          String string = context.getSharedPreferences("vkeyid_settings", 0).getString(key, "");
          if (CommonUtils.isEmpty(string)) {
            return null;
          }
          try {
            // A value that fails to decrypt, for example one written under another package name's
            // key, comes back as null rather than as an exception.
            return CryptoUtils.decrypt(CryptoUtils.getKey(), string);
          } catch (Throwable ignored) {
            return null;
          }
        } catch (Throwable ignored) {
          return null;
        }
      } else {
        return null;
      }
    }
  }

  // Last element of the progression from start towards end with the given step.
  public static final int getProgressionLastElement(int start, int end, int step) {
    // Returns the last value reached from start by repeated steps without passing end, or end
    // unchanged when the range is empty (start >= end for a positive step, start <= end for a
    // negative one). It moves end to start's residue modulo |step|, adding the step to correct
    // Java's negative remainders. Example: start 0, end 10, step 3 gives endMod 1, startMod 0,
    // difference 1, result 9. Example: start 10, end 0, step -3 gives startMod 1, endMod 0,
    // difference 1, result 1 (10, 7, 4, 1).
    if (step > 0) {
      if (start < end) {
        int endRemainder = end % step;
        int endMod = endRemainder < 0 ? endRemainder + step : endRemainder;
        int startRemainder = start % step;
        int difference = (endMod - (startRemainder < 0 ? startRemainder + step : startRemainder)) % step;
        end -= difference < 0 ? difference + step : difference;
      }
    } else {
      // Reached only for step <= 0, so this test singles out zero.
      if (step >= 0) {
        throw new IllegalArgumentException("Step is zero.");
      }
      if (start > end) {
        int negatedStep = -step;
        int startRemainder = start % negatedStep;
        int startMod = startRemainder < 0 ? startRemainder + negatedStep : startRemainder;
        int endRemainder = end % negatedStep;
        int difference = (startMod - (endRemainder < 0 ? endRemainder + negatedStep : endRemainder)) % negatedStep;
        end += difference < 0 ? difference + negatedStep : difference;
      }
    }
    return end;
  }

  /**
   * Brightens shadowed areas of an 8-bit BGR image in place and returns the same Mat. Working on
   * the HSV value channel, it builds a background correction on a downscaled copy, smooths it,
   * scales it back and adds it to the value, then merges the channels and converts back to BGR;
   * the split channels are released here.
   */
  public static Mat removeShadows(Mat mat, boolean adjustBrightAreas) {
    Imgproc.cvtColor(mat, mat, Imgproc.COLOR_BGR2HSV);
    LinkedList<Mat> channels = new LinkedList<>();
    Core.split(mat, channels);
    Mat hue = channels.get(0);
    Mat saturation = channels.get(1);
    int divisor = 2;
    Mat value = channels.get(2);
    Mat background = new Mat();
    Mat mask = new Mat();
    Size size = value.size();
    int width = (int) size.width;
    int height = (int) size.height;
    int scaledHeight = height;
    int scaledWidth = width;
    // Pick an exact downscale that keeps the shorter side at 480 px or more.
    while (true) {
      // Divisors that split both sides evenly update the target size; others are skipped but still
      // end the search once they would take the shorter side under 480. Example: 1920x1080 takes
      // divisor 2 to 960x540, then divisor 3 gives 640x360, whose 360 ends the loop. An image
      // whose shorter side is under 960 keeps its size.
      if (width % divisor == 0 && height % divisor == 0) {
        int dividedWidth = width / divisor;
        int dividedHeight = height / divisor;
        if (Math.min(dividedWidth, dividedHeight) < 480) {
          break;
        }
        scaledWidth = dividedWidth;
        scaledHeight = dividedHeight;
      } else if (Math.min(width / divisor, height / divisor) < 480) {
        break;
      }
      divisor++;
    }
    Size targetSize = new Size(scaledWidth, scaledHeight);
    Mat scaled;
    // Only the width is compared; both sides share one divisor, so a changed width means a changed
    // size.
    if (targetSize.width != value.size().width) {
      scaled = new Mat();
      Imgproc.resize(value, scaled, targetSize, 0, 0, Imgproc.INTER_AREA);
    } else {
      scaled = value;
    }
    Size kernelSize = new Size(17.0, 17.0);
    int type = CvType.CV_8U;
    // Dilation with a 17x17 all-ones kernel takes each pixel's local maximum, so thin dark strokes
    // vanish and the result approximates the lit background.
    Imgproc.dilate(scaled, background, Mat.ones(kernelSize, type));
    // The mask marks pixels that stay above 50 after stretching the value range to 0..255 and
    // removing speckle with a 3x3 median.
    Core.normalize(scaled, mask, 0, 255, Core.NORM_MINMAX, type);
    Imgproc.medianBlur(mask, mask, 3);
    Imgproc.threshold(mask, mask, 50.0, 255, Imgproc.THRESH_BINARY);
    Mat inverted = new Mat();
    Mat blank = Mat.zeros(scaled.size(), scaled.type());
    Core.bitwise_not(blank, inverted);
    // inverted has all bits set (255 for 8-bit), so background becomes 255 minus the local
    // maximum: the brightness each pixel's surroundings lack.
    Core.subtract(inverted, background, background);
    inverted.release();
    blank.release();
    // AND with the 0/255 mask zeroes the correction wherever the pixel itself is dark; the
    // inverted mask then outlines those dark areas for the contour search.
    Core.bitwise_and(background, mask, background);
    Core.bitwise_not(mask, mask);
    List contours = new LinkedList<>();
    Mat hierarchy = new Mat();
    Imgproc.findContours(mask, contours, hierarchy, Imgproc.RETR_EXTERNAL, Imgproc.CHAIN_APPROX_SIMPLE);
    mask.release();
    hierarchy.release();
    LinkedList<MatOfPoint> singleContour = new LinkedList<>();
    for (MatOfPoint contour : (List<MatOfPoint>) contours) {
      singleContour.clear();
      singleContour.add(contour);
      Rect bounds = Imgproc.boundingRect(contour);
      // Dark areas whose bounding box is under 5 pixels in both directions keep their zero
      // correction.
      if (bounds.width < 5 && bounds.height < 5) {
        continue;
      }
      Mat region = new Mat(background, bounds);
      Mat regionMask = new Mat();
      // Averages only the nonzero correction values inside the bounding box, so the dark area is
      // filled with the correction of the lit pixels around it.
      Imgproc.threshold(region, regionMask, 1.0, 255, Imgproc.THRESH_BINARY);
      Imgproc.fillPoly(background, singleContour, Core.mean(region, regionMask));
      region.release();
      regionMask.release();
    }
    // A 51-pixel median spreads the correction smoothly, so the edges of filled areas do not show
    // after upscaling.
    Imgproc.medianBlur(background, background, 51);
    if (scaled != value) {
      Mat resized = new Mat();
      Imgproc.resize(background, resized, value.size(), 0, 0, Imgproc.INTER_LINEAR);
      background.release();
      background = resized;
    }
    // 8-bit addition saturates at 255, so strongly corrected pixels clip to white instead of
    // wrapping around.
    Core.add(value, background, value);
    background.release();
    if (adjustBrightAreas) {
      Mat lowSaturation = new Mat();
      Mat brightMask = new Mat();
      Mat zeros = Mat.zeros(saturation.size(), saturation.type());
      // The inverse threshold marks saturation at or below 30 and the next one marks value above
      // 230; their intersection, near-white pixels, gets full value and zero saturation and so
      // turns pure white.
      Imgproc.threshold(saturation, lowSaturation, 30.0, 255, Imgproc.THRESH_BINARY_INV);
      Imgproc.threshold(value, brightMask, 230.0, 255, Imgproc.THRESH_BINARY);
      Core.bitwise_and(lowSaturation, brightMask, brightMask);
      Core.bitwise_or(value, brightMask, value, brightMask);
      Core.bitwise_and(saturation, zeros, saturation, brightMask);
      lowSaturation.release();
      zeros.release();
    }
    LinkedList<Mat> merged = new LinkedList<>();
    merged.add(hue);
    merged.add(saturation);
    merged.add(value);
    Core.merge(merged, mat);
    hue.release();
    saturation.release();
    value.release();
    // scaled is released here only when it is a resized copy; otherwise it is the value channel
    // released above.
    if (value != scaled) {
      scaled.release();
    }
    Imgproc.cvtColor(mat, mat, Imgproc.COLOR_HSV2BGR);
    return mat;
  }

  @Override
  public String getOpenId(Context context) {
    String openId = null;
    Context application;
    try {
      // ActivityThread.currentApplication is looked up by reflection once and kept in a static
      // field; reflection errors are logged and treated as no application.
      if (ExportOptions.currentApplicationMethod == null) {
        ExportOptions.currentApplicationMethod = Class.forName("android.app.ActivityThread").getMethod("currentApplication");
        ExportOptions.currentApplicationMethod.setAccessible(true);
      }
      application = (Context) ExportOptions.currentApplicationMethod.invoke(null);
    } catch (Exception e) {
      Log.e("OpenIdHelper", "ActivityThread:currentApplication --> " + e.toString());
      application = null;
    }
    // Uses the cached support flag, so only the first call, or one after refresh, asks the package
    // manager.
    if (application == null || !OpenIdManager.getInstance().isSupported(application, false)) {
      return null;
    }
    OpenIdManager manager = OpenIdManager.getInstance();
    Context applicationContext = context.getApplicationContext();
    CachedOpenId cachedId = manager.cachedId;
    if (cachedId != null) {
      // expiresAt starts at 0, so the first call always falls through to the query.
      if (cachedId.expiresAt > System.currentTimeMillis()) {
        openId = cachedId.value;
      } else if (manager.isSupported(applicationContext, true)) {
        Uri uri = Uri.parse("content://com.meizu.flyme.openidsdk/");
        Cursor cursor = null;
        try {
          cursor = applicationContext.getContentResolver().query(uri, null, null, new String[]{cachedId.key}, null);
          if (cursor != null) {
            OpenIdResult result = OpenIdManager.parseCursor(cursor);
            openId = result.value;
            cachedId.value = openId;
            cachedId.expiresAt = result.expiresAt;
            // An empty cursor leaves code 0 and also takes this path: refresh zeroes the expiry,
            // forcing a query on the next call, and re-reads the support flag.
            if (result.code != 1000) {
              manager.refresh(applicationContext);
              if (!manager.isSupported(applicationContext, false)) {
                "not support, forceQuery isSupported: ".concat(String.valueOf(manager.isSupported(applicationContext, true)));
              }
            }
          } else if (manager.isSupported(applicationContext, false)) {
            "forceQuery isSupported : ".concat(String.valueOf(manager.isSupported(applicationContext, true)));
          }
        } catch (Exception e) {
          // Query and parse errors are swallowed; openId stays null unless the value had already
          // been read.
          e.getMessage();
        } finally {
          if (cursor != null) {
            cursor.close();
          }
        }
      }
    }
    return openId;
  }

  /**
   * Asks EGL for one RGBA8888 config usable for window and pbuffer surfaces, rendering ES 2, plus
   * ES 3 when version >= 3. When recordable is false, the EGL_NONE in the recordable slot ends the
   * attribute list early, so the trailing 0 and EGL_NONE are ignored. Returns null if
   * eglChooseConfig fails, and also when it succeeds with no match, since configs[0] then stays
   * null.
   */
  public EglConfig chooseConfig(EglDisplay display, int version, boolean recordable) {
    int renderableType = version >= 3
        ? EglAttributes.EGL_OPENGL_ES2_BIT | EglAttributes.EGL_OPENGL_ES3_BIT_KHR
        : EglAttributes.EGL_OPENGL_ES2_BIT;
    // 12610 is EGL_RECORDABLE_ANDROID.
    int[] attributes = {EglAttributes.EGL_RED_SIZE, 8, EglAttributes.EGL_GREEN_SIZE, 8, EglAttributes.EGL_BLUE_SIZE, 8,
        EglAttributes.EGL_ALPHA_SIZE, 8, EglAttributes.EGL_SURFACE_TYPE,
        EglAttributes.EGL_WINDOW_BIT | EglAttributes.EGL_PBUFFER_BIT, EglAttributes.EGL_RENDERABLE_TYPE, renderableType,
        recordable ? 12610 : EglAttributes.EGL_NONE, recordable ? 1 : 0, EglAttributes.EGL_NONE};
    EglConfig[] result = new EglConfig[1];
    int[] numConfigs = new int[1];
    EGLConfig[] configs = new EGLConfig[1];
    boolean found = EGL14.eglChooseConfig(display.display, attributes, 0, configs, 0, 1, numConfigs, 0);
    if (found) {
      // The range 0..0 visits only index 0, matching the single-slot arrays.
      Iterator iterator = new IntRange(0, 0).iterator();
      while (iterator.hasNext()) {
        int index = ((IntIterator) iterator).nextInt();
        EGLConfig config = configs[index];
        result[index] = config == null ? null : new EglConfig(config);
      }
    }
    if (!found) {
      Log.w("EglConfigChooser", "Unable to find RGB8888 / " + version + " EGLConfig");
      return null;
    }
    return result[0];
  }

  /**
   * The message is String.valueOf(errorMessage), so a null message becomes "null".
   */
  public static void checkArgument(boolean expression, Object errorMessage) {
    if (!expression) {
      throw new IllegalArgumentException(String.valueOf(errorMessage));
    }
  }

  /**
   * Returns value unchanged when zero or more, so the call can wrap an expression; the exception
   * carries no message.
   */
  public static int requireNonNegative(int value) {
    if (value >= 0) {
      return value;
    }
    throw new IllegalArgumentException();
  }

  public static void checkState(boolean expression, String message) {
    if (!expression) {
      throw new IllegalStateException(message);
    }
  }

  public static int requireNonNegativeWithMessage(int value, String message) {
    if (value >= 0) {
      return value;
    }
    throw new IllegalArgumentException(message);
  }

  /**
   * The message names the position, such as "at index 3"; 20 is only the builder's starting
   * capacity.
   */
  public static Object requireNonNullAtIndex(Object element, int index) {
    if (element == null) {
      throw new NullPointerException(new StringBuilder(20).append("at index ").append(index).toString());
    }
    return element;
  }

  public static Object requireNonNull(Object reference, Object errorMessage) {
    if (reference == null) {
      throw new NullPointerException(String.valueOf(errorMessage));
    }
    return reference;
  }

  /**
   * Wraps exception in Kotlin's Result.Failure, the boxed form that throwOnFailure recognises.
   */
  public static final Object failure(Throwable exception) {
    return new Result.Failure(exception);
  }

  /**
   * Codes 3 and 4 give 180, 5 and 6 give 90, 7 and 8 give 270, and 1, 2 or any other value give 0.
   * Only the rotation is reported; the mirroring in codes 2, 4, 5 and 7 is dropped.
   */
  public static int exifToDegrees(int orientation) {
    int degrees = 0;
    switch (orientation) {
      case 3:
      case 4:
        degrees = 180;
        break;
      case 5:
      case 6:
        degrees = 90;
        break;
      case 7:
      case 8:
        degrees = 270;
        break;
      default:
        break;
    }
    return degrees;
  }

  // Fills in the hint from the nearest parent that provides one.
  public static InputConnection onCreateInputConnection(InputConnection connection, EditorInfo info, View view) {
    // Acts only when a connection exists and the editor info has no hint. The walk stops at the
    // first parent that is not a View, at the top of the hierarchy, and the connection is returned
    // unchanged in every case.
    if (connection != null && info.hintText == null) {
      for (ViewParent parent = view.getParent(); parent instanceof View; parent = parent.getParent()) {
        if (parent instanceof WithHint) {
          info.hintText = ((WithHint) parent).getHint();
          return connection;
        }
      }
      return connection;
    }
    return connection;
  }

  /**
   * Any value other than a Result.Failure passes silently; a failure rethrows its stored exception
   * as is, checked or not.
   */
  public static final void throwOnFailure(Object result) {
    if (result instanceof Result.Failure) {
      throw sneakyThrow(((Result.Failure) result).exception);
    }
  }

  // Throws a checked throwable without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to T is erased, so the original throwable propagates untouched; the
    // RuntimeException return type only lets callers write throw sneakyThrow(...) and is never
    // produced.
    throw (T) thrown;
  }

  /**
   * Uses CBC with PKCS5 padding, the key string's default-charset bytes and an IV built from
   * ivSource; mode 2 is Cipher.DECRYPT_MODE. Any failure, such as a key of the wrong length or bad
   * padding, gives null instead of an exception.
   */
  public static byte[] decryptDesede(String key, byte[] data, String ivSource) {
    byte[] decrypted;
    try {
      SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(), "DESede");
      Cipher instance = Cipher.getInstance("DESede/CBC/PKCS5Padding");
      instance.init(2, secretKeySpec, new IvParameterSpec(ExportOptions.buildIv(instance, ivSource)));
      decrypted = instance.doFinal(data);
      return decrypted;
    } catch (Exception ignored) {
      return null;
    }
  }

  /**
   * Mode 1 is Cipher.ENCRYPT_MODE; in all other respects this mirrors decryptDesede, including
   * null on any failure.
   */
  public static byte[] encryptDesede(String key, byte[] data, String ivSource) {
    byte[] encrypted;
    try {
      SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(), "DESede");
      Cipher instance = Cipher.getInstance("DESede/CBC/PKCS5Padding");
      instance.init(1, secretKeySpec, new IvParameterSpec(ExportOptions.buildIv(instance, ivSource)));
      encrypted = instance.doFinal(data);
      return encrypted;
    } catch (Exception ignored) {
      return null;
    }
  }

  /**
   * Copies data into the GZIP stream in 4096-byte chunks. finish must run before toByteArray,
   * since it writes the remaining deflate output and the GZIP trailer; without it the returned
   * bytes would be truncated. Empty input yields a valid archive of nothing, and I/O errors
   * propagate after the streams are closed.
   */
  public static byte[] gzipCompress(byte[] data) throws IOException {
    ByteArrayInputStream byteArrayInputStream = null;
    ByteArrayOutputStream byteArrayOutputStream = null;
    GZIPOutputStream gzipOutputStream = null;
    try {
      byteArrayInputStream = new ByteArrayInputStream(data);
      byteArrayOutputStream = new ByteArrayOutputStream();
      gzipOutputStream = new GZIPOutputStream(byteArrayOutputStream);
      byte[] buffer = new byte[4096];
      while (true) {
        int read = byteArrayInputStream.read(buffer);
        if (read == -1) {
          break;
        }
        gzipOutputStream.write(buffer, 0, read);
      }
      gzipOutputStream.flush();
      gzipOutputStream.finish();
      return byteArrayOutputStream.toByteArray();
    } finally {
      if (byteArrayInputStream != null) {
        try {
          byteArrayInputStream.close();
        } catch (Exception ignored) {
        }
      }
      if (byteArrayOutputStream != null) {
        try {
          byteArrayOutputStream.close();
        } catch (Exception ignored) {
        }
      }
      if (gzipOutputStream != null) {
        try {
          gzipOutputStream.close();
        } catch (Exception ignored) {
        }
      }
    }
  }

  /**
   * Input that is not GZIP fails in the GZIPInputStream constructor with an IOException, which
   * propagates after the streams are closed. The output grows until end of stream, so the whole
   * decompressed content is held in memory.
   */
  public static byte[] gzipDecompress(byte[] data) throws IOException {
    ByteArrayInputStream byteArrayInputStream = null;
    ByteArrayOutputStream byteArrayOutputStream = null;
    GZIPInputStream gzipInputStream = null;
    try {
      byteArrayInputStream = new ByteArrayInputStream(data);
      gzipInputStream = new GZIPInputStream(byteArrayInputStream);
      byte[] buffer = new byte[4096];
      byteArrayOutputStream = new ByteArrayOutputStream();
      while (true) {
        int read = gzipInputStream.read(buffer, 0, 4096);
        if (read == -1) {
          break;
        }
        byteArrayOutputStream.write(buffer, 0, read);
      }
      byteArrayOutputStream.flush();
      return byteArrayOutputStream.toByteArray();
    } finally {
      if (byteArrayOutputStream != null) {
        try {
          byteArrayOutputStream.close();
        } catch (Exception ignored) {
        }
      }
      if (gzipInputStream != null) {
        try {
          gzipInputStream.close();
        } catch (Exception ignored) {
        }
      }
      if (byteArrayInputStream != null) {
        try {
          byteArrayInputStream.close();
        } catch (Exception ignored) {
        }
      }
    }
  }

  @Override
  public EncodeStrategy getEncodeStrategy(Options options) {
    return EncodeStrategy.SOURCE;
  }

  @Override
  public boolean encode(Object data, File file, Options options) {
    Resource resource = (Resource) data;
    GifDrawable drawable = (GifDrawable) resource.get();
    try {
      ByteBufferUtil.toFile(drawable.getBuffer(), file);
      return true;
    } catch (IOException e) {
      if (!Log.isLoggable("GifEncoder", Log.WARN)) {
        return false;
      }
      Log.w("GifEncoder", "Failed to encode GIF drawable data", e);
      return false;
    }
  }

  /** IVs for the DESede helpers: the source's bytes cut or zero-padded to the cipher's block. */
  static final class ExportOptions {
    /**
     * Reflective handle for ActivityThread.currentApplication, set by getOpenId on first use.
     */
    static java.lang.reflect.Method currentApplicationMethod;

    static byte[] buildIv(Cipher cipher, String ivSource) {
      // copyOf pads with zeros or cuts to the block size, 8 bytes for DESede. Example: a 3-byte
      // source gives those 3 bytes followed by 5 zeros.
      return java.util.Arrays.copyOf(ivSource.getBytes(java.nio.charset.StandardCharsets.UTF_8), cipher.getBlockSize());
    }
  }

  /** The secure settings' cipher: DESede keyed by the app's package name. */
  static final class CryptoUtils {
    static String getKey() {
      // Left-justifies the package name in 24 characters, padding with spaces, then cuts to 24,
      // giving the 24-byte key DESede takes for an ASCII name; a 10-character name gets 14
      // trailing spaces.
      return String.format("%-24s", com.obbevel.scanner.Application.context.getPackageName()).substring(0, 24);
    }

    static String encrypt(String key, String value) {
      // The key doubles as IV source, so the IV is its first 8 bytes. A null from encryptDesede
      // makes encodeToString throw, and putSecureSetting catches that.
      return android.util.Base64.encodeToString(encryptDesede(key, value.getBytes(java.nio.charset.StandardCharsets.UTF_8), key), android.util.Base64.NO_WRAP);
    }

    static String decrypt(String key, String value) {
      // A null from decryptDesede makes the String constructor throw, and getSecureSetting catches
      // that and returns null.
      return new String(decryptDesede(key, android.util.Base64.decode(value, android.util.Base64.NO_WRAP), key), java.nio.charset.StandardCharsets.UTF_8);
    }
  }

  /** An open id read from the system's OpenID provider, kept until it expires. */
  static final class CachedOpenId {
    /**
     * Passed as the provider query's selection argument.
     */
    final String key;
    String value;
    /**
     * Epoch milliseconds, compared with System.currentTimeMillis; 0 counts as expired.
     */
    long expiresAt;

    CachedOpenId(String key) {
      this.key = key;
    }
  }

  /**
   * One parsed provider row; getOpenId refreshes on any code other than 1000, and every field
   * keeps its default when the cursor has no row.
   */
  static final class OpenIdResult {
    String value;
    long expiresAt;
    int code;
  }

  /** Whether the system's OpenID content provider exists, and the parsing of its answer. */
  static final class OpenIdManager {
    /**
     * One shared instance, so every getOpenId call sees the same support flag and cached id.
     */
    private static final OpenIdManager INSTANCE = new OpenIdManager();
    final CachedOpenId cachedId = new CachedOpenId("oaid");
    /**
     * Null until first checked; afterwards holds the latest package-manager answer.
     */
    private Boolean supported;

    static OpenIdManager getInstance() {
      return INSTANCE;
    }

    /**
     * Synchronized so concurrent callers do not interleave the check and the write of supported;
     * forceQuery resolves the provider again even when an answer is cached.
     */
    synchronized boolean isSupported(Context context, boolean forceQuery) {
      if (supported == null || forceQuery) {
        supported = context.getPackageManager().resolveContentProvider("com.meizu.flyme.openidsdk", 0) != null;
      }
      return supported;
    }

    /**
     * Zeroing the expiry makes the next getOpenId call query the provider again.
     */
    void refresh(Context context) {
      cachedId.expiresAt = 0;
      isSupported(context, true);
    }

    static OpenIdResult parseCursor(Cursor cursor) {
      OpenIdResult result = new OpenIdResult();
      // Only the first row is read; an empty cursor leaves value null, code 0 and expiresAt 0.
      if (cursor.moveToFirst()) {
        result.value = cursor.getString(cursor.getColumnIndex("value"));
        result.code = cursor.getInt(cursor.getColumnIndex("code"));
        result.expiresAt = cursor.getLong(cursor.getColumnIndex("expired"));
      }
      return result;
    }
  }
}
