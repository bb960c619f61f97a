/*
 * Turns a free-text option string into three small integer settings. parse lowercases and trims
 * the text, splits it on separatorPattern into a set of tokens, and passes that set to fromSet,
 * which looks the tokens up in four fixed key sets. The flag setting is resolved on every path. A
 * direct-mode key, if present, then decides the rest alone; otherwise count and mode keys are
 * resolved, each falling back to a default string when absent.
 */
package unnamed;

import android.text.TextUtils;

import apkmanager.stringen.v1.H33dc6ddd;

import com.google.common.base.Ascii;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Sets;

import java.util.Set;
import java.util.regex.Pattern;

public final class ConfigFlags {
    public static final Pattern separatorPattern = Pattern.compile(H33dc6ddd._se_v1("").intern());
    /**
     * When any of these keys is present, fromSet returns at once with count 0 and ignores
     * countKeys and modeKeys.
     */
    public static final ImmutableSet<String> directModeKeys = ImmutableSet.of(H33dc6ddd._se_v1("").intern(),
            H33dc6ddd._se_v1("").intern());
    public static final ImmutableSet<String> modeKeys = ImmutableSet.of(H33dc6ddd._se_v1("").intern(),
            H33dc6ddd._se_v1("").intern(),
            H33dc6ddd._se_v1("").intern());
    public static final ImmutableSet<String> countKeys = ImmutableSet.of(H33dc6ddd._se_v1("").intern(),
            H33dc6ddd._se_v1("").intern());
    public static final ImmutableSet<String> flagKeys = ImmutableSet.of(H33dc6ddd._se_v1("").intern(),
            H33dc6ddd._se_v1("").intern(),
            H33dc6ddd._se_v1("").intern());
    /**
     * fromSet produces mode -1, 0, 1, 2 or 3, count 0, 1 or 2, and flags -2, 1 or 2; the public
     * constructor accepts any ints.
     */
    public final int mode;
    public final int count;
    public final int flags;

    public ConfigFlags(int mode, int count, int flags) {
        this.mode = mode;
        this.count = count;
        this.flags = flags;
    }

    /**
     * Returns null for null or whitespace-only input, so null here means no setting was given.
     */
    public static ConfigFlags parse(String value) {
        if (value == null) {
            return null;
        }
        String normalize = Ascii.toLowerCase(value.trim());
        if (normalize.isEmpty()) {
            return null;
        }
        // Copying into a set drops duplicate tokens; which key wins later depends on the key set's
        // order, not on the input's.
        return fromSet(ImmutableSet.copyOf(TextUtils.split(normalize, separatorPattern)));
    }

    public static ConfigFlags fromSet(ImmutableSet<String> immutableSet) {
        // Guava's intersection view iterates in flagKeys order, so if several flag keys appear,
        // the one listed first in flagKeys is used.
        Set<String> flagMatches = Sets.intersection(flagKeys, immutableSet);
        String defaultFlag = H33dc6ddd._se_v1("").intern();
        String flagKey = Iterables.getFirst(flagMatches, defaultFlag);
        int flagIndex = -1;
        // Each case checks hashCode and then equals, the usual form of a switch on strings; a hash
        // match with unequal text leaves the index at -1.
        switch (flagKey.hashCode()) {
            case -1392885889:
                if (flagKey.equals(H33dc6ddd._se_v1("").intern())) {
                    flagIndex = 2;
                }
                break;
            case -1106037339:
                if (flagKey.equals(defaultFlag)) {
                    flagIndex = 1;
                }
                break;
            case 92734940:
                if (flagKey.equals(H33dc6ddd._se_v1("").intern())) {
                    flagIndex = 0;
                }
                break;
        }
        // Index 0 maps to 2, index 1 to -2, and index 2 or no match (-1) to 1; for example, a key
        // that sets index 2 yields flags 1.
        int flagValue;
        if (flagIndex == 0) {
            flagValue = 2;
        } else if (flagIndex != 1) {
            flagValue = 1;
        } else {
            flagValue = -2;
        }
        Set<String> intersection = Sets.intersection(directModeKeys, immutableSet);
        if (!intersection.isEmpty()) {
            String key = intersection.iterator().next();
            int matchIndex = -1;
            switch (key.hashCode()) {
                case 3005871:
                    if (key.equals(H33dc6ddd._se_v1("").intern())) {
                        matchIndex = 1;
                    }
                    break;
                case 3387192:
                    if (key.equals(H33dc6ddd._se_v1("").intern())) {
                        matchIndex = 0;
                    }
                    break;
            }
            // Only index 0 gives mode 0; the other direct key, or an unmatched one, gives -1.
            return new ConfigFlags(matchIndex == 0 ? 0 : -1, 0, flagValue);
        }
        Set<String> countMatches = Sets.intersection(countKeys, immutableSet);
        Set<String> modeMatches = Sets.intersection(modeKeys, immutableSet);
        if (countMatches.isEmpty() && modeMatches.isEmpty()) {
            return new ConfigFlags(-1, 0, flagValue);
        }
        String defaultCount = H33dc6ddd._se_v1("").intern();
        String countKey = Iterables.getFirst(countMatches, defaultCount);
        int countIndex = -1;
        switch (countKey.hashCode()) {
            case -1274499742:
                if (countKey.equals(defaultCount)) {
                    countIndex = 1;
                }
                break;
            case 3417674:
                if (countKey.equals(H33dc6ddd._se_v1("").intern())) {
                    countIndex = 0;
                }
                break;
        }
        // Count index 0 gives 2 and every other index gives 1, so count on this path is 1 or 2.
        int countValue = countIndex != 0 ? 1 : 2;
        String defaultMode = H33dc6ddd._se_v1("").intern();
        String modeKey = Iterables.getFirst(modeMatches, defaultMode);
        int modeIndex = -1;
        switch (modeKey.hashCode()) {
            case -1360216880:
                if (modeKey.equals(defaultMode)) {
                    modeIndex = 2;
                }
                break;
            case -905816648:
                if (modeKey.equals(H33dc6ddd._se_v1("").intern())) {
                    modeIndex = 1;
                }
                break;
            case 99657:
                if (modeKey.equals(H33dc6ddd._se_v1("").intern())) {
                    modeIndex = 0;
                }
                break;
        }
        int modeValue;
        // Mode index 0 gives 2, index 1 gives 3, and index 2 or no match gives 1, so this path
        // never yields mode -1 or 0.
        switch (modeIndex) {
            case 0:
                modeValue = 2;
                break;
            case 1:
                modeValue = 3;
                break;
            default:
                modeValue = 1;
                break;
        }
        return new ConfigFlags(modeValue, countValue, flagValue);
    }
}
