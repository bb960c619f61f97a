/*
 * Applies server configuration JSON to ServerConfig by reflection: each JSON key that names a
 * public static boolean, int, long or String field sets that field. Unknown keys and fields of
 * other types are skipped. Any parse or conversion error silently ends the pass, and fields set
 * before the error keep their new values. The instance methods store the current heartbeat and
 * config intervals in FileKeyValueStore.
 */
package com.igexin.push.config;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.push.core.filestore.FileKeyValueStore;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Iterator;
import org.json.JSONObject;

/** Applies the server's configuration to {@link ServerConfig} and keeps the values it changes. */
public final class ConfigUpdater {
    private static final ConfigUpdater INSTANCE = new ConfigUpdater();

    private ConfigUpdater() {
    }

    public static ConfigUpdater getInstance() {
        return INSTANCE;
    }

    /** Sets each {@link ServerConfig} switch or limit that the JSON names; with {@code save}, keeps the JSON. */
    public static void apply(String json, boolean save) {
        try {
            JSONObject config = new JSONObject(json);
            for (Iterator<String> keys = config.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Field field;
                try {
                    // getField finds only public fields, so a key must match the field name
                    // exactly, including case.
                    field = ServerConfig.class.getField(key);
                } catch (NoSuchFieldException e) {
                    continue;
                }
                if (!Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                Class<?> type = field.getType();
                if (type == boolean.class) {
                    // The JSONObject getters convert text such as "true" or "30". A value that
                    // cannot be converted throws JSONException, which ends the loop.
                    field.setBoolean(null, config.getBoolean(key));
                } else if (type == int.class) {
                    field.setInt(null, config.getInt(key));
                } else if (type == long.class) {
                    field.setLong(null, config.getLong(key));
                } else if (type == String.class) {
                    field.set(null, config.getString(key));
                }
            }
            // The JSON is saved only after every key has been applied without error.
            if (save) {
                FileKeyValueStore.getInstance().putValue(StringDecryptor._se_v1("").intern(), json);
            }
        } catch (Exception ignored) {
        }
    }

    public void saveHeartbeatInterval() {
        FileKeyValueStore.getInstance().putValue(StringDecryptor._se_v1("").intern(), ServerConfig.heartbeatInterval);
    }

    public void saveConfigInterval() {
        FileKeyValueStore.getInstance().putValue(StringDecryptor._se_v1("").intern(), ServerConfig.configInterval);
    }
}
