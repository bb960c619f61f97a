/*
 * A Gson type adapter that writes dates with its first configured format and reads them by trying
 * every configured format in turn, then ISO 8601, before failing with JsonSyntaxException.
 * DateAdapterFactory turns a style or pattern into a TypeAdapterFactory bound to its date class,
 * and its adapt converts each parsed Date to that class. The format list is shared state, locked
 * around every format and parse because DateFormat instances keep mutable state.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecryptor;

import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.$Gson$Preconditions;
import com.google.gson.internal.JavaVersion;
import com.google.gson.internal.PreJava9DateFormatProvider;
import com.google.gson.internal.bind.TypeAdapters;
import com.google.gson.internal.bind.util.ISO8601Utils;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class DefaultDateTypeAdapter<T extends Date> extends TypeAdapter<T> {

    /**
     * Converts each parsed Date to T in read.
     */
    public final DateAdapterFactory<T> adapter;

    /**
     * Order matters: index 0, the US-locale format, is used for writing and toString; later
     * entries serve only as parse fallbacks.
     */
    public final List<DateFormat> formats = new ArrayList();

    public static abstract class DateAdapterFactory<T extends Date> {

        public final Class<T> dateClass;

        public DateAdapterFactory (Class<T> dateClass) {
            this.dateClass = dateClass;
        }

        /**
         * Converts a parsed Date to the factory's date class; IDENTITY returns it unchanged.
         */
        public abstract T adapt(Date date);

        public final TypeAdapterFactory forStyle(int style, int dateStyle) {
            return createAdapter(new DefaultDateTypeAdapter<T>(this, style, dateStyle));
        }

        public final TypeAdapterFactory forPattern(String pattern) {
            return createAdapter(new DefaultDateTypeAdapter<T>(this, pattern));
        }

        public final TypeAdapterFactory createAdapter(final DefaultDateTypeAdapter<T> dateTypeAdapter) {
            // The factory serves exactly dateClass, not its subclasses.
            return TypeAdapters.newFactory(dateClass, dateTypeAdapter);
        }

        public static final DateAdapterFactory<Date> IDENTITY = new DateAdapterFactory<Date>(Date.class) {
            @Override
            public Date adapt(Date date) {
                return date;
            }
        };
    }

    private DefaultDateTypeAdapter(DateAdapterFactory<T> dateAdapterFactory, int datePattern, int timePattern) {
        adapter = $Gson$Preconditions.checkNotNull(dateAdapterFactory);
        // The US-locale format comes first, so written output does not depend on the device
        // locale.
        formats.add(DateFormat.getDateTimeInstance(datePattern, timePattern, Locale.US));
        // The default-locale format is added only when it differs from US, which avoids a
        // duplicate parse attempt.
        if (!Locale.getDefault().equals(Locale.US)) {
            formats.add(DateFormat.getDateTimeInstance(datePattern, timePattern));
        }
        // On Java 9 or later, a pre-Java 9 US date-time format is added as one more parse
        // fallback.
        if (JavaVersion.isJava9OrLater()) {
            formats.add(PreJava9DateFormatProvider.getUsDateTimeFormat(datePattern, timePattern));
        }
    }

    private DefaultDateTypeAdapter(DateAdapterFactory<T> dateAdapterFactory, String datePattern) {
        adapter = $Gson$Preconditions.checkNotNull(dateAdapterFactory);
        formats.add(new SimpleDateFormat(datePattern, Locale.US));
        if (!Locale.getDefault().equals(Locale.US)) {
            formats.add(new SimpleDateFormat(datePattern));
        }
    }

    @Override
    public T read(JsonReader in) throws IOException {
        // A JSON null is consumed and read as null without reaching adapt.
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        } else {
            Date date = parse(in.nextString());
            return adapter.adapt(date);
        }
    }

    @Override
    public void write(JsonWriter out, Date value) throws IOException {
        if (value == null) {
            out.nullValue();
            return;
        }
        // Locks the list because a DateFormat instance must not be used by two threads at once.
        synchronized (formats) {
            DateFormat dateFormat = formats.get(0);
            out.value(dateFormat.format(value));
        }
    }

    @Override
    public String toString() {
        DateFormat defaultFormat = formats.get(0);
        // Describes the adapter by the first format's pattern when it has one, otherwise by its
        // class name.
        if (defaultFormat instanceof SimpleDateFormat) {
            return StringDecryptor.decrypt("").intern() + ((SimpleDateFormat) defaultFormat).toPattern() + "";
        } else {
            return StringDecryptor.decrypt("").intern()
                    + defaultFormat.getClass().getSimpleName() + "";
        }
    }

    // Tries each configured format, then falls back to the ISO 8601 parser.
    public Date parse(String value) {
        synchronized (formats) {
            for (DateFormat format : formats) {
                try {
                    // The first format that parses wins; a ParseException just moves on to the
                    // next format.
                    return format.parse(value);
                } catch (ParseException e) {
                }
            }
        }

        try {
            // Last resort, run outside the lock because it uses none of the shared formats.
            return ISO8601Utils.parse(value, new ParsePosition(0));
        } catch (ParseException e) {
            // When every parser fails, the error carries the input text and the ISO parse failure
            // as its cause.
            throw new JsonSyntaxException(value, e);
        }
    }
}
