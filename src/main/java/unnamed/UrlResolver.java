package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

public final class UrlResolver {
  /**
   * Returns the marked indices of the parts of {@code url}:
   * <ol>
   * <li>the index of the scheme separator, or {@code -1} if there is no scheme,</li>
   * <li>the end of the authority,</li>
   * <li>the end of the path,</li>
   * <li>the end of the query, before any fragment.</li>
   * </ol>
   * For an empty or null {@code url} the first element is {@code -1} and the others are zero.
   */
  public static int[] splitUrlIndices(String url) {
    int[] marks = new int[4];

    // url is empty string or null
    if (TextUtils.isEmpty(url)) {
      marks[0] = -1;
      return marks;
    }

    int length = url.length();
    // Looking for [#]. Implies beginning of [fragment]
    int fragmentIndex = url.indexOf('#');
    if (fragmentIndex != -1) {
      length = fragmentIndex;
    }

    // Looking for [?]. Implies beginning of [query]
    int curr = url.indexOf('?');
    if (curr == -1 || curr > length) {
      curr = length;
    }

    // Looking for [/]. A scheme separator must come before it
    int slashIndex = url.indexOf('/');
    int border = slashIndex == -1 || slashIndex > curr ? curr : slashIndex;

    // a [:] past the first [/] or [?] does not end a scheme
    int code = url.indexOf(':');
    if (code > border) {
      code = -1;
    }

    int forward;
    // [//] right after the scheme separator introduces the authority
    boolean includeScheme = code + 2 < curr && url.charAt(code + 1) == '/' && url.charAt(code + 2) == '/';
    if (includeScheme) {
      forward = url.indexOf('/', code + 3);
      if (forward == -1 || forward > curr) {
        forward = curr;
      }
    } else {
      forward = code + 1;
    }

    marks[0] = code;
    marks[1] = forward;
    marks[2] = curr;
    marks[3] = length;

    return marks;
  }

  /**
   * Returns {@code true} if {@code url} is not null and has a scheme.
   */
  public static boolean hasScheme(String url) {
    return url != null && splitUrlIndices(url)[0] != -1;
  }

  /**
   * Removes "." and ".." segments from the path of {@code url} between
   * {@code start} and {@code limit}. A ".." segment never
   * removes anything before {@code start}.
   *
   * @return URL without "." and ".." segments in its path
   */
  public static String removeDotSegments(StringBuilder url, int start, int limit) {
    if (start >= limit) {
      return url.toString();
    }
    if (url.charAt(start) == '/') {
      start++;
    }

    int index = start;
    int segmentEnd = start;
    while (segmentEnd <= limit) {
      int forward;
      if (segmentEnd == limit) {
        forward = segmentEnd;
      } else {
        if (url.charAt(segmentEnd) == '/') {
          forward = segmentEnd + 1;
        } else {
          segmentEnd++;
          continue;
        }
      }

      if (segmentEnd == index + 1 && url.charAt(index) == '.') {
        // "."
        url.delete(index, forward);
        limit -= (forward - index);
      } else {
        if (segmentEnd == index + 2 && url.charAt(index) == '.' && url.charAt(index + 1) == '.') {
          // "..": drop it together with the previous segment
          segmentEnd = url.lastIndexOf(StringDecryptor._se_v1("").intern(), index - 2) + 1;
          int startPos = segmentEnd > start ? segmentEnd : start;

          url.delete(startPos, forward);
          limit -= (forward - startPos);
        } else {
          segmentEnd++;
        }
        index = segmentEnd;
      }
      segmentEnd = index;
    }

    return url.toString();
  }

  /**
   * @param source base URL
   * @param refHref reference to resolve against {@code source}
   * @return the resolved URL string
   */
  public static String resolveUrlString(String source, String refHref) {
    StringBuilder buffer = new StringBuilder();
    String _source = source != null ? source : "";
    String _refHref = refHref != null ? refHref : "";

    // preparing array which has marked ref
    int[] refUrlMarks = splitUrlIndices(_refHref);

    // [ref] has a [scheme]: use it completely
    if (refUrlMarks[0] != -1) {
      buffer.append(_refHref);
      removeDotSegments(buffer, refUrlMarks[1], refUrlMarks[2]);
      return buffer.toString();
    }

    // preparing array which has marked url
    int[] urlMarks = splitUrlIndices(_source);

    // [ref] is empty or only a fragment
    if (refUrlMarks[3] == 0) {
      return buffer.append(_source, 0, urlMarks[3]).append(_refHref).toString();
    } else if (refUrlMarks[2] == 0) {
      // [ref] starts with a query
      return buffer.append(_source, 0, urlMarks[2]).append(_refHref).toString();
    } else if (refUrlMarks[1] != 0) {
      // [ref] has an authority: keep only the scheme of [source]
      int t = urlMarks[0] + 1;
      buffer
          .append(_source, 0, t)
          .append(_refHref);
      return removeDotSegments(buffer, t + refUrlMarks[1], t + refUrlMarks[2]);
    } else {
      if (_refHref.charAt(refUrlMarks[1]) == '/') {
        // absolute path: keep scheme and authority of [source]
        buffer
            .append(_source, 0, urlMarks[1])
            .append(_refHref);

        return removeDotSegments(buffer, urlMarks[1], urlMarks[1] + refUrlMarks[2]);
      } else if (urlMarks[0] + 2 < urlMarks[1] && urlMarks[1] == urlMarks[2]) {
        // [source] has an authority but no path: add a slash before [ref]
        buffer
            .append(_source, 0, urlMarks[1])
            .append('/')
            .append(_refHref);

        return removeDotSegments(buffer, urlMarks[1], urlMarks[1] + refUrlMarks[2] + 1);
      }

      // relative path: replace the last segment of the [source] path
      int thirdSlash = _source.lastIndexOf('/', urlMarks[2] - 1);
      int start = thirdSlash == -1 ? urlMarks[1] : thirdSlash + 1;

      buffer
          .append(_source, 0, start)
          .append(_refHref);
      return removeDotSegments(buffer, urlMarks[1], start + refUrlMarks[2]);
    }
  }

  /**
   * @param origin base URL
   * @param resolvableUrlStr reference to resolve against {@code origin}
   * @return {@linkplain Uri} of the resolved URL
   */
  public static Uri resolveUri(String origin, String resolvableUrlStr) {
    return Uri.parse(resolveUrlString(origin, resolvableUrlStr));
  }
}
