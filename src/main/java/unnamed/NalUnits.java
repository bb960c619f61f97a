/*
 * Splits byte buffers at the four-byte 0,0,0,1 start code, prefixes single units with it, and
 * formats codec description strings. splitNalUnits drives the search through findStartCode, which
 * tests each offset with startsWithStartCode, then copies the pieces between hits. The other
 * helpers stand alone.
 */
package unnamed;

import android.util.Pair;

import apkmanager.stringen.v1.StringDecryptor;

import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class NalUnits {

  public static final byte[] START_CODE = new byte[]{0, 0, 0, 1};

  public static final String[] PROFILE_NAMES = new String[]{"", StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern()};

  public static String formatTriple(int b0, int b1, int b2) {
    return String.format(StringDecryptor.decrypt("").intern(), b0, b1, b2);
  }

  public static List<byte[]> buildSingleFlagByte(boolean flag) {
    return Collections.singletonList(flag ? new byte[]{1} : new byte[]{0});
  }

  public static String buildCodecString(int profileSpace, boolean tier2, int profileIndex, int profileCompatFlags, int[] constraintBytes, int levelIndicator) {
    // profileSpace indexes PROFILE_NAMES, so it must be 0 to 3; tier2 selects 'H', otherwise 'L'.
    String profile = Strings.lenientFormat(StringDecryptor.decrypt("").intern(), PROFILE_NAMES[profileSpace], profileIndex, profileCompatFlags, tier2 ? 'H' : 'L', levelIndicator);
    StringBuilder builder = new StringBuilder(profile);
    // Trailing zero constraint bytes are left out.
    int lastNonZeroConstraint = constraintBytes.length;
    // Example: constraint bytes {144, 0, 0, 0, 0, 0} trim to length 1, so one formatted byte is
    // appended; an all-zero or empty array appends nothing.
    while (lastNonZeroConstraint > 0 && constraintBytes[lastNonZeroConstraint - 1] == 0) {
      lastNonZeroConstraint--;
    }
    for (int i = 0; i < lastNonZeroConstraint; i++) {
      builder.append(String.format(StringDecryptor.decrypt("").intern(), constraintBytes[i]));
    }
    return builder.toString();
  }

  public static byte[] prependStartCode(byte[] array, int offset, int length) {
    byte[] startCodeRange = new byte[START_CODE.length + length];
    System.arraycopy(START_CODE, 0, startCodeRange, 0, START_CODE.length);
    System.arraycopy(array, offset, startCodeRange, START_CODE.length, length);
    return startCodeRange;
  }

  public static int findStartCode(byte[] data, int offset) {
    int latestStart = data.length - START_CODE.length;
    for (int current = offset; current <= latestStart; current++) {
      if (startsWithStartCode(data, current)) {
        return current;
      }
    }
    return -1;
  }

  public static boolean startsWithStartCode(byte[] data, int offset) {
    // A start code must be followed by at least one byte, so a 4-byte array at offset 0 gives
    // false.
    if (data.length - offset <= START_CODE.length) {
      return false;
    }
    for (int i = 0; i < START_CODE.length; i++) {
      if (data[offset + i] != START_CODE[i]) {
        return false;
      }
    }
    return true;
  }

  public static Pair<Integer, Integer> parseSpsDimensions(byte[] spsData) {
    BitReader reader = new BitReader(spsData);
    // Reads in order: skip 9, an unsigned byte, skip 20, an unsigned int; the pair puts the later
    // int first and the byte second.
    reader.skip(9);
    int pps = reader.readUnsignedByte();
    reader.skip(20);
    return Pair.create(reader.readUnsignedInt(), pps);
  }

  public static boolean isSingleOneByte(List<byte[]> nalUnits) {
    // True only for the shape buildSingleFlagByte(true) produces: one array holding the single
    // byte 1.
    return nalUnits.size() == 1 && nalUnits.get(0).length == 1 && nalUnits.get(0)[0] == 1;
  }

  public static byte[][] splitNalUnits(byte[] data) {
    if (!startsWithStartCode(data, 0)) {
      return null;
    }
    List<Integer> starts = new ArrayList<>();
    int position = 0;
    do {
      starts.add(position);
      position = findStartCode(data, position + START_CODE.length);
    } while (position != -1);
    byte[][] result = new byte[starts.size()][];
    for (int i = 0; i < starts.size(); i++) {
      int startValue = starts.get(i);
      // Each unit keeps its own leading start code and runs to the next start or the buffer end.
      // Example: 00 00 00 01 AA 00 00 00 01 BB gives starts 0 and 5, so two 5-byte units.
      int endValue = i < starts.size() - 1 ? starts.get(i + 1) : data.length;
      byte[] unit = new byte[endValue - startValue];
      System.arraycopy(data, startValue, unit, 0, endValue - startValue);
      result[i] = unit;
    }
    return result;
  }
}
