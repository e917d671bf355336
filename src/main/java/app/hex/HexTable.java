package app.hex;

import java.util.Arrays;

/** Maps ASCII digits and letters to their values (0-35); every other character maps to -1. */
public final class HexTable {
  /**
   * Only ASCII is covered, so callers must check a char is below 128 before using it as an index.
   */
  public static final byte[] hexValues = new byte[128];

  static {
    Arrays.fill(hexValues, (byte) -1);
    for (int i = 0; i < 10; i++) {
      hexValues['0' + i] = (byte) i;
    }
    for (int i = 0; i < 26; i++) {
      // Upper and lower case share a value, so 'F' and 'f' both read as 15.
      hexValues['A' + i] = hexValues['a' + i] = (byte) (10 + i);
    }
  }
}
