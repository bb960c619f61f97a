/*
 * Guard methods that throw IllegalArgumentException, IllegalStateException,
 * IndexOutOfBoundsException or NullPointerException when a condition fails, and otherwise return
 * normally or give back the checked index or reference. Message text is built only on the failure
 * path, through StringFormats.format with a template and arguments. The bad*Message helpers choose
 * the message by which bound was broken. The parameter and expression null checks send the name on
 * to checkNotNull as the message.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecryptor;

import com.google.errorprone.annotations.CanIgnoreReturnValue;

import java.util.Objects;

import javax.annotation.CheckForNull;

public final class Preconditions {
   /**
    * A negative index gets a message with desc and index; a negative size throws
    * IllegalArgumentException instead of returning text; otherwise the message carries desc, index
    * and size, for example index 5 with size 3.
    */
   public static String badElementIndexMessage(int index, int size, String desc) {
      if (index < 0) {
         return StringFormats.format(StringDecryptor._se_v1("").intern(), new Object[]{desc, index});
      } else if (size < 0) {
         throw new IllegalArgumentException((new StringBuilder(26)).append(StringDecryptor._se_v1("").intern()).append(size).toString());
      } else {
         return StringFormats.format(StringDecryptor._se_v1("").intern(), new Object[]{desc, index, size});
      }
   }

   /**
    * Has the same shape as badElementIndexMessage, but for positions, where an index equal to size
    * is allowed.
    */
   public static String badPositionMessage(int index, int size, String desc) {
      if (index < 0) {
         return StringFormats.format(StringDecryptor._se_v1("").intern(), new Object[]{desc, index});
      } else if (size < 0) {
         throw new IllegalArgumentException((new StringBuilder(26)).append(StringDecryptor._se_v1("").intern()).append(size).toString());
      } else {
         return StringFormats.format(StringDecryptor._se_v1("").intern(), new Object[]{desc, index, size});
      }
   }

   public static String badPositionIndexesMessage(int start, int end, int size) {
      // Start is tested first, then end; if both are within 0..size, the fault must be end <
      // start. For example, start 4, end 2, size 10 gives the message built from end and start,
      // while start 12 with size 10 reports on start.
      return start >= 0 && start <= size ? (end >= 0 && end <= size ? StringFormats.format(StringDecryptor._se_v1("").intern(), new Object[]{end, start}) : badPositionMessage(end, size, StringDecryptor._se_v1("").intern())) : badPositionMessage(start, size, StringDecryptor._se_v1("").intern());
   }

   public static void checkArgument(boolean expression) {
      if (!expression) {
         throw new IllegalArgumentException();
      }
   }

   /**
    * String.valueOf turns a null message into "null" rather than failing.
    */
   public static void checkArgument(boolean expression, @CheckForNull Object errorMessage) {
      if (!expression) {
         throw new IllegalArgumentException(String.valueOf(errorMessage));
      }
   }

   /**
    * Primitive overloads box their arguments only inside the failure branch, so a passing check
    * creates no array or boxes.
    */
   public static void checkArgument(boolean expression, String template, int arg) {
      if (!expression) {
         throw new IllegalArgumentException(StringFormats.format(template, new Object[]{arg}));
      }
   }

   public static void checkArgument(boolean expression, String template, int arg1, int arg2) {
      if (!expression) {
         throw new IllegalArgumentException(StringFormats.format(template, new Object[]{arg1, arg2}));
      }
   }

   public static void checkArgument(boolean expression, String template, long arg) {
      if (!expression) {
         throw new IllegalArgumentException(StringFormats.format(template, new Object[]{arg}));
      }
   }

   @CanIgnoreReturnValue
   public static int checkElementIndex(int index, int size) {
      return checkElementIndex(index, size, StringDecryptor._se_v1("").intern());
   }

   @CanIgnoreReturnValue
   public static int checkElementIndex(int index, int size, String desc) {
      // The valid range is 0 <= index < size, so size 0 rejects every index.
      if (index >= 0 && index < size) {
         return index;
      } else {
         throw new IndexOutOfBoundsException(badElementIndexMessage(index, size, desc));
      }
   }

   @CanIgnoreReturnValue
   public static <T> T checkNotNull(@CheckForNull T reference) {
      // Throws NullPointerException with no message.
      return Objects.requireNonNull(reference);
   }

   @CanIgnoreReturnValue
   public static <T> T checkNotNull(@CheckForNull T reference, @CheckForNull Object errorMessage) {
      if (reference == null) {
         throw new NullPointerException(String.valueOf(errorMessage));
      } else {
         return reference;
      }
   }

   public static void checkNotNullParameter(@CheckForNull Object value, String paramName) {
      checkNotNull(value, paramName);
   }

   public static void checkNotNullExpressionValue(@CheckForNull Object value, String expression) {
      checkNotNull(value, expression);
   }

   public static boolean areEqual(@CheckForNull Object first, @CheckForNull Object second) {
      return Objects.equals(first, second);
   }

   @CanIgnoreReturnValue
   public static int checkPositionIndex(int index, int size) {
      return checkPositionIndex(index, size, StringDecryptor._se_v1("").intern());
   }

   @CanIgnoreReturnValue
   public static int checkPositionIndex(int index, int size, String desc) {
      // Unlike an element index, index == size passes, because a position may sit after the last
      // element.
      if (index >= 0 && index <= size) {
         return index;
      } else {
         throw new IndexOutOfBoundsException(badPositionMessage(index, size, desc));
      }
   }

   public static void checkPositionIndexes(int start, int end, int size) {
      // An empty range passes: start 3, end 3, size 3 does not throw.
      if (start < 0 || end < start || end > size) {
         throw new IndexOutOfBoundsException(badPositionIndexesMessage(start, end, size));
      }
   }

   public static void checkState(boolean expression) {
      if (!expression) {
         throw new IllegalStateException();
      }
   }

   public static void checkState(boolean expression, @CheckForNull Object errorMessage) {
      if (!expression) {
         throw new IllegalStateException(String.valueOf(errorMessage));
      }
   }

   public static void checkState(boolean expression, String template, int arg) {
      if (!expression) {
         throw new IllegalStateException(StringFormats.format(template, new Object[]{arg}));
      }
   }

   public static void checkState(boolean expression, String template, @CheckForNull Object arg) {
      if (!expression) {
         throw new IllegalStateException(StringFormats.format(template, new Object[]{arg}));
      }
   }
}
