/*
 * Describes a resource to read as a Uri plus a byte range (position and length, with -1 meaning
 * unknown), together with request details: a numeric type, an optional HTTP body and headers, a
 * key, bit flags and an opaque tag. Builder gathers the values, and build() passes them to the
 * full constructor. That constructor checks the range, turns an empty body into null and copies
 * the headers into an unmodifiable map. buildUpon() goes the other way and copies a spec back into
 * a Builder, while subrange() makes a narrower spec by moving position forward. The type name is
 * taken from getTypeName(int), which also feeds toString().
 */
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import apkmanager.stringen.v1.StringDecryptor;

import com.google.errorprone.annotations.CanIgnoreReturnValue;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import unnamed.Preconditions;
import unnamed.ModuleRegistry;

public final class DataSpec {

  public static final class Builder {

    public Uri uri;
    public long sourcePosition;
    public int type;
    public byte[] httpBody;
    public Map<String, String> httpRequestHeaders;
    public long position;
    public long length;
    public String key;
    public int flags;
    public Object tag;

    /**
     * These defaults are type 1, no headers and length -1 (unknown), with position left at 0, so a
     * builder that only has a uri set still passes the constructor's range checks.
     */
    public Builder() {
      type = 1;
      httpRequestHeaders = Collections.emptyMap();
      length = -1;
    }

    /**
     * Copies fields by reference, so the header map here is the spec's unmodifiable one; change
     * headers through setHttpRequestHeaders instead of editing this map.
     */
    public Builder(DataSpec dataSpec) {
      uri = dataSpec.uri;
      sourcePosition = dataSpec.sourcePosition;
      type = dataSpec.type;
      httpBody = dataSpec.httpBody;
      httpRequestHeaders = dataSpec.httpRequestHeaders;
      position = dataSpec.position;
      length = dataSpec.length;
      key = dataSpec.key;
      flags = dataSpec.flags;
      tag = dataSpec.tag;
    }

    @CanIgnoreReturnValue
    public Builder setUri(Uri uri) {
      this.uri = uri;
      return this;
    }

    @CanIgnoreReturnValue
    public Builder setUri(String uriString) {
      uri = Uri.parse(uriString);
      return this;
    }

    @CanIgnoreReturnValue
    public Builder setType(int type) {
      this.type = type;
      return this;
    }

    @CanIgnoreReturnValue
    public Builder setHttpBody(byte[] httpBody) {
      this.httpBody = httpBody;
      return this;
    }

    /**
     * The constructor copies this map at build time, so changes made to it after build() do not
     * reach the spec.
     */
    @CanIgnoreReturnValue
    public Builder setHttpRequestHeaders(Map<String, String> httpRequestHeaders) {
      this.httpRequestHeaders = httpRequestHeaders;
      return this;
    }

    @CanIgnoreReturnValue
    public Builder setPosition(long position) {
      this.position = position;
      return this;
    }

    @CanIgnoreReturnValue
    public Builder setLength(long length) {
      this.length = length;
      return this;
    }

    @CanIgnoreReturnValue
    public Builder setKey(String key) {
      this.key = key;
      return this;
    }

    @CanIgnoreReturnValue
    public Builder setFlags(int flags) {
      this.flags = flags;
      return this;
    }

    /**
     * Only uri is checked here; the position and length checks run in the constructor, so bad
     * values also fail at this call.
     */
    public DataSpec build() {
      Preconditions.checkNotNull(uri, StringDecryptor._se_v1("").intern());
      return new DataSpec(
          uri, sourcePosition, type, httpBody, httpRequestHeaders, position, length, key, flags, tag);
    }
  }

  static {
    // Runs once, when the class is initialized.
    ModuleRegistry.register(StringDecryptor._se_v1("").intern());
  }

  /**
   * Only types 1, 2 and 3 have names; any other value throws, and so do getTypeName() and
   * toString() on a spec holding such a type.
   */
  public static String getTypeName(int type) {
    switch (type) {
      case 1:
        return StringDecryptor._se_v1("").intern();
      case 2:
        return StringDecryptor._se_v1("").intern();
      case 3:
        return StringDecryptor._se_v1("").intern();
      default:
        throw new IllegalStateException();
    }
  }

  /**
   * Either positive or -1 for unknown; the constructor rejects 0.
   */
  public final long length;

  public final long position;

  /**
   * Set in the constructor to sourcePosition + position.
   */
  @Deprecated public final long absolutePosition;

  /**
   * An offset added to position to give absolutePosition. It may be negative as long as that sum
   * stays at or above zero.
   */
  public final long sourcePosition;

  public final int type;

  public final Uri uri;

  public final String key;

  /**
   * A bit mask tested by isFlagSet.
   */
  public final int flags;

  /**
   * Null when no body was given or when the given array was empty; a non-empty array is kept by
   * reference.
   */
  public final byte[] httpBody;
  public final Map<String, String> httpRequestHeaders;

  public final Object tag;

  /**
   * Covers the whole resource from offset 0, with an unknown length.
   */
  public DataSpec(Uri uri) {
    this(uri, 0, -1);
  }

  public DataSpec(
      Uri uri,
      long sourcePosition,
      int type,
      byte[] httpBody,
      Map<String, String> httpRequestHeaders,
      long position,
      long length,
      String key,
      int flags,
      Object tag) {
    // For example, sourcePosition 100 and position 20 give 120, and sourcePosition -10 with
    // position 20 gives 10, which passes the first check.
    long absolutePosition = sourcePosition + position;
    Preconditions.checkArgument(absolutePosition >= 0);
    Preconditions.checkArgument(position >= 0);
    // A length of -1 means the length is unknown.
    Preconditions.checkArgument(length > 0 || length == -1);
    this.uri = uri;
    this.sourcePosition = sourcePosition;
    this.type = type;
    // An empty array becomes null, so readers only need a null test to know there is no body.
    this.httpBody = (httpBody != null && httpBody.length != 0) ? httpBody : null;
    // Copies the caller's map so later edits to it cannot change this spec; a null map fails here
    // in the HashMap constructor.
    this.httpRequestHeaders = Collections.unmodifiableMap(new HashMap<>(httpRequestHeaders));
    this.position = position;
    this.absolutePosition = absolutePosition;
    this.length = length;
    this.key = key;
    this.flags = flags;
    this.tag = tag;
  }

  /**
   * Fills every other field with the same defaults that Builder uses.
   */
  public DataSpec(Uri uri, long position, long length) {
    this(
        uri,
        /* sourcePosition= */ 0,
        /* type= */ 1,
        /* httpBody= */ null,
        Collections.emptyMap(),
        position,
        length,
        /* key= */ null,
        /* flags= */ 0,
        /* tag= */ null);
  }

  public Builder buildUpon() {
    return new Builder(this);
  }

  public final String getTypeName() {
    return getTypeName(type);
  }

  /**
   * True only when every bit of flag is set. With flags 0b0110, flag 0b0010 gives true and flag
   * 0b0011 gives false; flag 0 always gives true.
   */
  public boolean isFlagSet(int flag) {
    return (flags & flag) == flag;
  }

  public DataSpec subrange(long offsetBytes) {
    // For a known length 100 and an offset of 30, the remaining length is 70; an unknown length
    // stays -1.
    long resultLength = length == -1 ? -1 : length - offsetBytes;
    return subrange(offsetBytes, resultLength);
  }

  public DataSpec subrange(long offsetBytes, long length) {
    // Returns the same instance when nothing would change. Otherwise the new spec shares the body
    // array, and its header map is copied again.
    if (offsetBytes == 0 && this.length == length) {
      return this;
    }

    // Only position moves and sourcePosition stays the same, so absolutePosition also grows by
    // offsetBytes.
    return new DataSpec(
        uri,
        sourcePosition,
        type,
        httpBody,
        httpRequestHeaders,
        position + offsetBytes,
        length,
        key,
        flags,
        tag);
  }

  @Override
  public String toString() {
    // Calls getTypeName(), so this throws for a type other than 1, 2 or 3.
    return StringDecryptor._se_v1("").intern()
        + getTypeName()
        + StringDecryptor._se_v1("").intern()
        + uri
        + StringDecryptor._se_v1("").intern()
        + position
        + StringDecryptor._se_v1("").intern()
        + length
        + StringDecryptor._se_v1("").intern()
        + key
        + StringDecryptor._se_v1("").intern()
        + flags
        + StringDecryptor._se_v1("").intern();
  }
}
