package unnamed;

import apkmanager.stringen.v1.StringDecryptor;

import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class DateTypeAdapter2<T extends Date> extends ch1<T> {

    public final DateAdapterFactory<T> adapter;

    public final List<DateFormat> formats = new ArrayList();

    public static abstract class DateAdapterFactory<T extends Date> {

        public final Class<T> dateClass;

        public DateAdapterFactory (Class<T> dateClass) {
            this.dateClass = dateClass;
        }

        public abstract T adapt(Date date);

        public final dh1 forStyle(int style, int dateStyle) {
            return createAdapter(new DateTypeAdapter2<T>(this, style, dateStyle));
        }

        public final dh1 forPattern(String pattern) {
            return createAdapter(new DateTypeAdapter2<T>(this, pattern));
        }

        public final dh1 createAdapter(final DateTypeAdapter2<T> dateTypeAdapter) {
            return fh1.a(dateClass, dateTypeAdapter);
        }

        public static final DateAdapterFactory<Date> IDENTITY = new DateAdapterFactory<Date>(Date.class) {
            @Override
            public Date adapt(Date date) {
                return date;
            }
        };
    }

    private DateTypeAdapter2(DateAdapterFactory<T> dateAdapterFactory, int datePattern, int timePattern) {
        adapter = a.b(dateAdapterFactory);
        formats.add(DateFormat.getDateTimeInstance(datePattern, timePattern, Locale.US));
        if (!Locale.getDefault().equals(Locale.US)) {
            formats.add(DateFormat.getDateTimeInstance(datePattern, timePattern));
        }
        if (sf0.e()) {
            formats.add(ey0.c(datePattern, timePattern));
        }
    }

    private DateTypeAdapter2(DateAdapterFactory<T> dateAdapterFactory, String datePattern) {
        adapter = a.b(dateAdapterFactory);
        formats.add(new SimpleDateFormat(datePattern, Locale.US));
        if (!Locale.getDefault().equals(Locale.US)) {
            formats.add(new SimpleDateFormat(datePattern));
        }
    }

    @Override
    public T c(qg0 in) throws IOException {
        if (in.k0() == JsonToken.NULL) {
            in.g0();
            return null;
        } else {
            Date date = parse(in.i0());
            return adapter.adapt(date);
        }
    }

    @Override
    public void e(yg0 out, Date value) throws IOException {
        if (value == null) {
            out.V();
            return;
        }
        synchronized (formats) {
            DateFormat dateFormat = formats.get(0);
            out.l0(dateFormat.format(value));
        }
    }

    @Override
    public String toString() {
        DateFormat defaultFormat = formats.get(0);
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
                    return format.parse(value);
                } catch (ParseException e) {
                }
            }
        }

        try {
            return hc0.c(value, new ParsePosition(0));
        } catch (ParseException e) {
            throw new JsonSyntaxException(value, e);
        }
    }
}
