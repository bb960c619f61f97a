/*
 * Renders a throwable, described through ThrowableInfo and FrameInfo, as indented text driven by
 * shared static package sets and flags. formatThrowable passes those statics through
 * formatWithFlags, formatWithOptions and formatAll into formatChain. formatChain picks frames with
 * topFrames or filteredFrames, writes a header, collapses runs of frames under one grouping prefix
 * through appendFrame and recurses into suppressed throwables and the cause. Every frame line
 * comes from the static FrameFormatter, so setFormatter must be called before any trace with
 * frames is formatted, or an IllegalArgumentException is thrown.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecryptor;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class StackTraceFormatter {
    /**
     * Through formatThrowable these three sets become, in order, the include set, the grouping set
     * and the hide set described at formatThrowable.
     */
    public static final Set<String> includePackages = Collections.synchronizedSet(new HashSet<>());
    public static final Set<String> hiddenPackages = Collections.synchronizedSet(new HashSet<>());
    public static final Set<String> elidedPackages = Collections.synchronizedSet(new HashSet<>());
    /**
     * Read directly by formatChain: a throwable whose class name starts with one of these prefixes
     * gets no cause appended.
     */
    public static final Set<String> ignoredMessagePrefixes = Collections.synchronizedSet(new HashSet<>());
    /**
     * Through formatThrowable these four flags reach formatChain by position as compactTrace,
     * isExceptionInThread, logFramework and brightThreads.
     */
    public static boolean showFullTrace = false;
    public static boolean showFrameworkTrace = false;
    public static boolean showTimestamps = true;
    public static boolean showThreadNames = true;
    public static FrameFormatter formatter;

    /**
     * Flushes a pending run of grouped frames. A count of 0 writes nothing and a count of 1 writes
     * the frame through formatFrame. A larger count writes one line with the first frame's label,
     * the prefix and the number of further frames, so a run of 4 writes 3. It returns 0 so a
     * caller can reset its counter.
     */
    public static int appendFrame(StringBuilder sb, String repeatPrefix, int repeatCount, StackTraceElement repeatedFrame, boolean isSuppressed, boolean isExceptionInThread, String indentString) {
        if (repeatCount > 0) {
            if (formatter == null) {
                throw new IllegalArgumentException(StringDecryptor._se_v1("").intern());
            } else {
                sb.append(indentString);
                if (repeatCount == 1) {
                    sb.append(formatter.formatFrame(repeatedFrame, isSuppressed, isExceptionInThread));
                } else {
                    sb.append(String.format(StringDecryptor._se_v1("").intern(), formatter.frameLabel(repeatedFrame), repeatPrefix, repeatCount - 1));
                    if (isExceptionInThread) {
                        sb.append(formatter.frameDetails(repeatedFrame));
                    }
                }
                return 0;
            }
        } else {
            return 0;
        }
    }

    public static boolean startsWithAny(String className, Set<String> prefixes) {
        return findMatchingPrefix(className, prefixes) != null;
    }

    /**
     * Returns the first prefix in the set's iteration order, which a HashSet leaves unspecified,
     * so with overlapping prefixes such as a package and its subpackage either may win, changing
     * which run a frame joins.
     */
    public static String findMatchingPrefix(String className, Set<String> prefixes) {
        for (String prefix : prefixes) {
            if (className.startsWith(prefix)) {
                return prefix;
            }
        }
        return  null;
    }

    /**
     * Takes the first maxFrames frames unfiltered; a null info or a maxFrames of 0 or less gives
     * an empty array.
     */
    public static StackTraceElement[] topFrames(ThrowableInfo info, int maxFrames) {
        List<StackTraceElement> frames = new ArrayList<>();
        if (info != null) {
            FrameInfo[] allFrames = info.getFrames();
            for (int i = 0; i < allFrames.length && i < maxFrames; i++) {
                frames.add(allFrames[i].getElement());
            }
        }
        return frames.toArray(new StackTraceElement[0]);
    }

    /**
     * A frame under includeFilters is kept together with the non-hidden frames pending since the
     * last kept one. Pending frames after the last kept frame are dropped unless nothing matched,
     * in which case all of them are returned. With include {com.app} and hide {java.}, the frames
     * java.A, x.B, com.app.C, y.D give x.B, com.app.C, and without com.app.C they give x.B, y.D.
     */
    public static StackTraceElement[] filteredFrames(ThrowableInfo info, Set<String> includeFilters, Set<String> hideFilters) {
        List<StackTraceElement> frames = new ArrayList<>();
        List<StackTraceElement> skippedFrames = new ArrayList<>();
        if (info != null) {
            for (FrameInfo frameInfo : info.getFrames()) {
                String className = frameInfo.getElement().getClassName();
                if (!isBlank(className)) {
                    if (startsWithAny(className, includeFilters)) {
                        frames.addAll(skippedFrames);
                        skippedFrames.clear();
                        frames.add(frameInfo.getElement());
                    }
                    else if (!startsWithAny(className, hideFilters)) {
                        skippedFrames.add(frameInfo.getElement());
                    }
                }
            }
        }
        if (frames.isEmpty())
            frames.addAll(skippedFrames);
        return frames.toArray(new StackTraceElement[0]);
    }

    /**
     * Arguments pass by position, so filteredFrames gets includePackages as its include set and
     * elidedPackages as its hide set, hiddenPackages becomes the grouping set, and a frame limit
     * of 0 means filtering always applies.
     */
    public static String formatThrowable(ThrowableInfo info) {
        return formatWithFlags(info, includePackages, hiddenPackages, elidedPackages, 0, showFullTrace, showFrameworkTrace);
    }

    public static String formatChain(ThrowableInfo info, String indentString, boolean isCause, boolean isSuppressed, Set<String> elidedPackages, Set<String> hiddenAfterIgnored, Set<String> includePackages, int maxStackFrames, boolean compactTrace, boolean isExceptionInThread, boolean logFramework, boolean brightThreads) {
        StringBuilder sb = new StringBuilder();
        // A null info, including a null cause or suppressed entry, yields an empty string.
        if (info == null) {
            return "";
        } else {
            String className = info.getClassName();
            StackTraceElement[] frames;
            if (maxStackFrames > 0) {
                frames = topFrames(info, maxStackFrames);
            } else {
                frames = filteredFrames(info, elidedPackages, includePackages);
            }
            String message = info.getMessage();
            if (isBlank(message)) {
                message = info.getMessage();
            }
            // A cause or suppressed throwable starts on a new line with the indent and a marker
            // before its class name.
            if (isCause) {
                sb.append(System.lineSeparator());
                sb.append(indentString);
                sb.append(StringDecryptor._se_v1("").intern());
            } else if (isSuppressed) {
                sb.append(System.lineSeparator());
                sb.append(indentString);
                sb.append(StringDecryptor._se_v1("").intern());
            }
            sb.append(className);
            if (!isBlank(message)) {
                sb.append(StringDecryptor._se_v1("").intern());
                sb.append(message);
            }
            String previousPrefix = null;
            int repeatCount = 0;
            StackTraceElement repeatedFrame = null;
            // Consecutive frames sharing a grouped prefix are collapsed into one line
            for (StackTraceElement frame : frames) {
                String currentClassName = frame.getClassName();
                String prefixString = StringDecryptor._se_v1("").intern();
                String prefix = findMatchingPrefix(currentClassName, hiddenAfterIgnored);
                // Starting a new run first flushes the old one and then opens a new line, whose
                // text appendFrame writes only when the run ends and its count is known.
                if (prefix != null) {
                    if (!prefix.equals(previousPrefix)) {
                        appendFrame(sb, previousPrefix, repeatCount, repeatedFrame, logFramework, isExceptionInThread, indentString);
                        sb.append(System.lineSeparator());
                        sb.append(indentString);
                        sb.append(prefixString);
                        repeatCount = 1;
                        previousPrefix = prefix;
                        repeatedFrame = frame;
                    } else {
                        repeatCount++;
                    }
                } else {
                    // A frame outside every grouping prefix ends any run; appendFrame returns 0,
                    // so the counter restarts.
                    repeatCount = appendFrame(sb, previousPrefix, repeatCount, repeatedFrame, logFramework, isExceptionInThread, indentString);
                    sb.append(System.lineSeparator());
                    sb.append(indentString);
                    sb.append(prefixString);
                    if (formatter == null) {
                        throw new IllegalArgumentException(StringDecryptor._se_v1("").intern());
                    } else {
                        sb.append(indentString);
                        sb.append(formatter.formatFrame(frame, logFramework, isExceptionInThread));
                        // Clearing the prefix makes the next grouped frame open a new run even
                        // when it shares the prefix of the run before this frame.
                        previousPrefix = null;
                    }
                }
            }
            // Flushes a run still open when the frames end, which would otherwise leave its opened
            // line empty.
            appendFrame(sb, previousPrefix, repeatCount, repeatedFrame, logFramework, isExceptionInThread, indentString);
            ThrowableInfo[] suppressed = info.getSuppressed();
            // Suppressed throwables are written only when the last flag is set, each one indented
            // further by the appended string.
            if (suppressed != null && suppressed.length > 0 && brightThreads) {
                for (ThrowableInfo suppressedInfo : suppressed) {
                    sb.append(formatChain(suppressedInfo, indentString + StringDecryptor._se_v1("").intern(), false, true, elidedPackages, hiddenAfterIgnored, includePackages, maxStackFrames, compactTrace, isExceptionInThread, logFramework, brightThreads));
                }
            }
            ThrowableInfo reason = info.getCause();
            // The cause keeps the same indent and is skipped when compactTrace is set or the class
            // matches ignoredMessagePrefixes.
            if (reason != null && !startsWithAny(className, ignoredMessagePrefixes) && !compactTrace) {
                sb.append(formatChain(reason, indentString, true, false, elidedPackages, hiddenAfterIgnored, includePackages, maxStackFrames, compactTrace, isExceptionInThread, logFramework, brightThreads));
            }
            return sb.toString();
        }
    }

    public static String formatWithFlags(ThrowableInfo info, Set<String> elidedPackages, Set<String> hiddenAfterIgnored, Set<String> ignoredMessagePrefixes, int maxStackFrames, boolean compactTrace, boolean brightThreads) {
        return formatWithOptions(info, elidedPackages, hiddenAfterIgnored, ignoredMessagePrefixes, maxStackFrames, compactTrace, brightThreads, showTimestamps);
    }

    public static String formatWithOptions(ThrowableInfo info, Set<String> elidedPackages, Set<String> hiddenAfterIgnored, Set<String> ignoredMessagePrefixes, int maxStackFrames, boolean compactTrace, boolean brightThreads, boolean stripJarNames) {

        return formatAll(info, false, false, elidedPackages, hiddenAfterIgnored, ignoredMessagePrefixes, maxStackFrames, compactTrace, brightThreads, stripJarNames, showThreadNames);
    }

    public static String formatAll(ThrowableInfo info, boolean isCause, boolean isException, Set<String> elidedPackages, Set<String> hiddenAfterIgnored, Set<String> ignoredMessagePrefixes, int maxStackFrames, boolean compactTrace, boolean brightThreads, boolean stripJarNames, boolean useCrop) {
        // Arguments map by position, so isException becomes isSuppressed, brightThreads becomes
        // isExceptionInThread, stripJarNames becomes logFramework and useCrop becomes
        // brightThreads.
        return formatChain(info, "", isCause, isException, elidedPackages, hiddenAfterIgnored, ignoredMessagePrefixes, maxStackFrames, compactTrace, brightThreads, stripJarNames, useCrop);
    }

    public static boolean isBlank(String string) {
        if (string == null) {
            return true;
        } else {
            return string.trim().length() == 0;
        }
    }

    // Returns the archive file name from the class resource URL, or null
    public static String getJarName(Class<?> logger) {
        if (logger != null) {
            try {
                URL url = logger.getClassLoader().getResource(logger.getName().replace('.', '/') + StringDecryptor._se_v1("").intern());
                if (url != null) {
                    String path = url.toString();
                    // Only a URL holding '!' yields a name: the text before the last '!' is cut
                    // after its last '/' or '\', so jar:file:/libs/app.jar!/x gives app.jar. A URL
                    // without '!', or any exception, gives null.
                    int index = path.lastIndexOf('!');
                    if (index > 0) {
                        path = path.substring(0, index);
                        index = path.lastIndexOf('/');
                        if (index > 0) {
                            path = path.substring(index + 1);
                        }
                        index = path.lastIndexOf('\\');
                        if (index > 0) {
                            path = path.substring(index + 1);
                        }
                        return path;
                    }
                }
            } catch (Exception ignore) {
            }
        }
        return null;
    }

    public static String wrapLabel(String strongLabel, String smallLabel) {
        boolean hasStrongLabel = strongLabel != null;
        boolean hasSmallLabel = smallLabel != null;
        if (!hasStrongLabel && !hasSmallLabel) {
            return "";
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append(StringDecryptor._se_v1("").intern());
            if (hasStrongLabel) {
                sb.append(strongLabel);
            }
            if (hasSmallLabel) {
                if (hasStrongLabel) {
                    // The small label is left out when the strong label already contains it, so
                    // strong lib-1.2 with small 1.2 writes only lib-1.2 between the enclosing
                    // texts.
                    if (!strongLabel.contains(smallLabel)) {
                        sb.append(StringDecryptor._se_v1("").intern());
                        sb.append(smallLabel);
                    }
                } else {
                    sb.append(smallLabel);
                }
            }
            sb.append(StringDecryptor._se_v1("").intern());
            return sb.toString();
        }
    }

    public static String getParentPackage(String fullClassName) {
        if (fullClassName == null) {
            return "";
        } else {
            int separator = fullClassName.lastIndexOf(StringDecryptor._se_v1("").intern());
            // No occurrence of the separator, like a null name, gives an empty string.
            return separator >= 0 ? fullClassName.substring(0, separator) : "";
        }
    }

    public static void addIgnoredPackage(String pkgName) {
        // Prefixes added here become formatThrowable's grouping set, so their frames are collapsed
        // rather than removed.
        hiddenPackages.add(pkgName);
    }

    public static void setFormatter(FrameFormatter frameFormatter) {
        formatter = frameFormatter;
    }

    public static String getPackageVersion(PackageLocator locator, Class<?> logger, String className) {
        try {
            // The class's own Package wins even when its version is null, and the locator is asked
            // only when there is no Package.
            Package pkg = logger.getPackage();
            if (pkg != null) {
                return pkg.getImplementationVersion();
            } else {
                pkg = locator.findPackage(logger.getClassLoader(), className);
                if (pkg != null)
                    return pkg.getImplementationVersion();
            }
        } catch (Exception ignore) {
        }
        return null;
    }
}
