/*
 * Serves an in-memory Gson JsonElement tree through the JsonReader streaming API, so code written
 * for JsonReader can consume a parsed tree. The stack holds tree nodes and iterators: beginObject
 * and beginArray push an iterator directly above its container, nextName pushes the entry's value,
 * peek pushes the next array element, and the next and end methods pop. pathIndices and pathNames
 * run parallel to the stack, are indexed by an iterator's slot, and feed getPath and error
 * messages. The superclass gets a reader that fails on use, so every token must come from the
 * overridden methods.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecryptor;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.io.Reader;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;

/**
 * Reads a tree of {@link JsonElement}s as a stream of JSON tokens.
 */
public final class ObjectTreeReader extends JsonReader {

    /**
     * Handed to the JsonReader constructor so that any path reaching the superclass's character
     * parsing fails with AssertionError instead of reading input.
     */
    public static final Reader THROWING_READER = new Reader() {
        @Override
        public void close() throws IOException {
            throw new AssertionError();
        }

        @Override
        public int read(char[] buffer, int offset, int count) throws IOException {
            throw new AssertionError();
        }
    };

    /**
     * Holds JsonElement nodes, iterators over an object's entry set or an array's elements, or
     * SENTINEL after close; an iterator always sits directly above the container it walks, which
     * peek relies on when it checks stack[stackSize - 2].
     */
    public Object[] stack;
    /**
     * At an object iterator's slot, the name most recently returned by nextName, read by getPath;
     * skipValue overwrites it with a marker string.
     */
    public String[] pathNames;

    /**
     * Number of live entries; zero means the whole tree has been consumed and peek reports
     * END_DOCUMENT.
     */
    public int stackSize = 0;

    /**
     * Placed alone on the stack by close so that any later peek, and therefore any read, fails
     * with IllegalStateException.
     */
    public static final Object SENTINEL = new Object();

    /**
     * Starts with room for 32 entries and the root as the only entry; pathIndices has already been
     * sized by its field initializer before this body runs.
     */
    public ObjectTreeReader(JsonElement root) {
        super(THROWING_READER);
        stack = new Object[32];
        pathNames = new String[32];
        push(root);
    }

    /**
     * Appends the current getPath result to a prefix string, for error messages and toString.
     */
    private String describeLocation() {
        String _prefix = StringDecryptor._se_v1("").intern();
        String _path = getPath();
        return _prefix + _path;
    }

    /**
     * Consumes the next object entry like nextName but pushes the key as a string JsonPrimitive
     * above the value, so the caller reads the name as an ordinary string value and then the value
     * itself; unlike nextName it records nothing in pathNames.
     */
    public void promoteNameToValue() throws IOException {
        expect(JsonToken.NAME);
        Iterator<?> iterator = (Iterator<?>) peekValue();
        Map.Entry<?, ?> entry = (Map.Entry<?, ?>) iterator.next();
        push(entry.getValue());
        push(new JsonPrimitive((String) entry.getKey()));
    }

    /**
     * At an array iterator's slot, the number of elements consumed, printed by getPath as [n];
     * every value-consuming method increments whichever slot is on top after its pop.
     */
    public int[] pathIndices = new int[32];

    /**
     * All three parallel arrays double together so a slot index stays valid in each; at 32 entries
     * the next push grows them to 64.
     */
    public final void push(Object newTop) {
        // grow all stacks together when full
        if (stackSize == stack.length) {
            int _expandBy = stackSize * 2;
            stack = Arrays.copyOf(stack, _expandBy);
            pathIndices = Arrays.copyOf(pathIndices, _expandBy);
            pathNames = Arrays.copyOf(pathNames, _expandBy);
        }
        stack[stackSize++] = newTop;
    }

    @Override
    public void endObject() throws IOException {
        expect(JsonToken.END_OBJECT);
        popValue(); // iterator
        popValue(); // object
        if (stackSize > 0) {
            // The container is gone, so the enclosing iterator's slot counts it as one consumed
            // element; when the root closes the stack is empty and nothing is counted.
            pathIndices[stackSize - 1]++;
        }
    }

    @Override
    public String getPath() {
        StringBuilder _buffer = new StringBuilder();
        _buffer.append('$');

        // Each container is followed by its iterator's slot once begun: a begun array adds
        // [index], a begun object adds a dot and the current name, and a container not yet begun
        // adds nothing. With stack [object, iterator, array, iterator, element], name items at
        // slot 1 and index 1 at slot 3, the result is $.items[1].
        for (int i = 0; i < stackSize; i++) {
            Object _current = stack[i];

            if (_current instanceof JsonArray) {
                // Moves past the iterator slot so it is not examined again as a node.
                i++;
                if (i < stackSize && stack[i] instanceof Iterator<?>) {
                    _buffer.append('[').append(pathIndices[i]).append(']');
                }
                continue;
            }

            if (_current instanceof JsonObject) {
                i++;
                if (i < stackSize && stack[i] instanceof Iterator<?>) {
                    _buffer.append('.');
                    if (pathNames[i] != null) {
                        _buffer.append(pathNames[i]);
                    }
                }
            }
        }

        return _buffer.toString();
    }

    @Override
    public boolean hasNext() throws IOException {
        // True for any token other than END_OBJECT or END_ARRAY; because peek pushes the next
        // array element, calling this inside an array already moves that element onto the stack.
        JsonToken _nextToken = peek();
        boolean _isBlockType = _nextToken != JsonToken.END_OBJECT;
        boolean _isBlockType2 = _nextToken != JsonToken.END_ARRAY;
        return _isBlockType && _isBlockType2;
    }

    @Override
    public void beginArray() throws IOException {
        expect(JsonToken.BEGIN_ARRAY);
        JsonArray array = (JsonArray) peekValue();
        push(array.iterator());
        // The iterator may reuse a slot still holding a count from an earlier container, so the
        // element index restarts at zero.
        pathIndices[stackSize - 1] = 0;
    }

    @Override
    public boolean nextBoolean() throws IOException {
        expect(JsonToken.BOOLEAN);
        // Popping exposes the enclosing iterator, whose slot is then incremented so getPath's
        // array index moves past this element.
        JsonPrimitive primitive = (JsonPrimitive) popValue();
        boolean _parsedVal = primitive.getAsBoolean();
        if (stackSize > 0) {
            pathIndices[stackSize - 1]++;
        }
        return _parsedVal;
    }

    @Override
    public double nextDouble() throws IOException {
        JsonToken _token = peek();
        boolean _matchesType = _token == JsonToken.NUMBER;
        // Numeric strings are accepted too; the primitive's own getAsDouble does the conversion.
        if (!_matchesType && _token != JsonToken.STRING) {
            String _prefix = StringDecryptor._se_v1("").intern();
            String _separator = StringDecryptor._se_v1("").intern();
            String _location = describeLocation();
            throw new IllegalStateException(_prefix + JsonToken.NUMBER + _separator + _token + _location);
        }

        // The value is only peeked until it passes the checks, so an exception leaves it on the
        // stack and the reader still positioned at it.
        JsonPrimitive primitive = (JsonPrimitive) peekValue();
        double _parsedVal = primitive.getAsDouble();
        boolean _isLenient = isLenient();
        // NaN and infinities are refused unless the reader is lenient.
        boolean _invalidNum = (!_isLenient) && (Double.isNaN(_parsedVal) || Double.isInfinite(_parsedVal));
        if (_invalidNum) {
            String _prefix = StringDecryptor._se_v1("").intern();
            String _errMsg = _prefix + _parsedVal;
            throw new NumberFormatException(_errMsg);
        }

        popValue();
        if (stackSize > 0) {
            pathIndices[stackSize - 1]++;
        }
        return _parsedVal;
    }

    @Override
    public void beginObject() throws IOException {
        expect(JsonToken.BEGIN_OBJECT);
        JsonObject node = (JsonObject) peekValue();
        push(node.entrySet().iterator());
    }

    @Override
    public int nextInt() throws IOException {
        JsonToken _expectedType = JsonToken.NUMBER;
        JsonToken _actualType = peek();
        boolean _isExpectedCompatible = _actualType == _expectedType;
        if (!_isExpectedCompatible && _actualType != JsonToken.STRING) {
            String _typePrefix = StringDecryptor._se_v1("").intern();
            String _typeDelimiter = StringDecryptor._se_v1("").intern();
            String _debugLocation = describeLocation();
            throw new IllegalStateException(_typePrefix + _expectedType + _typeDelimiter + _actualType + _debugLocation);
        }

        // Popped only after getAsInt returns, so a failed conversion leaves the value in place for
        // another read or skipValue.
        JsonPrimitive primitive = (JsonPrimitive) peekValue();
        int _convertedInt = primitive.getAsInt();
        popValue();
        if (stackSize > 0) {
            pathIndices[stackSize - 1]++;
        }
        return _convertedInt;
    }

    @Override
    public void close() throws IOException {
        // An empty stack would read as END_DOCUMENT, so a single SENTINEL is used instead to make
        // every later peek throw.
        stack = new Object[]{SENTINEL};
        stackSize = 1;
    }

    @Override
    public long nextLong() throws IOException {
        JsonToken _expectedType = JsonToken.NUMBER;
        JsonToken _actualType = peek();
        boolean _isExpectedCompatible = _actualType == _expectedType;
        if (!_isExpectedCompatible && _actualType != JsonToken.STRING) {
            String _typePrefix = StringDecryptor._se_v1("").intern();
            String _typeDelimiter = StringDecryptor._se_v1("").intern();
            String _debugLocation = describeLocation();
            throw new IllegalStateException(_typePrefix + _expectedType + _typeDelimiter + _actualType + _debugLocation);
        }

        JsonPrimitive primitive = (JsonPrimitive) peekValue();
        // Same order as nextInt: convert first, then pop and count the element.
        long _convertedLong = primitive.getAsLong();
        popValue();
        if (stackSize > 0) {
            pathIndices[stackSize - 1]++;
        }
        return _convertedLong;
    }

    @Override
    public String nextName() throws IOException {
        expect(JsonToken.NAME);
        Iterator<?> iterator = (Iterator<?>) peekValue();
        Map.Entry<?, ?> entry = (Map.Entry<?, ?>) iterator.next();
        String result = (String) entry.getKey();
        // Recorded at the iterator's slot before the value is pushed, so getPath shows this name
        // while the value is read; after nextName returns id inside the root object, getPath gives
        // $.id.
        pathNames[stackSize - 1] = result;
        push(entry.getValue());
        return result;
    }

    @Override
    public void nextNull() throws IOException {
        expect(JsonToken.NULL);
        popValue();
        if (stackSize > 0) {
            pathIndices[stackSize - 1]++;
        }
    }

    @Override
    public String nextString() throws IOException {
        JsonToken _expectedType = JsonToken.STRING;
        JsonToken _actualType = peek();
        boolean _isExpectedCompatible = _actualType == _expectedType;
        // Number tokens are accepted as well and come back in the string form produced by
        // getAsString.
        if (!_isExpectedCompatible && _actualType != JsonToken.NUMBER) {
            String _typePrefix = StringDecryptor._se_v1("").intern();
            String _typeDelimiter = StringDecryptor._se_v1("").intern();
            String _debugLocation = describeLocation();
            throw new IllegalStateException(_typePrefix + _expectedType + _typeDelimiter + _actualType + _debugLocation);
        }

        JsonPrimitive primitive = (JsonPrimitive) popValue();
        String _convertedString = primitive.getAsString();
        if (stackSize > 0) {
            pathIndices[stackSize - 1]++;
        }
        return _convertedString;
    }

    @Override
    public void endArray() throws IOException {
        expect(JsonToken.END_ARRAY);
        popValue(); // iterator
        popValue(); // array
        if (stackSize > 0) {
            pathIndices[stackSize - 1]++;
        }
    }

    @Override
    public JsonToken peek() throws IOException {
        if (stackSize == 0) {
            return JsonToken.END_DOCUMENT;
        }

        Object _o = peekValue();
        // An iterator on top means a container has been begun, and the container one slot below
        // tells object from array. Objects answer NAME while entries remain and leave the entry to
        // nextName. Arrays push the next element at once and report that element's token, so a
        // repeated peek sees the element itself, not the iterator.
        if (_o instanceof Iterator<?>) {
            boolean isObjectContext = stack[stackSize - 2] instanceof JsonObject;
            Iterator<?> iter = (Iterator<?>) _o;

            if (iter.hasNext()) {
                if (isObjectContext) {
                    return JsonToken.NAME;
                } else {
                    push(iter.next());
                    return peek();
                }
            }
            return isObjectContext ? JsonToken.END_OBJECT : JsonToken.END_ARRAY;
        }
        if (_o instanceof JsonObject) {
            return JsonToken.BEGIN_OBJECT;
        }
        if (_o instanceof JsonArray) {
            return JsonToken.BEGIN_ARRAY;
        }
        if (_o instanceof JsonPrimitive) {
            JsonPrimitive primitive = (JsonPrimitive) _o;
            if (primitive.isString()) {
                return JsonToken.STRING;
            } else if (primitive.isBoolean()) {
                return JsonToken.BOOLEAN;
            } else if (primitive.isNumber()) {
                return JsonToken.NUMBER;
            } else {
                throw new AssertionError();
            }
        }
        if (_o instanceof JsonNull) {
            return JsonToken.NULL;
        }
        // Only reached after close.
        if (_o == SENTINEL) {
            throw new IllegalStateException(StringDecryptor._se_v1("").intern());
        }
        throw new AssertionError();
    }

    @Override
    public String toString() {
        String _simpleName = getClass().getSimpleName();
        String _location = describeLocation();
        return _simpleName + _location;
    }

    @Override
    public void skipValue() throws IOException {
        JsonToken _peekedType = peek();
        String _emptyMarker = StringDecryptor._se_v1("").intern();
        boolean _isFieldName = _peekedType == JsonToken.NAME;
        // A pending name is skipped by consuming the entry, which leaves its value on top; the
        // recorded name one slot below is replaced by a marker string, and the value must still be
        // read or skipped.
        if (_isFieldName) {
            nextName();
            pathNames[stackSize - 2] = _emptyMarker;
        } else {
            // The top node is popped whole: an object or array not yet begun carries all its
            // children, so one pop skips the entire subtree.
            popValue();
            if (stackSize > 0) {
                pathNames[stackSize - 1] = _emptyMarker;
            }
        }
        if (stackSize > 0) {
            pathIndices[stackSize - 1]++;
        }
    }

    public final void expect(JsonToken expected) throws IOException {
        JsonToken _actual = peek();
        boolean _hasMismatch = _actual != expected;
        if (_hasMismatch) {
            String _prefix = StringDecryptor._se_v1("").intern();
            String _separator = StringDecryptor._se_v1("").intern();
            String _location = describeLocation();
            throw new IllegalStateException(_prefix + expected + _separator + peek() + _location);
        }
    }

    /**
     * Returns the current value as a {@link JsonElement} and skips past it.
     *
     * @return the current tree node
     */
    public JsonElement nextJsonElement() throws IOException {
        JsonToken _peekedToken = peek();
        // Names and end tokens have no single element to return, so only a token that starts a
        // value is accepted.
        boolean _isInvalidStart =
            (_peekedToken == JsonToken.NAME) ||
                (_peekedToken == JsonToken.END_ARRAY) ||
                (_peekedToken == JsonToken.END_OBJECT) ||
                (_peekedToken == JsonToken.END_DOCUMENT);
        if (_isInvalidStart) {
            String _prefix = StringDecryptor._se_v1("").intern();
            String _suffix = StringDecryptor._se_v1("").intern();
            throw new IllegalStateException(_prefix + _peekedToken + _suffix);
        }
        // The node is taken before skipValue pops it, so the subtree is returned as it is without
        // being walked token by token.
        JsonElement result = (JsonElement) peekValue();
        skipValue();
        return result;
    }

    public final Object peekValue() {
        return stack[stackSize - 1];
    }

    public final Object popValue() {
        // The slot is cleared so the array keeps no reference to popped nodes; with stackSize 0
        // the index becomes -1 and ArrayIndexOutOfBoundsException is thrown.
        Object result = stack[--stackSize];
        stack[stackSize] = null;
        return result;
    }
}
