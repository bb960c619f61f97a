/*
 * Pairs a ViewModelBase subclass with a function that builds it from CreationArgs.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecryptor;

import java.util.function.Function;

public final class TypedFactory<T extends ViewModelBase> {
  public final Class<T> type;
  public final Function<CreationArgs, T> factory;

  public TypedFactory(Class<T> type, Function<? super CreationArgs, ? extends T> factory) {
    Preconditions.checkNotNull(type, StringDecryptor.decrypt("").intern());
    Preconditions.checkNotNull(factory, StringDecryptor.decrypt("").intern());

    this.type = type;
    // The cast holds because a function taking any supertype of CreationArgs and returning a
    // subtype of T works as one from CreationArgs to T.
    this.factory = (Function<CreationArgs, T>) factory;
  }

  public Class<T> getType() {
    return type;
  }

  public Function<CreationArgs, T> getFactory() {
    return factory;
  }
}
