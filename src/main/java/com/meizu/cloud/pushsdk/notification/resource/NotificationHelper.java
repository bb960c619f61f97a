/*
 * Works on Android notifications: it writes Notification fields through reflection, cancels posted
 * notifications, resolves notification ringtone titles to content URIs and keeps an in-memory map
 * from a key to the ids posted under it. addNotificationId and removeNotificationId maintain that
 * map, and cancelByTag and cancelById read it to cancel ids and forget them. removeNotification
 * ties the map to the per-group id stored in PushPreferences. The reflective handles are looked up
 * once in the static initializer, and ringtones are loaded lazily once and then cached for the
 * process.
 */
package com.meizu.cloud.pushsdk.notification.resource;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.util.PushPreferences;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class NotificationHelper {
    private static Field intentField; //modify PendingIntent
    /**
     * Notification field whose value is the object that setNotificationFlag writes into through
     * flagField; it stays null if the lookup failed.
     */
    private static Field holderField;
    private static Field flagField;
    /**
     * Serializes removeNotification, so that reading a group's stored id and removing that mapping
     * are not interleaved with another call.
     */
    private static final Object lock = new Object();

    static {
        // A failure at any step leaves the later handles null. For example, if the holder class is
        // not found, flagField and intentField both stay null and both setters become no-ops.
        try {
            holderField = Notification.class.getDeclaredField(StringDecryptor.decrypt("").intern());
            Class holder = Class.forName(StringDecryptor.decrypt("").intern());
            flagField = holder.getDeclaredField(StringDecryptor.decrypt("").intern());
            flagField.setAccessible(true);
            intentField = Notification.class.getDeclaredField(StringDecryptor.decrypt("").intern());
            intentField.setAccessible(true);
        } catch (NoSuchFieldException e) {
            DebugLogger.e(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern() + e.getMessage());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the notification's PendingIntent by reflection; it does nothing when the field was
     * not found.
     */
    public static void setPendingIntent(Notification notification, PendingIntent pendingIntent){
        if(intentField != null){
            try{
                intentField.set(notification,pendingIntent);
            }catch (IllegalAccessException e){
                DebugLogger.e(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern() + e.getMessage());
            }
        }
    }

    /**
     * Sets the flag on the object held by the notification to 1 or 0 via reflection.
     * */
    public static void setNotificationFlag(Notification notification,boolean addFlag){
        // Both handles are required: the held object is read from this notification first, and the
        // flag is then written as an int into that object.
        if(holderField != null && flagField != null){
            try {
                Object holer = holderField.get(notification);
                flagField.set(holer,addFlag ? 1 : 0);
            } catch (IllegalAccessException e) {
                DebugLogger.e(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern() + e.getMessage());
            }
        }
    }

    public static void cancelAll(Context context){
        // getSystemService is called with a decrypted service name and the result is cast; the
        // null check covers a service that is not available.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(StringDecryptor.decrypt("").intern());
        if(notificationManager != null){
            notificationManager.cancelAll();
        }
    }

    /**
     * Cancels every id recorded under tag, parsing the stored strings back to ints, then clears
     * the set in place so the tag stays mapped to an empty set. An empty tag, or a tag with no
     * set, does nothing.
     */
    public static void cancelByTag(Context context,String tag){
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(StringDecryptor.decrypt("").intern());
        if(notificationManager != null && !TextUtils.isEmpty(tag)) {
            Set<String> notificationIds = notificationIdsByTag.get(tag);
            if (notificationIds != null) {
                for (String id : notificationIds) {
                    DebugLogger.i(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern() + id + StringDecryptor.decrypt("").intern());
                    notificationManager.cancel(Integer.parseInt(id));
                }
                notificationIds.clear();
            }
        }
    }

    /**
     * The id is cancelled even when tag has no recorded set, but it is removed from the set only
     * when one exists, matched by its decimal string; e.g. 42 removes "42".
     */
    public static void cancelById(Context context, String tag,int notificationId){
        NotificationManager manager = (NotificationManager) context.getSystemService(StringDecryptor.decrypt("").intern());
        if(manager != null) {
            DebugLogger.i(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern() + notificationId);
            manager.cancel(notificationId);
            Set<String> notificationIds = notificationIdsByTag.get(tag);
            if (notificationIds != null) {
                notificationIds.remove(String.valueOf(notificationId));
            }
        }
    }

    /**
     * Forgets the notification id recorded for the given group of the package.
     * */
    public static boolean removeNotification(Context context, String packageName, String groupName) {
        synchronized (lock) {
            if(TextUtils.isEmpty(groupName)){
                return false;
            }
            // The stored id for the group is read first so that the same id can be dropped from
            // this package's in-memory set before the stored mapping is removed. The result is
            // whatever PushPreferences reports for that removal.
            int id = PushPreferences.getNotifyIdByGroup(context, packageName, groupName);
            DebugLogger.e(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern() + groupName + StringDecryptor.decrypt("").intern() + id);
            removeNotificationId(context, packageName, id);
            return PushPreferences.removeNotifyIdByGroup(context,packageName,groupName);
        }
    }

    /**
     * Returns null unless the device has a default notification ringtone and a notification
     * ringtone whose title matches fileName ignoring case; e.g. "Bell" and "bell" find the same
     * entry.
     */
    public static Uri getRingtoneUri(Context context, String fileName) {
        if (context == null || TextUtils.isEmpty(fileName)) {
            return null;
        }
        Uri uri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
        if (uri == null) {
            //no default notification ringtone
            return null;
        }
        // Unsynchronized check in front of the synchronized loader, which checks again so
        // concurrent first calls load once. If loading gets no cursor or throws before the map
        // exists, the cache stays null and the next call tries again.
        if(ringtoneUris == null){
            loadRingtones(context);
        }
        if(ringtoneUris == null || ringtoneUris.size() == 0) {
            return null;
        }
        return ringtoneUris.get(fileName.toLowerCase());
    }

    /**
     * Cache from lowercased ringtone title to content URI, null until loaded. Titles that collide
     * after lowercasing keep the last row read.
     */
    private static  Map<String, Uri> ringtoneUris;
    private static synchronized void loadRingtones(Context context) {
        if(ringtoneUris != null){
            return;
        }
        Cursor cursor = null;
        try {
            RingtoneManager ringtoneManager = new RingtoneManager(context);
            ringtoneManager.setType(RingtoneManager.TYPE_NOTIFICATION);
            cursor = ringtoneManager.getCursor();
            if(cursor != null) {
                // The map is created before iterating, so an exception partway through the cursor
                // leaves a partial, non-null cache that later calls do not reload.
                ringtoneUris = new HashMap<String, Uri>(cursor.getCount());
                for (boolean hasNext = cursor.moveToFirst(); hasNext; hasNext = cursor.moveToNext()) {
                    String fileName = cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX);
                    // Each ringtone's URI is its base URI from the URI column with the row id
                    // appended.
                    Uri uri = ContentUris.withAppendedId(Uri.parse(cursor.getString(RingtoneManager.URI_COLUMN_INDEX)), cursor.getLong(RingtoneManager.ID_COLUMN_INDEX));
                    if (!TextUtils.isEmpty(fileName) && uri != null) {
                        ringtoneUris.put(fileName.toLowerCase(), uri);
                    }
                }
            }
        }catch (Exception e){
            DebugLogger.e(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern() + e.getMessage());
        }finally {
            if(cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Maps a key to the set of notification ids as decimal strings. addNotificationId fills it
     * under packageName, and the cancel and remove methods read it by tag or packageName, so the
     * two must share a value to meet.
     */
    private static final Map<String, Set<String>> notificationIdsByTag = new ConcurrentHashMap<>();


    /**
     * The set is created on the first id for a key, and a repeated id collapses into one entry.
     */
    public static void addNotificationId(Context context, String packageName, int notificationId) {
        Set<String> notificationIds = notificationIdsByTag.get(packageName);
        DebugLogger.i(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern() + notificationId);
        if (notificationIds == null) {
            notificationIds = new HashSet<String>();
            notificationIds.add(String.valueOf(notificationId));
            notificationIdsByTag.put(packageName, notificationIds);
        } else {
            notificationIds.add(String.valueOf(notificationId));
        }
    }

    /**
     * Logs only when a set exists for the key, whether or not the id was in it; a key with no set
     * is a silent no-op.
     */
    public static void removeNotificationId(Context context, String packageName, int notificationId) {
        Set<String> notificationIds = notificationIdsByTag.get(packageName);
        if (notificationIds != null) {
            notificationIds.remove(String.valueOf(notificationId));
            DebugLogger.i(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern() + notificationId);
        }
    }

}
