/*
 * Fetches a device advertising identifier through one vendor-specific mechanism, which is chosen
 * once from the device manufacturer when the class loads. Providers reach the id in one of three
 * ways: binding to a vendor service and sending a raw Binder transaction, querying a content
 * provider, or reflectively calling a method on a platform class. The static isSupported and
 * getOaid route every call through that one provider using appContext, and getOaid also requires
 * initialized to be true. Service-based providers return nothing until bindProvider has produced a
 * proxy. Once a non-empty id is cached in a static field, later calls return it without contacting
 * the source again.
 */
package com.getui.gtc.dim.device;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DeviceIdManager {

  public interface IdListener {}

  /**
   * Contract shared by every mechanism; providers that need no connection return true from
   * bindProvider without doing anything.
   */
  public interface IdProvider {

    boolean bindProvider(Context context);

    boolean isSupported(Context context);

    String getOaid(Context context);
  }

  public static class BaseIdProvider implements IdProvider {

    /**
     * These statics are shared by every BaseIdProvider subclass and instance, so a support result
     * or id cached by one of them is seen by all.
     */
    private static String cachedId;
    private static boolean supported = false;
    private static boolean checked = false;
    /**
     * Single-count latch shared by all connections: once the first onServiceConnected counts it
     * down, every later await returns at once.
     */
    private static final CountDownLatch latch = new CountDownLatch(1);
    private String packageName = "";
    private String serviceName = "";
    private String action = "";
    private String interfaceName = "";
    private IdServiceConnection connection = null;

    /**
     * An empty serviceName makes bindProvider target the package only, and an empty action leaves
     * the intent without an action.
     */
    public BaseIdProvider(
        String packageName, String serviceName, String action, String interfaceName) {
      this.packageName = packageName;
      this.serviceName = serviceName;
      this.action = action;
      this.interfaceName = interfaceName;
    }

    @Override
    public boolean isSupported(Context context) {
      if (checked) {
        return supported;
      }
      boolean result = false;
      if (context != null && !TextUtils.isEmpty(packageName)) {
        PackageInfo pkgInfo;
        try {
          pkgInfo = context.getPackageManager().getPackageInfo(packageName, 0);
          // On API 28+ the result is returned without being cached
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return pkgInfo != null && pkgInfo.getLongVersionCode() >= 1;
          }
        } catch (Throwable t) {
          return false;
        }
        // On older platforms a positive versionCode is taken to mean the package is installed; any
        // other outcome caches false.
        if (pkgInfo != null && pkgInfo.versionCode > 0) {
          result = true;
        }
      }
      supported = result;
      checked = true;
      return supported;
    }

    @Override
    public String getOaid(Context context) {
      // Nothing is fetched until bindProvider has set connection.proxy. A failed transaction
      // yields "", which leaves cachedId empty, so the next call tries again.
      if (TextUtils.isEmpty(cachedId) && connection != null && connection.proxy != null) {
        try {
          cachedId =
              connection.proxy.transactString(
                  getPackageName(context), getSignatureMd5(context), getExtra(), getType());
          // The service is unbound only after a non-empty id arrives; from then on cachedId
          // answers every call.
          if (!TextUtils.isEmpty(cachedId) && connection != null) {
            context.unbindService(connection);
          }
        } catch (Throwable ignore) {
        }
      }
      return cachedId;
    }

    /**
     * Used as the Binder transaction code in transactString; some subclasses override it to return
     * 2.
     */
    public int getType() {
      return 1;
    }

    /**
     * These null defaults mean transactString writes no string for them, because it skips empty
     * arguments.
     */
    public String getExtra() {
      return null;
    }

    public String getSignatureMd5(Context context) {
      return null;
    }

    public String getPackageName(Context context) {
      return null;
    }

    @Override
    public boolean bindProvider(Context context) {
      if (context == null || TextUtils.isEmpty(packageName)) {
        return false;
      }

      // The connection is reused, so once a proxy exists, bindAndWait returns true without binding
      // again.
      if (connection == null) {
        connection = new IdServiceConnection(interfaceName, latch);
      }
      Intent intent = new Intent();
      if (TextUtils.isEmpty(serviceName)) {
        intent.setPackage(packageName);
      } else {
        intent.setComponent(new ComponentName(packageName, serviceName));
      }
      if (!TextUtils.isEmpty(action)) {
        intent.setAction(action);
      }
      // Returns the bindService result, which can be true even when the service failed to connect
      // within the wait and proxy is still null.
      return connection.bindAndWait(context, intent);
    }
  }

  public static final class CursorIdProvider extends ContentProviderIdProvider {
    public CursorIdProvider() {
      super(
          StringDecryptor._se_v1("").intern(), "");
    }

    @Override
    public final boolean isSupported(Context context) {
      // When the base provider check fails, a second query decides support. A non-empty column
      // value must equal an expected string, and an empty value returns false without marking the
      // result as checked.
      if (!super.isSupported(context)) {
        Uri uri = Uri.parse(StringDecryptor._se_v1("").intern());
        Cursor cursor = null;
        try {
          // The single-element array is passed as selectionArgs, with no projection, selection or
          // sort order.
          cursor =
              context
                  .getContentResolver()
                  .query(
                      uri,
                      null,
                      null,
                      new String[] {StringDecryptor._se_v1("").intern()},
                      null);
          if (cursor == null) {
            return false;
          } else {
            cursor.moveToFirst();
            int index = cursor.getColumnIndex(StringDecryptor._se_v1("").intern());
            if (index >= 0) {
              String result = cursor.getString(index);
              if (TextUtils.isEmpty(result)) {
                return false;
              }
              supported = StringDecryptor._se_v1("").intern().equals(result);
            } else {
              supported = false;
            }
          }
        } catch (Throwable t) {
          supported = false;
          return false;
        }
      } else {
        supported = true;
      }
      checked = true;
      return supported;
    }

    @Override
    public final String getOaid(Context context) {
      // Sets the column the inherited getOaid query asks for before delegating to it.
      projection = new String[] {StringDecryptor._se_v1("").intern()};
      return super.getOaid(context);
    }
  }

  /**
   * Turns the asynchronous service callback into a blocking call: bindAndWait binds, waits on the
   * latch, then wraps whatever binder has arrived.
   */
  public static final class IdServiceConnection implements ServiceConnection {

    private String descriptor;
    private IBinder binder;
    private CountDownLatch latch;
    public IdServiceProxy proxy = null;

    public IdServiceConnection(String descriptor, CountDownLatch getCertLatch) {
      this.descriptor = descriptor;
      this.latch = getCertLatch;
    }

    public final boolean bindAndWait(Context context, Intent intent) {
      if (context == null) {
        return false;
      }
      if (proxy != null) {
        return true;
      }
      try {
        boolean success = context.bindService(intent, this, Context.BIND_AUTO_CREATE);
        // Waits at most one second. If the service has not connected by then, binder is still
        // null, asInterface returns null and proxy stays unset.
        latch.await(1, TimeUnit.SECONDS);
        proxy = IdServiceProxy.asInterface(binder, descriptor);
        return success;
      } catch (Throwable ignore) {
      }
      return false;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
      try {
        binder = service;
        latch.countDown();
      } catch (Throwable ignore) {
      }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
      // Clearing proxy lets the next bindAndWait bind again instead of returning early.
      proxy = null;
      binder = null;
    }
  }

  public static final class IdServiceProxy implements IInterface {
    private IBinder remote;
    private String descriptor;

    private IdServiceProxy(IBinder remote, String descriptor) {
      this.remote = remote;
      this.descriptor = descriptor;
    }

    public static IdServiceProxy asInterface(IBinder remote, String descriptor) {
      if (remote == null) {
        return null;
      }
      // A binder in the same process can hand back a local object, which is reused only if it is
      // already an IdServiceProxy; otherwise the remote binder is wrapped.
      IInterface iInterface = remote.queryLocalInterface(descriptor);
      if (iInterface != null && iInterface instanceof IdServiceProxy) {
        return (IdServiceProxy) iInterface;
      }
      return new IdServiceProxy(remote, descriptor);
    }

    /**
     * Writes the interface token, then only the non-empty strings in order, so a skipped argument
     * shifts every later one forward in the parcel. It returns "" on any failure.
     */
    public final String transactString(String pkg, String signature, String extra, int type) {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      try {
        data.writeInterfaceToken(descriptor);
        if (!TextUtils.isEmpty(pkg)) {
          data.writeString(pkg);
        }
        if (!TextUtils.isEmpty(signature)) {
          data.writeString(signature);
        }
        if (!TextUtils.isEmpty(extra)) {
          data.writeString(extra);
        }
        remote.transact(type, data, reply, 0);
        // Rethrows any exception the remote side wrote into the reply; this lands in the catch,
        // which makes the call return "".
        reply.readException();
        return reply.readString();
      } catch (Throwable ignore) {
        // The parcels are recycled only when the transaction fails
        try {
          data.recycle();
          reply.recycle();
        } catch (Exception ignoreRecycle) {
        }
      }
      return "";
    }

    @Override
    public final IBinder asBinder() {
      return remote;
    }
  }

  public static class ContentProviderIdProvider implements IdProvider {

    /**
     * authority is used both to check that the provider resolves and to build the query URI.
     */
    private String authority = "";
    private String path = "";
    /**
     * Static, so CursorIdProvider and ContentVendorProvider share one cached id, and supported is
     * shared the same way. checked is per instance.
     */
    private static String cachedId;
    public static boolean supported = false;
    public boolean checked = false;
    public String[] projection;

    public ContentProviderIdProvider(String authority, String path) {
      this.authority = authority;
      this.path = path;
    }

    @Override
    public boolean isSupported(Context context) {
      if (checked) {
        return supported;
      }
      // A null context returns false without setting checked, so a later call with a context still
      // runs the check.
      if (context == null) {
        return false;
      } else {
        try {
          PackageManager pkgManager = context.getPackageManager();
          supported = pkgManager != null && pkgManager.resolveContentProvider(authority, 0) != null;
        } catch (Throwable t) {
          supported = false;
        }
        checked = true;
      }
      return supported;
    }

    @Override
    public String getOaid(Context context) {
      if (TextUtils.isEmpty(cachedId)) {
        // The URI is built from a prefix, the authority, a separator and the path.
        Uri uri =
            Uri.parse(
                StringDecryptor._se_v1("").intern()
                    + authority
                    + StringDecryptor._se_v1("").intern()
                    + path);
        Cursor cursor = null;
        try {
          cursor = context.getContentResolver().query(uri, null, null, projection, null);
          if (cursor != null) {
            // On an empty cursor or a missing column, getColumnIndex gives -1 or moveToFirst
            // fails, getString throws, and the catch leaves cachedId null.
            cursor.moveToFirst();
            cachedId =
                cursor.getString(cursor.getColumnIndex(StringDecryptor._se_v1("").intern()));
          }
        } catch (Throwable t) {
          cachedId = null;
        } finally {
          if (cursor != null) {
            cursor.close();
          }
        }
      }
      return cachedId;
    }

    @Override
    public final boolean bindProvider(Context context) {
      // Content providers need no binding, so this always reports success.
      return true;
    }
  }

  public static final class ContentVendorProvider extends ContentProviderIdProvider {
    public ContentVendorProvider() {
      super(
          StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
    }
  }

  /**
   * A null action makes bindProvider send an intent with only an explicit component.
   */
  public static final class DefaultVendorProvider extends BaseIdProvider {
    public DefaultVendorProvider() {
      super(
          StringDecryptor._se_v1("").intern(),
          StringDecryptor._se_v1("").intern(),
          null,
          StringDecryptor._se_v1("").intern());
    }
  }

  public static final class LegacyVendorProvider extends BaseIdProvider {
    public LegacyVendorProvider() {
      super(
          StringDecryptor._se_v1("").intern(),
          StringDecryptor._se_v1("").intern(),
          null,
          StringDecryptor._se_v1("").intern());
    }
  }

  /**
   * A null service name makes bindProvider target the package with an action instead of a named
   * component.
   */
  public static final class NullAuthorityProvider extends BaseIdProvider {
    public NullAuthorityProvider() {
      super(
          StringDecryptor._se_v1("").intern(),
          null,
          StringDecryptor._se_v1("").intern(),
          StringDecryptor._se_v1("").intern());
    }
  }

  public static final class ReflectionIdProvider implements IdProvider {

    /**
     * Set only by isSupported, so getOaid called before a successful isSupported fails on the null
     * class and returns null.
     */
    private Class clazz = null;
    private static String cachedId;

    @Override
    @SuppressLint("PrivateApi")
    public final boolean isSupported(Context context) {
      try {
        clazz =
            Class.forName(StringDecryptor._se_v1("").intern());
        return true;
      } catch (Throwable ignore) {
      }
      return false;
    }

    @Override
    public final String getOaid(Context context) {
      if (TextUtils.isEmpty(cachedId)) {
        try {
          Object instance = clazz.newInstance();
          Method method = clazz.getMethod(StringDecryptor._se_v1("").intern(), Context.class);
          // Objects.toString maps a null return to null rather than the string "null", which keeps
          // the empty-check retry working.
          cachedId = Objects.toString(method.invoke(instance, context), null);
        } catch (Throwable t) {
          cachedId = null;
        }
      }
      return cachedId;
    }

    @Override
    public final boolean bindProvider(Context context) {
      return true;
    }
  }

  public static final class SecondaryVendorProvider extends BaseIdProvider {
    public SecondaryVendorProvider() {
      super(
          StringDecryptor._se_v1("").intern(),
          StringDecryptor._se_v1("").intern(),
          null,
          StringDecryptor._se_v1("").intern());
    }

    @Override
    public final int getType() {
      return 2;
    }
  }

  public static final class SignatureIdProvider extends BaseIdProvider {
    /**
     * Both values are computed once and reused; they fill the package and signature arguments of
     * the transaction.
     */
    private String cachedSignature;
    private String appPackageName;

    public SignatureIdProvider() {
      super(
          StringDecryptor._se_v1("").intern(),
          StringDecryptor._se_v1("").intern(),
          StringDecryptor._se_v1("").intern(),
          StringDecryptor._se_v1("").intern());
    }

    @Override
    public final String getExtra() {
      return StringDecryptor._se_v1("").intern();
    }

    @Override
    public final String getPackageName(Context context) {
      if (TextUtils.isEmpty(appPackageName)) {
        appPackageName = context.getPackageName();
      }
      return appPackageName;
    }

    @SuppressLint("PackageManagerGetSignatures")
    @Override
    public final String getSignatureMd5(Context context) {
      if (TextUtils.isEmpty(cachedSignature)) {
        try {
          appPackageName = getPackageName(context);
          PackageInfo packageInfo =
              context.getPackageManager().getPackageInfo(appPackageName, PackageManager.GET_SIGNATURES);
          Signature[] signs = packageInfo.signatures;
          if (signs != null && signs.length > 0) {
            // Only the first signature is hashed, using the digest algorithm named by the
            // decrypted string.
            byte[] signatureBytes = signs[0].toByteArray();
            byte[] digestBytes =
                MessageDigest.getInstance(StringDecryptor._se_v1("").intern())
                    .digest(signatureBytes);
            StringBuilder hexString = new StringBuilder();
            for (byte b : digestBytes) {
              // OR-ing 256 forces three hex digits so that dropping the first keeps a leading
              // zero: byte 0x0A gives 0x10A, which becomes "10a" and then "0a"; byte -1 gives
              // 0x1FF, which becomes "1ff" and then "ff".
              hexString.append(Integer.toHexString(255 & b | 256).substring(1, 3));
            }
            cachedSignature = hexString.toString();
          }
        } catch (Throwable ignore) {
        }
      }
      // Returns null if the package has no signatures or the lookup throws, and a later call then
      // retries.
      return cachedSignature;
    }
  }

  public static final class ThirdVendorProvider extends BaseIdProvider {
    public ThirdVendorProvider() {
      super(
          StringDecryptor._se_v1("").intern(),
          StringDecryptor._se_v1("").intern(),
          StringDecryptor._se_v1("").intern(),
          StringDecryptor._se_v1("").intern());
    }

    /**
     * Transaction code 2 instead of the base value of 1.
     */
    @Override
    public final int getType() {
      return 2;
    }
  }

  public static ThreadPoolExecutor executor = null;

  public static final IdProvider provider;

  // Picks the vendor-specific provider from the device manufacturer
  static {
    // toUpperCase uses the default locale, so the comparison strings must match its output.
    String brand = Build.MANUFACTURER.toUpperCase();
    int index = -1;
    // A hash match only narrows the candidates; the equals check confirms the exact name, since
    // different strings can share a hash.
    switch (brand.hashCode()) {
      case -2053026509:
        if (brand.equals(StringDecryptor._se_v1("").intern())) {
          index = 0;
        }
        break;
      case -1712043046:
        if (brand.equals(StringDecryptor._se_v1("").intern())) {
          index = 1;
        }
        break;
      case -1706170181:
        if (brand.equals(StringDecryptor._se_v1("").intern())) {
          index = 2;
        }
        break;
      case -1134767290:
        if (brand.equals(StringDecryptor._se_v1("").intern())) {
          index = 3;
        }
        break;
      case 89198:
        if (brand.equals(StringDecryptor._se_v1("").intern())) {
          index = 4;
        }
        break;
      case 2018896:
        if (brand.equals(StringDecryptor._se_v1("").intern())) {
          index = 5;
        }
        break;
      case 2255112:
        if (brand.equals(StringDecryptor._se_v1("").intern())) {
          index = 6;
        }
        break;
      case 2432928:
        if (brand.equals(StringDecryptor._se_v1("").intern())) {
          index = 7;
        }
        break;
      case 2634924:
        if (brand.equals(StringDecryptor._se_v1("").intern())) {
          index = 8;
        }
        break;
      case 68924490:
        if (brand.equals(StringDecryptor._se_v1("").intern())) {
          index = 9;
        }
        break;
      case 73239724:
        if (brand.equals(StringDecryptor._se_v1("").intern())) {
          index = 10;
        }
        break;
      case 77852109:
        if (brand.equals(StringDecryptor._se_v1("").intern())) {
          index = 11;
        }
        break;
      case 1670208650:
        if (brand.equals(StringDecryptor._se_v1("").intern())) {
          index = 12;
        }
        break;
      case 1972178256:
        if (brand.equals(StringDecryptor._se_v1("").intern())) {
          index = 13;
        }
        break;
      case 2141820391:
        if (brand.equals(StringDecryptor._se_v1("").intern())) {
          index = 14;
        }
        break;
      default:
        break;
    }
    // Several manufacturers share a provider class; each index maps to exactly one provider.
    switch (index) {
      case 0:
      case 4:
        provider = new DefaultVendorProvider();
        break;
      case 1:
        provider = new LegacyVendorProvider();
        break;
      case 2:
      case 3:
      case 11:
        provider = new ReflectionIdProvider();
        break;
      case 5:
        provider = new ThirdVendorProvider();
        break;
      case 6:
      case 8:
        provider = new ContentVendorProvider();
        break;
      case 7:
        provider = new SignatureIdProvider();
        break;
      case 9:
      case 13:
      case 14:
        provider = new NullAuthorityProvider();
        break;
      case 10:
        provider = new CursorIdProvider();
        break;
      case 12:
        provider = new SecondaryVendorProvider();
        break;
      // An unmatched manufacturer leaves provider null, so the static isSupported returns false
      // and getOaid returns null.
      default:
        provider = null;
    }
  }

  public static boolean initialized = false;

  public static boolean useFallback = false;

  public static Context appContext;

  private IdListener listener = null;

  private volatile static DeviceIdManager sInstance;

  public DeviceIdManager() {}

  /**
   * Double-checked locking on the volatile field creates at most one instance even under
   * concurrent first calls.
   */
  public static DeviceIdManager getInstance() {
    if (sInstance == null) {
      synchronized (DeviceIdManager.class) {
        if (sInstance == null) {
          sInstance = new DeviceIdManager();
        }
      }
    }
    return sInstance;
  }

  public static boolean isSupported() {
    try {
      // Any Throwable from the provider is swallowed and reported as unsupported.
      if (appContext != null && provider != null) {
        return provider.isSupported(appContext);
      }
    } catch (Throwable ignore) {
    }
    return false;
  }

  public static String getOaid() {
    try {
      // Unlike isSupported, this also requires initialized, so it returns null until that flag is
      // set elsewhere.
      if (appContext != null && provider != null && initialized) {
        return provider.getOaid(appContext);
      }
    } catch (Throwable ignore) {
    }
    return null;
  }
}
