/*
 * Static helpers for an Android app: reflective calls into the telephony service with a slot
 * index, a tagged byte format for Parcelable, Parcelable-list and Serializable objects, network
 * and permission checks, whole-file byte I/O, shell commands, and a lookup of one field of a
 * command's output by IP. serialize puts a one-byte tag (1 for Parcel, 0 for Java serialization)
 * in front of the payload, and deserialize dispatches on that tag, so the two must change
 * together. Most methods catch Throwable, log it through DimLogger and return a default such as
 * null, false or an empty string. aliasMap is filled once at class load and only read by
 * resolveAlias.
 */
package com.getui.gtc.dim.d;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Parcel;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.annotation.MutableMethod;
import unnamed.IoUtils2;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DeviceUtil {
    /**
     * Prefix-to-value table built in an instance initializer; in each group several keys share one
     * value. HashMap iteration order is not insertion order, so if two keys are both prefixes of
     * an input, which value resolveAlias returns follows hash order, not the order written here.
     */
    private static final Map<String, String> aliasMap = new HashMap<String, String>(){{
        String key;
        String value;

        key = StringDecryptor._se_v1("").intern();
        value = StringDecryptor._se_v1("").intern();
        put(key, value);
        put(StringDecryptor._se_v1("").intern(), value);
        put(StringDecryptor._se_v1("").intern(), value);
        put(StringDecryptor._se_v1("").intern(), value);

        key = StringDecryptor._se_v1("").intern();
        value = StringDecryptor._se_v1("").intern();
        put(key, value);
        put(StringDecryptor._se_v1("").intern(), value);
        put(StringDecryptor._se_v1("").intern(), value);

        key = StringDecryptor._se_v1("").intern();
        value = StringDecryptor._se_v1("").intern();
        put(key, value);
        put(StringDecryptor._se_v1("").intern(), value);
        put(StringDecryptor._se_v1("").intern(), value);

        put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
    }};

    @MutableMethod(name = "imei,imsi,iccid")
    public static Object invokeTelephony(int slot, String methodName, Context context) {
        Object ret = null;
        try {
            TelephonyManager teleManager = (TelephonyManager) context
                    .getSystemService(StringDecryptor._se_v1("").intern());

            if (teleManager == null) {
                return ret;
            }

            if (slot < 0) {
                return ret;
            }

            Class<?>[] parameterClazz = findParameterTypes(methodName);
            Method method = teleManager.getClass().getMethod(methodName,
                    parameterClazz);
            // slot is boxed to Integer here, which reflection unboxes for an int parameter.
            ret = method.invoke(teleManager, slot);
        } catch (Throwable e) {
            DimLogger.logWarn(e);
        }
        return ret;
    }

    @MutableMethod(name = "imei,imsi,iccid")
    private static Class<?>[] findParameterTypes(String methodName) {
        Class<?>[] parameterClazz = null;
        try {
            Class<TelephonyManager> clazz = TelephonyManager.class;
            Method[] methods = clazz.getDeclaredMethods();
            for (int i = 0; i < methods.length; i++) {
                if (methodName.equals(methods[i].getName())) {
                    parameterClazz = methods[i].getParameterTypes();
                    if (parameterClazz.length > 0) {
                        break;
                    }
                }
            }
        } catch (Throwable e) {
            DimLogger.logWarn(e);
        }
        return parameterClazz;
    }

    /**
     * Tag 1 marks the Parcel format. A 40-byte marshalled parcel gives a 41-byte array whose first
     * byte is 1.
     */
    private static byte[] serializeParcelable(Parcelable parcelable) {
        Parcel parcel = null;
        try {
            parcel = Parcel.obtain();
            // writeParcelable records the object's class name with its data, which is what lets
            // deserializeParcelable rebuild it through a class loader.
            parcel.writeParcelable(parcelable, 0);
            // The bytes are copied out before the finally block recycles the parcel, since a
            // recycled parcel must not be read again.
            byte[] bytes = parcel.marshall();
            byte[] serializedData = new byte[1 + bytes.length];
            serializedData[0] = 1;
            System.arraycopy(bytes, 0, serializedData, 1, bytes.length);
            return serializedData;
        } finally {
            if (parcel != null) {
                parcel.recycle();
            }
        }
    }

    /**
     * Tag 0 marks Java serialization; the stream header and object graph follow the tag.
     */
    private static byte[] serializeSerializable(Serializable serializable) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(bos);
            oos.writeObject(serializable);
            byte[] bytes = bos.toByteArray();
            byte[] serializedData = new byte[1 + bytes.length];
            serializedData[0] = 0;
            System.arraycopy(bytes, 0, serializedData, 1, bytes.length);
            return serializedData;
        } finally {
            try {
                bos.close();
            } catch (Throwable ignored) {
            }
            try {
                if (oos != null) {
                    oos.close();
                }
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Order matters: a non-empty list of Parcelables takes the Parcel path even when the list
     * class is Serializable, while an empty list falls through to the Serializable branch. A null
     * obj fails every instanceof and then throws NullPointerException while building the message.
     */
    public static byte[] serialize(Object obj) throws Exception {
        if (obj instanceof Parcelable) {
            return serializeParcelable((Parcelable) obj);
        } else if (obj instanceof List && !((List) obj).isEmpty() && ((List) obj).get(0) instanceof Parcelable) {
            return serializeParcelable(new ParcelableListWrapper((List<Parcelable>) obj));
        } else if (obj instanceof Serializable) {
            return serializeSerializable((Serializable) obj);
        } else {
            throw new IllegalArgumentException(new StringBuilder(StringDecryptor._se_v1("").intern()).append(obj.getClass().getName()).toString());
        }
    }


    /**
     * Failures are logged and return null, so callers cannot tell a broken stream from a stored
     * null.
     */
    private static Object deserializeObject(byte[] data) {
        ByteArrayInputStream bis = new ByteArrayInputStream(data);
        ObjectInputStream ois = null;
        try {
            ois = new ObjectInputStream(bis);
            return ois.readObject();
        } catch (Throwable t) {
            DimLogger.logWarn(t);
        } finally {
            try {
                bis.close();
            } catch (Throwable ignored) {
            }
            try {
                if (ois != null) {
                    ois.close();
                }
            } catch (Throwable ignored) {
            }
        }
        return null;
    }

    /**
     * Unlike deserializeObject, exceptions here propagate to the caller; only recycling is
     * guaranteed.
     */
    private static Object deserializeParcelable(byte[] data) {
        Parcel parcel = null;
        try {
            parcel = Parcel.obtain();
            parcel.unmarshall(data, 0, data.length);
            // unmarshall leaves the position at the end of the data, so it must be rewound before
            // reading.
            parcel.setDataPosition(0);
            // The class named in the data is resolved through the app context's class loader, so
            // the class must be loadable there.
            return parcel.readParcelable(GtcProvider.context().getClassLoader());
        } finally {
            if (parcel != null) {
                parcel.recycle();
            }
        }
    }

    /**
     * An empty array throws ArrayIndexOutOfBoundsException at index 0, and a tag other than 0 or 1
     * throws RuntimeException.
     */
    public static Object deserialize(byte[] serializedBytes) throws Exception {
        byte serializeType = serializedBytes[0];
        byte[] dataBuf = new byte[serializedBytes.length - 1];
        System.arraycopy(serializedBytes, 1, dataBuf, 0, serializedBytes.length - 1);
        switch (serializeType) {
            case 0:
                return deserializeObject(dataBuf);
            case 1:
                Object data = deserializeParcelable(dataBuf);
                // Unwraps the list wrapper so the caller gets back the List that was given to
                // serialize.
                return data instanceof ParcelableListWrapper ? ((ParcelableListWrapper) data).items : data;
            default:
                throw new RuntimeException(StringDecryptor._se_v1("").intern());
        }
    }


    /**
     * Reads the lowest byte first, so 0x0100A8C0 gives 192, 168, 0, 1 joined by the separator.
     * Masking with 0xFF after the signed shift keeps negative ints correct.
     */
    public static String intToIp(int ipInt) {
        String dot = StringDecryptor._se_v1("").intern();
        return new StringBuilder().append((ipInt & 0xFF)).append(dot).append((ipInt >> 8) & 0xFF).append(dot).append((ipInt >> 16) & 0xFF)
                .append(dot).append((ipInt >> 24) & 0xFF).toString();
    }

    /**
     * The state argument is overwritten whenever the check succeeds, so the caller's value only
     * decides the outcome when the check itself throws. A denied permission throws
     * IllegalStateException naming it.
     */
    public static void requirePermission(Context context, String permission, boolean state) {

        try {
            PackageManager pm = context.getPackageManager();
            state = pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
        } catch (Throwable t) {
            DimLogger.logWarn(t);
        }

        if (!state) {
            throw new IllegalStateException(new StringBuilder(StringDecryptor._se_v1("").intern()).append(permission)
                    .append(StringDecryptor._se_v1("").intern()).toString());
        }

    }

    /**
     * Returns the value of the first key, in hash order, that is a prefix of str; a null or empty
     * str, or no match, returns the notFound string.
     */
    public static String resolveAlias(String str) {
        String notFound = StringDecryptor._se_v1("").intern();
        try {
            if (TextUtils.isEmpty(str)) {
                return notFound;
            }
            for (Map.Entry<String, String> entry : aliasMap.entrySet()) {
                if (str.startsWith(entry.getKey())) {
                    return entry.getValue();
                }
            }

        } catch (Throwable t) {
            DimLogger.logWarn(t);
        }
        return notFound;
    }

    @SuppressLint("MissingPermission")
    @MutableMethod(name = "networkActive")
    public static boolean isNetworkActive(Context context) {
        // No default network makes getActiveNetworkInfo return null, giving false; a null service
        // throws during the call and is caught, also giving false.
        boolean networkActive = false;
        try {
            NetworkInfo nInfo = ((ConnectivityManager) context.getSystemService(StringDecryptor._se_v1("").intern())).getActiveNetworkInfo();
            networkActive = nInfo != null && nInfo.isAvailable();
        } catch (Throwable t) {
            DimLogger.logWarn(t);
        }
        return networkActive;

    }

    @SuppressLint("MissingPermission")
    @MutableMethod(name = "networkType")
    public static boolean isWifiNetwork(Context context) {

        boolean isWifiNetwork = false;
        try {
            NetworkInfo nInfo = ((ConnectivityManager) context.getSystemService(StringDecryptor._se_v1("").intern())).getActiveNetworkInfo();
            // Only the active network is checked, so a Wi-Fi link that is connected but not the
            // default reports false.
            isWifiNetwork = nInfo != null && nInfo.getType() == ConnectivityManager.TYPE_WIFI;

        } catch (Throwable t) {
            DimLogger.logWarn(t);
        }

        return isWifiNetwork;

    }

    @SuppressLint("MissingPermission")
    @MutableMethod(name = "networkType")
    public static boolean isMobileNetwork(Context context) {
        boolean isMobileNetwork = false;
        try {
            NetworkInfo nInfo = ((ConnectivityManager) context.getSystemService(StringDecryptor._se_v1("").intern())).getActiveNetworkInfo();
            // Same rule as isWifiNetwork, comparing the active network type with the mobile type.
            isMobileNetwork = nInfo != null && nInfo.getType() == ConnectivityManager.TYPE_MOBILE;
        } catch (Throwable t) {
            DimLogger.logWarn(t);
        }
        return isMobileNetwork;
    }

    public static boolean hasPermission(Context context, String permission) {
        // treated as granted when the check itself fails
        boolean permitted = true;

        try {
            PackageManager pm = context.getPackageManager();
            // Unlike requirePermission, this never throws; a denied permission returns false.
            permitted = pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
        } catch (Throwable t) {
            DimLogger.logWarn(t);
        }

        return permitted;
    }

    /**
     * Asks for meta-data and services in one lookup; an unknown package or any other failure is
     * logged and returns null.
     */
    public static PackageInfo getPackageInfo(Context context, String packageName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA
                    | PackageManager.GET_SERVICES);
        } catch (Throwable t) {
            DimLogger.logWarn(t);
        }

        return packageInfo;

    }

    /**
     * Reads the whole file into memory in 521-byte chunks until read returns -1; exceptions reach
     * the caller after both streams are closed.
     */
    public static byte[] readFileBytes(File file) throws Exception {
        FileInputStream fis = null;
        ByteArrayOutputStream bos = null;

        try {
            fis = new FileInputStream(file);
            bos = new ByteArrayOutputStream();
            byte[] data = new byte[521];
            int read_value;

            while ((read_value = fis.read(data)) != -1) {
                bos.write(data, 0, read_value);
            }

            bos.flush();
            return bos.toByteArray();
        } finally {
            IoUtils2.closeQuietly(fis);
            IoUtils2.closeQuietly(bos);
        }
    }

    /**
     * A null array returns false without touching the file. FileOutputStream truncates an existing
     * file before the chunked copy.
     */
    public static boolean writeBytesToFile(byte[] request, File file) throws Exception {
        if (request == null) {
            return false;
        }
        ByteArrayInputStream bais = null;
        FileOutputStream fos = null;

        try {
            bais = new ByteArrayInputStream(request);
            fos = new FileOutputStream(file);
            byte[] data = new byte[521];
            int read_value;

            while ((read_value = bais.read(data)) != -1) {
                fos.write(data, 0, read_value);
            }

            fos.flush();
            return true;
        } finally {
            IoUtils2.closeQuietly(bais);
            IoUtils2.closeQuietly(fos);
        }
    }

    /**
     * The command line is two fixed strings followed by command; Runtime.exec(String) splits it on
     * whitespace, so arguments cannot contain spaces.
     */
    public static String execCommand(String command, String defValue) {

        String prefix = StringDecryptor._se_v1("").intern();
        StringBuilder cmd = new StringBuilder(prefix).append(StringDecryptor._se_v1("").intern()).append(command);
        String line;

        try {
            Process process = Runtime.getRuntime().exec(cmd.toString());
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String result = "";
            // Only standard output is read, and lines are joined with no separator, so line breaks
            // are lost.
            while ((line = bufferedReader.readLine()) != null) {
                result += line;
            }
            // Output that is empty still returns "", not defValue; defValue is returned only when
            // an exception is thrown.
            return result;
        } catch (Exception e) {
            return defValue;
        }
    }

    public static String getMacByIp(String ip) {

        String result = null;

        // An empty ip, or one equal to a fixed string ignoring case, returns "" without running
        // the command.
        if (TextUtils.isEmpty(ip) || StringDecryptor._se_v1("").intern().equalsIgnoreCase(ip)) {
            return "";
        }

        Process process = null;
        BufferedReader reader = null;
        InputStream in = null;
        InputStreamReader ir = null;
        int limit = 256;
        try {
            process = Runtime.getRuntime().exec(StringDecryptor._se_v1("").intern());
            in = process.getInputStream();
            ir = new InputStreamReader(in);
            reader = new BufferedReader(ir);

            String line;
            // counts only the lines that look like table entries
            int count = 0;
            while (null != (line = reader.readLine())) {
                try {
                    // A line is taken as an entry if it contains either of two markers and not a
                    // third; it must then split into at least six fields.
                    if ((line.contains(StringDecryptor._se_v1("").intern()) || line.contains(StringDecryptor._se_v1("").intern())) && !line.contains(StringDecryptor._se_v1("").intern())) {
                        String[] values = line.split(StringDecryptor._se_v1("").intern());
                        if (values.length < 6) {
                            continue;
                        }
                        // Post-increment means entries with counts 0 through 256 are processed,
                        // 257 in all, and the 258th entry stops the scan.
                        if (count++ > limit) {
                            break;
                        }

                        // Field 4, cleaned by the replace, is the answer; it is kept for every
                        // entry but returned only when field 0 equals ip ignoring case.
                        result = values[4].replaceAll(StringDecryptor._se_v1("").intern(), "");

                        if (ip.equalsIgnoreCase(values[0])) {
                            return result;
                        }

                    }
                } catch (Throwable t) {
                    // A bad line is logged and skipped so the rest of the output is still scanned.
                    DimLogger.logWarn(t);
                }
            }
        } catch (Throwable t) {
            DimLogger.logWarn(t);
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }

            } catch (IOException e) {
                DimLogger.logWarn(e);
            }

            try {
                if (process != null) {
                    process.destroy();
                }

            } catch (Throwable e) {
                DimLogger.logWarn(e);
            }
        }

        // Reached when no entry matched or the command failed; any result kept from non-matching
        // entries is discarded.
        return "";
    }

    /**
     * A process counts only if its name equals the package name, so secondary processes with
     * suffixed names never match; it must also report foreground importance. Failures are logged
     * as errors and return false.
     */
    public static boolean isAppForeground(Context context) {
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(StringDecryptor._se_v1("").intern());
            if (activityManager == null) {
                return false;
            }

            List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
            if (processes == null) {
                return false;
            }

            for (ActivityManager.RunningAppProcessInfo app : processes) {
                if (app.processName.equals(context.getPackageName())
                        && app.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }

        } catch (Throwable t) {
            DimLogger.logError(t);
        }

        return false;
    }

}
