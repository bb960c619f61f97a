package unnamed;

import com.google.common.base.Strings;

/** Message templates of the precondition checks: each {@code %s} takes the next argument, the rest are appended. */
public final class StringFormats {
   private StringFormats() {
   }

   public static String format(String template, Object... args) {
      return Strings.lenientFormat(template, args);
   }
}
