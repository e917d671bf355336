/*
 * Holds lookup tables that turn camera option enums into integer codes; the static block fills
 * them once when the class loads, and findKey goes the other way, from a code back to its option.
 */
package app.camera;

import app.camera.options.CameraFacing;
import app.camera.options.CameraOption;
import app.camera.options.Hdr;
import app.camera.options.WhiteBalance;

import java.util.HashMap;
import java.util.Map;

public final class CameraConfig {
  public static CameraConfig instance;
  public final static HashMap<CameraFacing, Integer> facingValues = new HashMap<>();
  public final static HashMap<WhiteBalance, Integer> whiteBalanceValues = new HashMap<>();
  public final static HashMap<Hdr, Integer> hdrValues = new HashMap<>();

  static {
    facingValues.put(CameraFacing.BACK, 1);
    facingValues.put(CameraFacing.FRONT, 0);
    whiteBalanceValues.put(WhiteBalance.AUTO, 1);
    whiteBalanceValues.put(WhiteBalance.CLOUDY, 6);
    whiteBalanceValues.put(WhiteBalance.DAYLIGHT, 5);
    whiteBalanceValues.put(WhiteBalance.FLUORESCENT, 3);
    whiteBalanceValues.put(WhiteBalance.INCANDESCENT, 2);
    hdrValues.put(Hdr.OFF, 0);
    hdrValues.put(Hdr.ON, 18);
  }

  /** Returns the first key mapped to the given value, or null if there is none. */
  public final <C extends CameraOption, T> C findKey(final Map<C, T> map, final T value) {
    // Linear scan over the keys. If two keys shared a value, HashMap iteration order (not
    // insertion order) would decide the result; each table here maps to distinct codes.
    for (final C key : map.keySet()) {
      if (value.equals(map.get(key))) {
        return key;
      }
    }
    return null;
  }
}
