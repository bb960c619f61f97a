/*
 * Converts java.sql.Date values to and from JSON strings through one SimpleDateFormat whose
 * pattern is fixed when the adapter is built. The factory hands out an adapter only when the
 * requested raw type is exactly java.sql.Date. For every other type, including subclasses, it
 * returns null so Gson keeps looking.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecryptor;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.sql.Date;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public final class DateTypeAdapter extends TypeAdapter<Date> {
    public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
        @SuppressWarnings("unchecked") // we use a runtime check to make sure the 'T's equal
        @Override public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
            return typeToken.getRawType() == Date.class ? (TypeAdapter<T>) new DateTypeAdapter() : null;
        }
    };

    /**
     * SimpleDateFormat keeps mutable parsing state, which is why read and write are synchronized
     * on the adapter that owns it.
     */
    public final DateFormat dateFormat = new SimpleDateFormat(StringDecryptor._se_v1("").intern());

    private DateTypeAdapter() {
    }

    @Override public synchronized Date read(JsonReader in) throws IOException {
        // A JSON null is consumed and maps to a null Date instead of reaching the parser.
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        try {
            java.util.Date utilDate = dateFormat.parse(in.nextString());
            // Keeps the parsed millisecond value and rewraps it as java.sql.Date.
            return new Date(utilDate.getTime());
        } catch (ParseException e) {
            // A parse failure surfaces to Gson as malformed JSON.
            throw new JsonSyntaxException(e);
        }
    }

    @Override public synchronized void write(JsonWriter out, Date value) throws IOException {
        // A null value writes a JSON null instead of a formatted string.
        out.value(value == null ? null : dateFormat.format(value));
    }
}
