/*
 * Keeps the SDK's runtime state, held in static PushConfig fields, in sync with a key/value SQLite
 * table whose rows are keyed by the small integers declared below. Some keys are stored as plain
 * text and others as blobs passed through a cipher. restoreFromDatabase reads every row in one
 * query and fills PushConfig. It then fills gaps from PushFileStore files or from freshly
 * generated values and writes those back. loadEncryptionKey must run before any blob read, because
 * blob values are deciphered with PushConfig.secretKey. Most setters change PushConfig at once and
 * hand the row write to TaskExecutor as a PushTask, whose own db member supplies the database.
 */
package com.igexin.push.core.connect;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.crypt.Rc4Cipher;
import com.igexin.log.LogHelper;
import com.igexin.codec.TaskExecutor;
import com.igexin.base.util.SettingsReader;
import com.igexin.push.sender.ClientRuntime;
import com.igexin.push.core.ProcessUtils;
import com.igexin.push.core.PushConfig;
import com.igexin.push.timer.ConnectivityTask;
import com.igexin.push.timer.PollingTimerTask;
import com.igexin.push.task.PushTask;
import com.igexin.push.check.DeviceInfo;
import com.igexin.push.check.PushFileStore;
import com.igexin.push.check.SecurityHelper;

import java.util.Random;
import java.util.UUID;

/**
 * 负责管理和执行 SDK 内部各种配置、状态的统一存储与读取。
 * 该类是一个单例，提供了对数据库的读写操作。
 */
public class SettingsStore implements DbCallback {

    /** 数据库中存储不同配置项的键（Key）值常量 */
    private static final int KEY_ACCOUNT_ID = 20;
    /**
     * Row keys. restoreFromDatabase reads keys 1, 14, 19, 20, 22, 23, 25, 30, 31, 49 and 50 from
     * the blob column and every other key from the text column, so a new key must be written with
     * the matching put method.
     */
    private static final int KEY_SEQUENCE = 1;
    private static final int KEY_PRIMARY_ID = 2;
    private static final int KEY_DEVICE_TOKEN = 3;
    private static final int KEY_ENABLED = 4;
    private static final int KEY_COUNTER_A = 6;
    private static final int KEY_COUNTER_B = 8;
    private static final int KEY_COUNTER_C = 11;
    private static final int KEY_COUNTER_D = 12;
    private static final int KEY_NAME_A = 13;
    private static final int KEY_NAME_B = 14;
    private static final int KEY_FLAG_A = 15;
    private static final int KEY_COUNTER_E = 16;
    private static final int KEY_NAME_C = 17;
    private static final int KEY_INDEX = 18;
    private static final int KEY_NAME_D = 19;
    private static final int KEY_COUNTER_F = 21;
    private static final int KEY_EXT_TAG_A = 22;
    private static final int KEY_EXT_TAG_B = 23;
    private static final int KEY_SECRET = 25;
    private static final int KEY_COUNTER_G = 32;
    private static final int KEY_FLAG_B = 40;
    private static final int KEY_HOST = 46;
    private static final int KEY_LIMIT = 47;
    private static final int KEY_HOST_B = 48;
    private static final int KEY_TAG_C = 49;
    private static final int KEY_TAG_A = 30;
    private static final int KEY_TAG_B = 31;
    private static final int KEY_TAG_D = 50;
    private static final int KEY_CHANNEL = 51;
    private static final int KEY_REGION = 52;
    /**
     * Keys 53 to 56 are written only through saveLong and saveUploadedId. restoreFromDatabase has
     * no case for them, so their rows reach the default branch and are ignored on restore.
     */
    private static final int KEY_LAST_SYNC_TIME = 53;
    private static final int KEY_TIME_WINDOW_END = 54;
    private static final int KEY_LAST_BI_UPLOAD_TIME = 55;
    private static final int KEY_UPLOADED_ID = 56;

    /**
     * Prepended to most log messages this class writes.
     */
    public static final String LOG_PREFIX = "";

    // 标识是否有数据需要持久化到数据库
    public boolean dirty;

    // 单例模式实现
    private static volatile SettingsStore instance;
    /**
     * Private so that getInstance is the only way to obtain the shared store.
     */
    private SettingsStore() {
    }

    /**
     * Double-checked locking. The volatile field makes a fully constructed instance visible to
     * other threads, and the second null check inside the lock stops two racing threads from each
     * creating one.
     */
    public static SettingsStore getInstance() {
        if (instance == null) {
            synchronized (SettingsStore.class) {
                if (instance == null) {
                    instance = new SettingsStore();
                }
            }
        }
        return instance;
    }

    /**
     * 从数据库恢复 PushConfig 的状态。
     * 通过一个完整的解密 -> 读取 -> 数据填充 -> 补救缺失数据 -> 持久化回写 的流程来保证数据的完整性。
     *
     * @param db 可读的 SQLite 数据库对象。
     */
    @Override
    public final void restoreFromDatabase(SQLiteDatabase db) {
        // 1. 加载加密密钥
        loadEncryptionKey(db);

        // 2. 用于比较的占位值，等于它的值视为 null
        final String placeholder = StringDecryptor.decrypt("").intern();

        // 3. 从数据库批量读取所有配置项
        Cursor cursor = null;
        // loadEncryptionKey has already run at this point. The blob branch below depends on
        // PushConfig.secretKey being set.
        try {
            // A single unfiltered query returns the key and value columns of every row, sorted by
            // a column. All settings are therefore applied in one pass instead of one query per
            // key.
            cursor = db.query(
                    StringDecryptor.decrypt("").intern(),
                    new String[]{
                            StringDecryptor.decrypt("").intern(),
                            StringDecryptor.decrypt("").intern(),
                    },
                    null, null, null, null,
                    StringDecryptor.decrypt("").intern()
            );

            // A null cursor skips straight to the gap-filling steps, so every field keeps its
            // in-memory value unless a fallback below replaces it.
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Column 0 is the integer key. It picks both how column 1 is read and which
                    // PushConfig field the value goes to.
                    int key = cursor.getInt(0);
                    String strValue = null;
                    byte[] byteValue = null;

                    // 解密并读取数据
                    try {
                        // 注意：此处逻辑是根据key的具体值来判断读取blob还是string字段的
                        if (key != KEY_SEQUENCE && key != KEY_NAME_B && key != KEY_NAME_D && key != KEY_ACCOUNT_ID &&
                                key != KEY_SECRET && key != KEY_EXT_TAG_A && key != KEY_EXT_TAG_B && key != KEY_TAG_A &&
                                key != KEY_TAG_B && key != KEY_TAG_C && key != KEY_TAG_D) {
                            // Non-blob keys are stored as plain text and are used without
                            // deciphering.
                            strValue = cursor.getString(1);
                        } else {
                            // Blob keys hold ciphered bytes. They are passed through
                            // Rc4Cipher.cryptWithStringKey with the session secret key before use.
                            // A null blob stays null, and the null check below then skips the row.
                            byteValue = cursor.getBlob(1);
                            if (byteValue != null) {
                                byteValue = Rc4Cipher.cryptWithStringKey(byteValue, PushConfig.secretKey);
                            }
                        }
                    } catch (Throwable e) {
                        // A row that cannot be read or deciphered is logged and skipped. The
                        // remaining rows are still processed.
                        LogHelper.log(LOG_PREFIX + StringDecryptor.decrypt("").intern() + e.toString());
                        continue; // 跳过无法解析的项
                    }

                    // A row whose value column is null leaves its PushConfig field untouched. This
                    // also keeps the switch below from dereferencing a null value.
                    if (byteValue == null && strValue == null) {
                        continue;
                    }

                    // 使用 switch-case 为每个 PushConfig 字段赋值
                    switch (key) {
                        // The placeholder value and any text that fails to parse both give 0. A 0
                        // then triggers the file fallback after the loop.
                        case KEY_SEQUENCE: // "1" -> 序列号
                            // 尝试解析 byte[] 为 String，然后转为 Long
                            try {
                                String sequenceStr = new String(byteValue);
                                PushConfig.sequence = sequenceStr.equals(placeholder) ? 0 : Long.parseLong(sequenceStr);
                            } catch (Exception e) {
                                PushConfig.sequence = 0;
                            }
                            break;
                        case KEY_PRIMARY_ID: // "2" -> 主 ID
                            // In text fields the placeholder value stands for "no value" and is
                            // turned into null.
                            PushConfig.primaryId = strValue.equals(placeholder) ? null : strValue;
                            break;
                        case KEY_DEVICE_TOKEN: // "3" -> 设备令牌
                            PushConfig.deviceToken = strValue.equals(placeholder) ? null : strValue;
                            break;
                        case KEY_ENABLED: // "4" -> 是否启用
                            // The placeholder means enabled (true). Otherwise Boolean.parseBoolean
                            // returns true only for "true", in any letter case, and false for
                            // anything else.
                            PushConfig.enabled = strValue.equals(placeholder) ? true : Boolean.parseBoolean(strValue);
                            break;
                        case KEY_COUNTER_A: // "6"
                            // Long.parseLong throws on non-numeric text. That exception leaves the
                            // loop for the outer catch, so rows after it in the cursor are not
                            // applied in this pass.
                            PushConfig.counterA = strValue.equals(placeholder) ? 0 : Long.parseLong(strValue);
                            break;
                        case KEY_COUNTER_B: // "8"
                            PushConfig.counterB = strValue.equals(placeholder) ? 0 : Long.parseLong(strValue);
                            break;
                        case KEY_COUNTER_C: // "11"
                            PushConfig.counterC = strValue.equals(placeholder) ? 0 : Long.parseLong(strValue);
                            break;
                        case KEY_COUNTER_D: // "12"
                            PushConfig.counterD = strValue.equals(placeholder) ? 0 : Long.parseLong(strValue);
                            break;
                        case KEY_NAME_A: // "13"
                            PushConfig.nameA = strValue.equals(placeholder) ? null : strValue;
                            break;
                        case KEY_NAME_B: // "14"
                            // The value is copied as-is, placeholder included. The check after the
                            // loop replaces an empty or placeholder name with a new id.
                            PushConfig.nameB = new String(byteValue);
                            break;
                        case KEY_FLAG_A: // "15"
                            // When the placeholder is stored, flagA keeps whatever value it
                            // already had, rather than being reset.
                            if (!strValue.equals(placeholder)) {
                                PushConfig.flagA = Boolean.parseBoolean(strValue);
                            }
                            break;
                        case KEY_COUNTER_E: // "16"
                            PushConfig.counterE = strValue.equals(placeholder) ? 0 : Long.parseLong(strValue);
                            break;
                        case KEY_NAME_C: // "17"
                            PushConfig.nameC = strValue.equals(placeholder) ? null : strValue;
                            break;
                        case KEY_INDEX: // "18"
                            // Integer.parseInt throws on non-numeric or out-of-range text, with
                            // the same effect on later rows as the long counters.
                            PushConfig.index = strValue.equals(placeholder) ? 0 : Integer.parseInt(strValue);
                            break;
                        case KEY_NAME_D: // "19"
                            // Stored ciphered. The placeholder maps to null, and any other value
                            // is decoded a second time into a new String.
                            PushConfig.nameD = new String(byteValue).equals(placeholder) ? null : new String(byteValue);
                            break;
                        case KEY_ACCOUNT_ID: // "20" -> 账户 ID
                            // One stored account id fills both cachedAccountId and clientId. The
                            // gap-filling steps after the loop test clientId.
                            String accId = new String(byteValue);
                            PushConfig.cachedAccountId = accId.equals(placeholder) ? null : accId;
                            PushConfig.clientId = PushConfig.cachedAccountId;
                            break;
                        case KEY_COUNTER_F: // "21"
                            PushConfig.counterF = strValue.equals(placeholder) ? 0 : Long.parseLong(strValue);
                            break;
                        case KEY_EXT_TAG_A: // "22"
                            String mobileXfrCache = new String(byteValue);
                            PushConfig.mobileXfrCache = mobileXfrCache.equals(placeholder) ? null : mobileXfrCache;
                            // Logs the restored cache value so that it can be inspected.
                            LogHelper.log(LOG_PREFIX + StringDecryptor.decrypt("").intern() + PushConfig.mobileXfrCache);
                            break;
                        case KEY_EXT_TAG_B: // "23"
                            String wifiXfrCache = new String(byteValue);
                            PushConfig.wifiXfrCache = wifiXfrCache.equals(placeholder) ? null : wifiXfrCache;
                            LogHelper.log(LOG_PREFIX + StringDecryptor.decrypt("").intern() + PushConfig.wifiXfrCache);
                            break;
                        // The secret row is skipped on purpose, because loadEncryptionKey has
                        // already read and applied it before this query.
                        case KEY_SECRET: // "25" -> 安全密钥
                            break;
                        case KEY_COUNTER_G: // "32"
                            PushConfig.counterG = strValue.equals(placeholder) ? 0 : Long.parseLong(strValue);
                            break;
                        case KEY_FLAG_B: // "40"
                            // The placeholder or any non-"true" text means off. Restoring this
                            // flag also switches the sender manager and, when it is on, starts the
                            // polling timer. A restore can therefore have runtime effects beyond
                            // setting fields.
                            boolean isSender = !strValue.equals(placeholder) && Boolean.parseBoolean(strValue);
                            ClientRuntime.SenderManagerHolder.getInstance().enabled = isSender;
                            LogHelper.log(StringDecryptor.decrypt("").intern().concat(String.valueOf(isSender)));
                            if (isSender) {
                                PollingTimerTask.PollingTaskHolder.get().start();
                            }
                            break;
                        case KEY_HOST: // "46"
                            PushConfig.host = strValue.equals(placeholder) ? null : strValue;
                            break;
                        case KEY_LIMIT: // "47"
                            // Stored as decimal text. The placeholder maps to 0.
                            PushConfig.limit = strValue.equals(placeholder) ? 0 : Integer.parseInt(strValue);
                            break;
                        case KEY_HOST_B:// "48"
                            PushConfig.hostB = strValue.equals(placeholder) ? null : strValue;
                            break;
                        case KEY_TAG_C: // "49"
                            String tagC = new String(byteValue);
                            PushConfig.tagC = tagC.equals(placeholder) ? null : tagC;
                            LogHelper.log(LOG_PREFIX + StringDecryptor.decrypt("").intern() + PushConfig.tagC);
                            break;
                        case KEY_TAG_D: // "50"
                            String tagD = new String(byteValue);
                            PushConfig.tagD = tagD.equals(placeholder) ? null : tagD;
                            LogHelper.log(LOG_PREFIX + StringDecryptor.decrypt("").intern() + PushConfig.tagD);
                            break;
                        case KEY_CHANNEL: // "51"
                            PushConfig.channel = strValue.equals(placeholder) ? null : strValue;
                            break;
                        case KEY_REGION: // "52"
                            // The equals call is made on the placeholder, which gives the same
                            // result as the other cases because strValue is non-null here.
                            PushConfig.region = placeholder.equals(strValue) ? null : strValue;
                            break;
                        case KEY_TAG_A: // "30"
                            String mobileXfrState = new String(byteValue);
                            PushConfig.mobileXfrState = mobileXfrState.equals(placeholder) ? null : mobileXfrState;
                            // Keys 30 and 31 hold the mobile and Wi-Fi state. saveXfrState writes
                            // them with the same pairing.
                            LogHelper.log(LOG_PREFIX + StringDecryptor.decrypt("").intern() + PushConfig.mobileXfrState);
                            break;
                        case KEY_TAG_B: // "31"
                            String wifiXfrState = new String(byteValue);
                            PushConfig.wifiXfrState = wifiXfrState.equals(placeholder) ? null : wifiXfrState;
                            LogHelper.log(LOG_PREFIX + StringDecryptor.decrypt("").intern() + PushConfig.wifiXfrState);
                            break;
                        // Unknown keys, including 53 to 56, are ignored.
                        default:
                            break;
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            // The cursor is closed on every path so the database handle is not left with an open
            // cursor.
            if (cursor != null) {
                cursor.close();
            }
        }

        // 4. 补救措施：确保序列号等关键信息被完整恢复
        if (PushConfig.sequence == 0L) {
            // Fallback 1: when no sequence came from the table, the copy in PushFileStore is used
            // and written back as blob key 1.
            long cachedSequence = PushFileStore.readSequence();
            if (cachedSequence != 0L) {
                PushConfig.sequence = cachedSequence;
                putBlob(db, KEY_SEQUENCE, SecurityHelper.decryptPayload(String.valueOf(cachedSequence).getBytes()));
            }
        }
        if (PushConfig.clientId == null) {
            // Fallback 2: when no account id came from the table, it is read from
            // PushConfig.cacheFile and written back as key 20.
            String accId = PushFileStore.readClientId(PushConfig.cacheFile);
            if (accId != null) {
                PushConfig.cachedAccountId = accId;
                PushConfig.clientId = PushConfig.cachedAccountId;
                putBlob(db, KEY_ACCOUNT_ID, SecurityHelper.decryptPayload(accId.getBytes()));
            }
        }
        // 由序列号推导账户 ID
        if (PushConfig.clientId == null && PushConfig.sequence != 0) {
            // Fallback 3: when an account id is still missing but a sequence is known, an id is
            // derived from the digest of the sequence's decimal text. The row written below holds
            // whatever clientId contains after applySequence.
            String accId = SettingsReader.digest(String.valueOf(PushConfig.sequence));
            PushConfig.cachedAccountId = accId;
            PushConfig.applySequence(PushConfig.sequence);
            putBlob(db, KEY_ACCOUNT_ID, SecurityHelper.decryptPayload(PushConfig.clientId.getBytes()));
        }

        // 账户 ID 为占位值或格式不符时，按序列号重建或清空身份信息
        if (StringDecryptor.decrypt("").intern().equals(PushConfig.clientId)
                || (PushConfig.clientId != null && !PushConfig.clientId.matches(StringDecryptor.decrypt("").intern()))) {
            // When clientId equals a fixed constant or does not match the expected pattern: with a
            // known sequence, setSequence rebuilds the id and schedules its write; without one,
            // the identity is cleared, with clientId set to the placeholder and sequence set to 0.
            if (PushConfig.sequence != 0) {
                getInstance().setSequence(PushConfig.sequence);
                // Copied after setSequence so that the cached id matches the rebuilt clientId.
                PushConfig.cachedAccountId = PushConfig.clientId;
                PushFileStore.storeMaskedSecret();
            } else {
                PushConfig.cachedAccountId = null;
                PushConfig.clientId = placeholder;
                PushConfig.sequence = 0;
            }
        }

        // 缺失时生成新的名称 B
        if (TextUtils.isEmpty(PushConfig.nameB) || placeholder.equals(PushConfig.nameB)) {
            // An empty or placeholder nameB is replaced by a new id from SettingsReader.newId and
            // persisted at once, so later restores find a value.
            PushConfig.nameB = SettingsReader.newId();
            putBlob(db, KEY_NAME_B, SecurityHelper.decryptPayload(PushConfig.nameB.getBytes()));
        }

        // 从文件恢复主 ID
        String hostFromFile = PushFileStore.readCacheText();
        // File text is accepted as primary id only when it is longer than 5 characters. For
        // example, a 5-character text is ignored and a 6-character text is used.
        if (PushConfig.primaryId == null && hostFromFile != null && hostFromFile.length() > 5) {
            PushConfig.primaryId = hostFromFile;
            writeString(db, KEY_PRIMARY_ID, hostFromFile);
        }

        // 生成和保存设备令牌
        if (PushConfig.deviceToken == null) {
            // With no stored token, a new one is generated and written right away, so the same
            // token survives the next restart.
            generateDeviceToken();
            writeString(db, KEY_DEVICE_TOKEN, PushConfig.deviceToken);
        }

        // 5. 如果状态被标记为 "脏"，则将补充/恢复的数据回写到数据库
        if (this.dirty) {
            // Cleared before the writes, so one restoreState leads to one write-back.
            this.dirty = false;

            // The secret key is wrapped with the digest of the package name. loadEncryptionKey
            // derives the same digest to unwrap it.
            if (!TextUtils.isEmpty(PushConfig.secretKey)) {
                byte[] encryptedSecret = Rc4Cipher.decryptWithStringKey(PushConfig.secretKey.getBytes(), SettingsReader.digest(PushConfig.context.getPackageName()));
                putBlob(db, KEY_SECRET, encryptedSecret);
            }
            if (PushConfig.sequence != 0) {
                putBlob(db, KEY_SEQUENCE, SecurityHelper.decryptPayload(String.valueOf(PushConfig.sequence).getBytes()));
            }
            if (!TextUtils.isEmpty(PushConfig.clientId)) {
                putBlob(db, KEY_ACCOUNT_ID, SecurityHelper.decryptPayload(PushConfig.clientId.getBytes()));
            }
            // Uses the same more-than-5-characters rule as the file fallback, so short ids are
            // never written back.
            if (!TextUtils.isEmpty(PushConfig.primaryId) && PushConfig.primaryId.length() > 5) {
                writeString(db, KEY_PRIMARY_ID, PushConfig.primaryId);
            }
            if (!TextUtils.isEmpty(PushConfig.deviceToken)) {
                writeString(db, KEY_DEVICE_TOKEN, PushConfig.deviceToken);
            }
            if (!TextUtils.isEmpty(PushConfig.host)) {
                writeString(db, KEY_HOST, PushConfig.host);
            }
            if (!TextUtils.isEmpty(PushConfig.channel)) {
                writeString(db, KEY_CHANNEL, PushConfig.channel);
            }
            if (!TextUtils.isEmpty(PushConfig.hostB)) {
                writeString(db, KEY_HOST_B, PushConfig.hostB);
            }
        }
    }

    /**
     * 从数据库逐项恢复初始状态，并标记为“脏”以便回写。
     *
     * @param db SQLiteDatabase 对象。
     */
    private void restoreState(SQLiteDatabase db) {
        // 标记数据为“脏”，以便后续可以回写到数据库
        this.dirty = true;

        // 1. 恢复安全密钥
        loadEncryptionKey(db);

        // 2. 恢复序列号 (sequence)
        byte[] seqBlob = getBlob(db, KEY_SEQUENCE);
        // restoreState reads only the sequence, account id, token, primary id, hosts and channel,
        // with one query per key instead of the full scan.
        String placeholder = StringDecryptor.decrypt("").intern();
        // A missing row leaves the sequence unchanged. A parse failure also keeps the previous
        // value, because the catch does nothing.
        if (seqBlob != null) {
            try {
                String seqStr = new String(seqBlob);
                PushConfig.sequence = seqStr.equals(placeholder) ? 0L : Long.parseLong(seqStr);
            } catch (Exception e) {
                // 解析失败时保持原值
            }
            LogHelper.log(LOG_PREFIX + StringDecryptor.decrypt("").intern() + PushConfig.sequence);
        }

        // 3. 恢复账户 ID
        byte[] cidBlob = getBlob(db, KEY_ACCOUNT_ID);
        // The placeholder is stored as null in both account id fields. A missing row leaves them
        // unchanged.
        if (cidBlob != null) {
            String cid = new String(cidBlob);
            if (cid.equals(placeholder)) {
                cid = null;
            }
            PushConfig.cachedAccountId = cid;
            PushConfig.clientId = cid;
            LogHelper.log(LOG_PREFIX + StringDecryptor.decrypt("").intern() + cid);
        }

        // 4. 恢复设备令牌 (token)
        String token = getString(db, KEY_DEVICE_TOKEN);
        // A missing or empty token row keeps the in-memory token. Only a non-empty row can replace
        // it or clear it through the placeholder.
        if (!TextUtils.isEmpty(token)) {
            PushConfig.deviceToken = token.equals(placeholder) ? null : token;
        }

        String s = PushConfig.deviceToken;

        // 5. 恢复主 ID
        String primaryId = getString(db, KEY_PRIMARY_ID);
        // The remaining text keys follow one rule: empty means keep the current value, and the
        // placeholder means set it to null.
        if (!TextUtils.isEmpty(primaryId)) {
            PushConfig.primaryId = primaryId.equals(placeholder) ? null : primaryId;
        }

        // 6. 恢复主机
        String host = getString(db, KEY_HOST);
        if (!TextUtils.isEmpty(host)) {
            PushConfig.host = host.equals(placeholder) ? null : host;
        }

        // 7. 恢复备用主机 (host_b)
        String hostB = getString(db, KEY_HOST_B);
        if (!TextUtils.isEmpty(hostB)) {
            PushConfig.hostB = hostB.equals(placeholder) ? null : hostB;
        }

        // 8. 恢复通道
        String channel = getString(db, KEY_CHANNEL);
        if (!TextUtils.isEmpty(channel)) {
            PushConfig.channel = !channel.equals(placeholder) ? channel : null;
        }
    }

    /**
     * 设置存储序列号。
     * 将序列号和账户 ID 写入数据库。
     *
     * @return 任务成功分派则返回 true。
     */
    public final boolean setSequence(long newSequence) {
        // Memory is updated synchronously. The task, when it runs, writes the sequence and account
        // id blobs and then the config file. It reads PushConfig at that time, so any later change
        // made before it runs is what gets stored.
        PushConfig.applySequence(newSequence);
        // Returns the dispatch result from TaskExecutor. It does not report whether the writes
        // succeeded.
        return TaskExecutor.getInstance().runOrSubmit(new PushTask() {
            @Override
            public final void doTask() {
                getInstance().putBlob(db, KEY_SEQUENCE, SecurityHelper.decryptPayload(String.valueOf(PushConfig.sequence).getBytes()));
                getInstance().putBlob(db, KEY_ACCOUNT_ID, encodeBytes(PushConfig.clientId));
                PushFileStore.writeConfigFile();
            }
        }, false, true);
    }

    /**
     * 更新序列号、主 ID（仅在为空时）和账户 ID，并同步到数据库。
     */
    private boolean updateIdentity(String accountId, String primaryId, long sequence) {
        // Sequence and clientId are always overwritten, but primaryId is only filled when empty.
        // syncAll then persists all three.
        PushConfig.sequence = sequence;
        if (TextUtils.isEmpty(PushConfig.primaryId)) {
            PushConfig.primaryId = primaryId;
        }
        PushConfig.clientId = accountId;
        return syncAll();
    }

    /**
     * 通过一系列备用方法生成设备令牌。
     * <p>
     * 标识符优先级： PushConfig.rawDeviceId -> DeviceInfo 标识（API 26 以下）/ 随机标识
     */
    public static void generateDeviceToken() {
        // Token source, in order: rawDeviceId if it is longer than 8 characters; otherwise a
        // prefix plus the DeviceInfo IMEI below API 26; otherwise the prefix plus a digest of
        // random digits, appId and a random UUID.
        String identifier = PushConfig.rawDeviceId;
        String logTag = StringDecryptor.decrypt("").intern();

        // 如果标识符为空或过短，则尝试其他方法
        if (TextUtils.isEmpty(identifier) || identifier.length() <= 8) {
            String prefix = StringDecryptor.decrypt("").intern();

            // 在 Android 8.0 (Oreo, API 26) 之前，使用设备信息中的标识
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                identifier = prefix + DeviceInfo.getImei();
            } else {
                // Android 8.0 以后，由随机数字和随机 UUID 生成摘要
                try {
                    String randomId = generateRandomDigits() + PushConfig.appId + UUID.randomUUID();
                    // Random digits plus a random UUID make the digest differ on every call, so
                    // each token generated on API 26 and above is fresh.
                    identifier = prefix + SettingsReader.digest(randomId);
                } catch (Throwable t) {
                    LogHelper.log(LOG_PREFIX + logTag + t.toString());
                    // 发生异常时的回退方案
                    identifier = prefix + generateRandomDigits();
                }
            }
        }

        // 将标识符和当前时间拼接成最终的设备令牌
        PushConfig.deviceToken = StringDecryptor.decrypt("").intern() + identifier + StringDecryptor.decrypt("").intern() + System.currentTimeMillis();

        // 检查令牌长度，如果过长则截断
        if (PushConfig.deviceToken.length() >= 64) {
            // A token of 64 or more characters is cut to its first 62. For example, 70 characters
            // become 62, while a 63-character token is kept whole.
            try {
                PushConfig.deviceToken = PushConfig.deviceToken.substring(0, 62);
            } catch (Throwable t) {
                LogHelper.log(LOG_PREFIX + logTag + t.toString());
            }
        }
    }

    /**
     * 生成一个15位的随机数字字符串。
     * @return 随机数字字符串。
     */
    private static String generateRandomDigits() {
        // Always returns exactly 15 characters, each a digit from 0 to 9. Leading zeros are kept
        // because digits are appended as text, not summed into a number.
        StringBuilder sb = new StringBuilder();
        long seed = new Random().nextLong();
        // The second Random is seeded from the first one's output. Math.abs only changes the seed
        // value, and any long is a valid seed.
        Random random = new Random(Math.abs(seed));
        int i = 0;
        while (i < 15) {
            sb.append(random.nextInt(10));
            i++;
        }
        return sb.toString();
    }

    /**
     * 将数据保存到数据库。
     * 这是 DbCallback 接口的方法，用于将内存中的状态持久化。
     *
     * @param db 可写的 SQLite 数据库对象。
     */
    @Override
    public final void saveToDatabase(SQLiteDatabase db) {
        // Synchronous full write of the main fields onto the given db. The blobs here are ciphered
        // with PushConfig.secretKey through Rc4Cipher. PushConfig.clientId and
        // PushConfig.secretKey must be non-null, because both are dereferenced.
        byte[] encryptedSequence = Rc4Cipher.decryptWithStringKey(String.valueOf(PushConfig.sequence).getBytes(), PushConfig.secretKey);
        putBlob(db, KEY_SEQUENCE, encryptedSequence);
        writeString(db, KEY_ENABLED, String.valueOf(PushConfig.enabled));
        writeString(db, KEY_COUNTER_B, String.valueOf(PushConfig.counterB));
        writeString(db, KEY_COUNTER_G, String.valueOf(PushConfig.counterG));
        // writeString stores a null token as a null value. restoreFromDatabase then skips that row
        // and generates a new token.
        writeString(db, KEY_DEVICE_TOKEN, PushConfig.deviceToken);
        writeString(db, KEY_COUNTER_C, String.valueOf(PushConfig.counterC));
        writeString(db, KEY_COUNTER_D, String.valueOf(PushConfig.counterD));
        putBlob(db, KEY_ACCOUNT_ID, Rc4Cipher.decryptWithStringKey(PushConfig.clientId.getBytes(), PushConfig.secretKey));
        writeString(db, KEY_PRIMARY_ID, PushConfig.primaryId);
        // Same wrapping as in restoreFromDatabase: the secret key is ciphered with the
        // package-name digest that loadEncryptionKey uses to read it back.
        byte[] encryptedKey = Rc4Cipher.decryptWithStringKey(PushConfig.secretKey.getBytes(), SettingsReader.digest(PushConfig.context.getPackageName()));
        putBlob(db, KEY_SECRET, encryptedKey);
    }

    /**
     * Part of DbCallback. The store holds no resources of its own to free.
     */
    @Override
    public final void release() {
    }

    /**
     * 静态工具方法：将一个字符串保存到指定的数据库。
     *
     * @param db     要写入的 SQLiteDatabase 对象。
     * @param key    要存储的键。
     * @param strVal 要存储的字符串值。
     */
    public static void putString(SQLiteDatabase db, int key, String strVal) {
        // Public entry point for text rows. It also lets PushTask bodies write through
        // getInstance().
        writeString(db, key, strVal);
    }

    /**
     * 静态工具方法：将一个字节数组（通常是加密数据）保存到指定的数据库。
     *
     * @param db    要写入的 SQLiteDatabase 对象。
     * @param key   要存储的键。
     * @param value 要存储的字节数组。
     */
    public static void putBlob(SQLiteDatabase db, int key, byte[] value) {
        // One ContentValues holds the key and the blob value. db.replace inserts the row,
        // replacing any row that conflicts on a unique constraint. On failure it returns -1
        // instead of throwing, and that result is ignored here.
        ContentValues values = new ContentValues();
        values.put(StringDecryptor.decrypt("").intern(), key);
        values.put(StringDecryptor.decrypt("").intern(), value);
        db.replace(StringDecryptor.decrypt("").intern(), null, values);
    }

    /**
     * 静态工具方法：从指定的数据库中读取并解密字节数组。
     *
     * @param db  要读取的可读 SQLiteDatabase 对象。
     * @param key 要读取的键。
     * @return 从数据库中读取到的字节数组，如果未找到则返回 null。
     */
    public static byte[] getBlob(SQLiteDatabase db, int key) {
        // Looks up a single key by appending the integer to the where clause. Only the first
        // matching row is used. Its blob is deciphered with PushConfig.secretKey, so
        // loadEncryptionKey must have run first.
        Cursor cursor = null;
        String colName = StringDecryptor.decrypt("").intern();
        try {
            cursor = db.query(
                    StringDecryptor.decrypt("").intern(),
                    new String[]{colName},
                    StringDecryptor.decrypt("").intern() + key,
                    null, null, null, null);
            // No row, or any exception, gives null. Callers treat null as "keep the current
            // value".
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(colName);
                byte[] blob = cursor.getBlob(index);
                return Rc4Cipher.cryptWithStringKey(blob, PushConfig.secretKey);
            }
        } catch (Exception e) {
            // 查询失败时返回 null
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 静态工具方法：从指定的数据库中读取字符串。
     *
     * @param db  要读取的可读 SQLiteDatabase 对象。
     * @param key 要读取的键。
     * @return 从数据库中读取到的字符串，如果未找到则返回 null。
     */
    public static String getString(SQLiteDatabase db, int key) {
        // Same lookup as getBlob, but the text is returned without deciphering.
        Cursor cursor = null;
        String colName = StringDecryptor.decrypt("").intern();
        try {
            cursor = db.query(
                    StringDecryptor.decrypt("").intern(),
                    new String[]{colName},
                    StringDecryptor.decrypt("").intern() + key,
                    null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(colName);
                return cursor.getString(index);
            }
        } catch (Exception e) {
            // 查询失败时返回 null
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    // --- 内部辅助方法 ---

    private static void writeString(SQLiteDatabase db, int key, String value) {
        // Identical in layout to putBlob, but stores a String value. A null value is written as a
        // null value column.
        ContentValues values = new ContentValues();
        values.put(StringDecryptor.decrypt("").intern(), key);
        values.put(StringDecryptor.decrypt("").intern(), value);
        db.replace(StringDecryptor.decrypt("").intern(), null, values);
    }

    /**
     * 从数据库恢复安全密钥 (PushConfig.secretKey)。
     * 读取失败时，由 PushConfig.rawDeviceId 或默认值生成密钥。
     *
     * @param db SQLiteDatabase 对象。
     */
    public static void loadEncryptionKey(SQLiteDatabase db) {
        // The secret key row is fetched with a fixed selection argument and deciphered with the
        // digest of the package name, taken from ProcessUtils.context.
        Cursor cursor = null;
        String colName = StringDecryptor.decrypt("").intern();
        try {
            cursor = db.query(
                    StringDecryptor.decrypt("").intern(),
                    new String[]{colName},
                    StringDecryptor.decrypt("").intern(),
                    new String[]{StringDecryptor.decrypt("").intern()},
                    null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(colName);
                byte[] blob = cursor.getBlob(index);
                String decryptSource = SettingsReader.digest(ProcessUtils.context.getPackageName());
                byte[] decryptedBlob = Rc4Cipher.cryptWithStringKey(blob, decryptSource);
                PushConfig.secretKey = new String(decryptedBlob);
            }
        } catch (Exception e) {
            // 读取失败时使用下面的备用密钥
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Only when no key was loaded, now or earlier, does the key fall back to the digest of
        // rawDeviceId, or of a constant when that id is null. A key set by an earlier call
        // survives a failed read.
        if (PushConfig.secretKey == null) {
            String keySource = PushConfig.rawDeviceId;
            if (keySource == null) {
                keySource = StringDecryptor.decrypt("").intern();
            }
            PushConfig.secretKey = SettingsReader.digest(keySource);
        }
        LogHelper.log(LOG_PREFIX + StringDecryptor.decrypt("").intern());
    }

    /**
     * 加载主 ID。
     *
     * @param db SQLiteDatabase 对象。
     */
    private static void loadPrimaryId(SQLiteDatabase db) {
        // Same empty-means-keep and placeholder-means-null rule as restoreState, applied to the
        // primary id alone.
        String id = getString(db, KEY_PRIMARY_ID);
        if (!TextUtils.isEmpty(id)) {
            String placeholder = StringDecryptor.decrypt("").intern();
            PushConfig.primaryId = id.equals(placeholder) ? null : id;
        }
    }

    /**
     * 加载推送通道/渠道信息。
     *
     * @param db SQLiteDatabase 对象。
     */
    private static void loadChannel(SQLiteDatabase db) {
        // Channel-only version of the same rule.
        String channel = getString(db, KEY_CHANNEL);
        if (!TextUtils.isEmpty(channel)) {
            String placeholder = StringDecryptor.decrypt("").intern();
            channel = channel.equals(placeholder) ? null : channel;
            PushConfig.channel = channel;
        }
    }

    /**
     * 逐个加载配置项。
     * 这是一个分散的系列方法，每个方法负责加载一个或几个特定的配置项。
     * @param db SQLiteDatabase 对象。
     */
    private static void loadSequence(SQLiteDatabase db) {
        // A missing row leaves the sequence unchanged, and a parse failure keeps the previous
        // value.
        byte[] blob = getBlob(db, KEY_SEQUENCE);
        if (blob != null) {
            try {
                String seqStr = new String(blob);
                PushConfig.sequence = seqStr.equals("") ? 0 : Long.parseLong(seqStr);
            } catch (Exception e) {
                // 解析失败时保持原值
            }
            LogHelper.log(LOG_PREFIX + StringDecryptor.decrypt("").intern() + PushConfig.sequence);
        }
    }

    private static void loadDeviceToken(SQLiteDatabase db) {
        // An empty row keeps the in-memory token. The placeholder clears it.
        String token = getString(db, KEY_DEVICE_TOKEN);
        if (!TextUtils.isEmpty(token)) {
            token = token.equals(StringDecryptor.decrypt("").intern()) ? null : token;
            PushConfig.deviceToken = token;
        }
        String s = PushConfig.deviceToken;
    }

    private static void loadAccountId(SQLiteDatabase db) {
        // The deciphered text fills both account id fields, with the placeholder turned into null.
        byte[] blob = getBlob(db, KEY_ACCOUNT_ID);
        if (blob != null) {
            String cid = new String(blob);
            if (cid.equals(StringDecryptor.decrypt("").intern())) {
                cid = null;
            }
            PushConfig.cachedAccountId = cid;
            PushConfig.clientId = PushConfig.cachedAccountId;
            LogHelper.log(LOG_PREFIX + StringDecryptor.decrypt("").intern() + PushConfig.cachedAccountId);
        }
    }

    private static void loadHost(SQLiteDatabase db) {
        // Host and alternate host use the same text rule, on keys 46 and 48.
        String host = getString(db, KEY_HOST);
        if (!TextUtils.isEmpty(host)) {
            host = host.equals(StringDecryptor.decrypt("").intern()) ? null : host;
            PushConfig.host = host;
        }
    }

    private static void loadAltHost(SQLiteDatabase db) {
        String hostB = getString(db, KEY_HOST_B);
        if (!TextUtils.isEmpty(hostB)) {
            hostB = hostB.equals(StringDecryptor.decrypt("").intern()) ? null : hostB;
            PushConfig.hostB = hostB;
        }
    }

    /**
     * 写入配置文件，并在缓存文本缺失或过短时重新写入。
     */
    public static void ensureSession() {
        // The config file is always rewritten. The cache text is rewritten only when it is missing
        // or 5 characters or shorter, the same threshold restoreFromDatabase uses for the primary
        // id.
        PushFileStore.writeConfigFile();
        String ssid = PushFileStore.readCacheText();
        if (ssid == null || ssid.length() <= 5) {
            PushFileStore.writeCacheText();
        }
    }

    /**
     * 重新生成设备令牌并写入数据库，随后重置身份信息和重试计数，
     * 并更新连接任务的时间戳。
     */
    private static void updateAndPersistDeviceIdentifier() {
        // Rotates the device token and restarts the identity. The token is cleared first so that
        // generateDeviceToken builds a new one instead of reusing the old one.
        LogHelper.log(LOG_PREFIX + StringDecryptor.decrypt("").intern() + PushConfig.clientId);
        PushConfig.deviceToken = null;
        generateDeviceToken(); // 生成新的设备令牌
        // Captured in a final local, so the task writes this exact token even if
        // PushConfig.deviceToken changes before the task runs.
        final String token = PushConfig.deviceToken;
        TaskExecutor.getInstance().runOrSubmit(new PushTask() {
            @Override
            public final void doTask() {
                getInstance().putString(db, KEY_DEVICE_TOKEN, token);
            }
        }, false, true);
        // Sets sequence to 0, puts the constant into clientId, and persists both through syncAll.
        getInstance().resetIdentity();
        PushConfig.connectRetryCount = 0; // 重置相关计数器
        // elapsedRealtime counts from boot and is not affected by wall-clock changes, which makes
        // it suitable as the connect timing base.
        ConnectivityTask.getInstance().lastElapsedTime = SystemClock.elapsedRealtime(); // 更新时间戳
    }

    /**
     * 异步写入设备令牌。
     */
    public final boolean updateDeviceToken(final String token) {
        // Writes the token row only. PushConfig.deviceToken is not changed here, so memory and the
        // table can differ until the next restore.
        return TaskExecutor.getInstance().runOrSubmit(new PushTask() {
            @Override
            public final void doTask() {
                getInstance().putString(db, KEY_DEVICE_TOKEN, token);
            }
        }, false, true);
    }

    /**
     * 设置并持久化主 ID。
     *
     * @param deviceId 要存储的主 ID。
     * @return 任务成功分派返回 true。
     */
    public final boolean setDeviceIdentifier(String deviceId) {
        // Sets the primary id in memory. The task then writes it and refreshes the cache text
        // under the same more-than-5-characters rule.
        PushConfig.primaryId = deviceId;
        return TaskExecutor.getInstance().runOrSubmit(new PushTask() {
            @Override
            public final void doTask() {
                // 调用内部方法执行写入操作
                getInstance().putString(db, KEY_PRIMARY_ID, PushConfig.primaryId);
                String ssid = PushFileStore.readCacheText();
                if (ssid == null || ssid.length() <= 5) {
                    PushFileStore.writeCacheText();
                }
            }
        }, false, true);
    }

    /**
     * 设置并执行索引值持久化。
     *
     * @param index 索引值。
     * @return 操作结果。
     */
    public final boolean setIndex(int index) {
        // No change check: every call schedules a write of the value PushConfig.index holds when
        // the task runs.
        PushConfig.index = index;
        return TaskExecutor.getInstance().runOrSubmit(new PushTask() {
            @Override
            public final void doTask() {
                // 调用内部方法执行写入操作
                getInstance().putString(db, KEY_INDEX, String.valueOf(PushConfig.index));
            }
        }, false, true);
    }

    /**
     * 设置启用状态标志并持久化。
     *
     * @param flag 新的标志值；为 false 时同时关闭日志。
     * @return 值发生改变且任务成功分派时返回 true。
     */
    public final boolean setEnabledFlag(boolean flag) {
        // An unchanged value does nothing and returns false. Turning the flag off also disables
        // logging at once, while turning it on does not re-enable logging here.
        if (PushConfig.flagA != flag) {
            PushConfig.flagA = flag;
            if (!flag) {
                LogHelper.disableLog();
            }
            return TaskExecutor.getInstance().runOrSubmit(new PushTask() {
                @Override
                public final void doTask() {
                    // 调用内部方法执行写入操作
                    getInstance().putString(db, KEY_FLAG_A, String.valueOf(PushConfig.flagA));
                }
            }, false, true);
        }
        return false;
    }

    private boolean updateDownloadRetryCount(long count) {
        // Returns true whenever the value changed, whatever the dispatch result.
        // updateRequestRetryCount below returns the dispatch result instead.
        if (PushConfig.counterD != count) {
            PushConfig.counterD = count;
            TaskExecutor.getInstance().runOrSubmit(new PushTask() {
                @Override
                public final void doTask() {
                    getInstance().putString(db, KEY_COUNTER_D, String.valueOf(PushConfig.counterD));
                }
            }, false, true);
            return true;
        }
        return false;
    }

    private boolean updateRequestRetryCount(long count) {
        // Writes only when the value changes, and returns the dispatch result.
        if (PushConfig.counterE != count) {
            PushConfig.counterE = count;
            return TaskExecutor.getInstance().runOrSubmit(new PushTask() {
                @Override
                public final void doTask() {
                    // 调用内部方法执行写入操作
                    getInstance().putString(db, KEY_COUNTER_E, String.valueOf(PushConfig.counterE));
                }
            }, false, true);
        }
        return false;
    }

    private boolean updateCounterB(long counter) {
        // Change-guarded write of key 8. An equal value returns false and schedules nothing.
        if (counter != PushConfig.counterB) {
            PushConfig.counterB = counter;
            return TaskExecutor.getInstance().runOrSubmit(new PushTask() {
                @Override
                public final void doTask() {
                    getInstance().putString(db, KEY_COUNTER_B, String.valueOf(PushConfig.counterB));
                }
            }, false, true);
        }
        return false;
    }

    /**
     * 更新存储的别名/名称字段。
     *
     * @param name 新的名称值。
     * @return 如果值已更改则返回 true。
     */
    private boolean updateNameA(String name) {
        // name must be non-null, because equals is called on it. Returns true on any change, even
        // if the task was not dispatched.
        if (!name.equals(PushConfig.nameA)) {
            PushConfig.nameA = name;
            TaskExecutor.getInstance().runOrSubmit(new PushTask() {
                @Override
                public final void doTask() {
                    // 调用内部方法执行写入操作
                    getInstance().putString(db, KEY_NAME_A, PushConfig.nameA);
                }
            }, false, true);
            return true;
        }
        return false;
    }

    /**
     * 设置名称 D (加密存储) 并持久化，空值时不处理。
     */
    private boolean updateNameD(String name) {
        // Null or empty names are rejected. There is no change check, so an equal name is written
        // again. The value is stored as an encoded blob on key 19.
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        PushConfig.nameD = name;
        return TaskExecutor.getInstance().runOrSubmit(new PushTask() {
            @Override
            public final void doTask() {
                getInstance().putBlob(db, KEY_NAME_D, encodeBytes(PushConfig.nameD));
            }
        }, false, true);
    }

    /**
     * 设置名称 C 并持久化。
     *
     * @param name 名称值。
     * @return 操作结果。
     */
    public final boolean setNameC(String name) {
        // name must be non-null. String.valueOf stores the text "null" if nameC is null when the
        // task runs.
        if (!name.equals(PushConfig.nameC)) {
            PushConfig.nameC = name;
            return TaskExecutor.getInstance().runOrSubmit(new PushTask() {
                @Override
                public final void doTask() {
                    // 调用内部方法执行写入操作
                    getInstance().putString(db, KEY_NAME_C, String.valueOf(PushConfig.nameC));
                }
            }, false, true);
        }
        return false;
    }

    /**
     * 设置主机地址并持久化。
     *
     * @param name 主机地址。
     * @return 操作结果。
     */
    public final boolean setNameD(String name) {
        // Despite its name, this updates PushConfig.host and writes key 46.
        PushConfig.host = name; // 同时更新内存变量
        return TaskExecutor.getInstance().runOrSubmit(new PushTask() {
            @Override
            public final void doTask() {
                // 调用内部方法执行写入操作
                getInstance().putString(db, KEY_HOST, PushConfig.host);
            }
        }, false, true);
    }

    /**
     * 更新通道/版本号。
     *
     * @param channel 新的版本号。
     * @return 操作结果。
     */
    private boolean updateChannel(String channel) {
        // No change check: every call replaces the channel and writes key 51.
        PushConfig.channel = channel;
        return TaskExecutor.getInstance().runOrSubmit(new PushTask() {
            @Override
            public final void doTask() {
                // 调用内部方法执行写入操作
                getInstance().putString(db, KEY_CHANNEL, PushConfig.channel);
            }
        }, false, true);
    }

    /**
     * 设置备用主机地址。
     *
     * @param hostB 备用主机地址。
     * @return 操作结果。
     */
    public final boolean setHostB(String hostB) {
        // Sets the alternate host and writes key 48 without a change check.
        PushConfig.hostB = hostB; // 同时更新内存变量
        return TaskExecutor.getInstance().runOrSubmit(new PushTask() {
            @Override
            public final void doTask() {
                // 调用内部方法执行写入操作
                getInstance().putString(db, KEY_HOST_B, PushConfig.hostB);
            }
        }, false, true);
    }

    /**
     * 设置计数器 A 并持久化。
     *
     * @param counter 要设置的计数值。
     * @return 操作结果。
     */
    public final boolean setCounterA(long counter) {
        // The setters from here on skip both the memory update and the write when the value is
        // unchanged, and return false in that case.
        if (PushConfig.counterA != counter) {
            PushConfig.counterA = counter;
            return TaskExecutor.getInstance().runOrSubmit(new PushTask() {
                @Override
                public final void doTask() {
                    getInstance().putString(db, KEY_COUNTER_A, String.valueOf(PushConfig.counterA));
                }
            }, false, true);
        }
        return false;
    }

    /**
     * 设置计数器 C 并持久化。
     *
     * @param counter 计数器值。
     * @return 操作结果。
     */
    public final boolean setCounterC(long counter) {
        // Change-guarded write of key 11.
        if (PushConfig.counterC != counter) {
            PushConfig.counterC = counter;
            return TaskExecutor.getInstance().runOrSubmit(new PushTask() {
                @Override
                public final void doTask() {
                    // 调用内部方法执行写入操作
                    getInstance().putString(db, KEY_COUNTER_C, String.valueOf(PushConfig.counterC));
                }
            }, false, true);
        }
        return false;
    }

    /**
     * 设置计数器 G 并持久化。
     *
     * @param counter 计数器值。
     * @return 操作结果。
     */
    private boolean setCounterG(long counter) {
        // Change-guarded write of key 32.
        if (PushConfig.counterG != counter) {
            PushConfig.counterG = counter;
            return TaskExecutor.getInstance().runOrSubmit(new PushTask() {
                @Override
                public final void doTask() {
                    // 调用内部方法执行写入操作
                    getInstance().putString(db, KEY_COUNTER_G, String.valueOf(PushConfig.counterG));
                }
            }, false, true);
        }
        return false;
    }

    /**
     * 设置上限 (limit) 并持久化。
     *
     * @param flag 标志值。
     * @return 操作结果。
     */
    public final boolean setLimit(int flag) {
        // Change-guarded write of key 47, stored as decimal text.
        if (PushConfig.limit != flag) {
            PushConfig.limit = flag;
            return TaskExecutor.getInstance().runOrSubmit(new PushTask() {
                @Override
                public final void doTask() {
                    // 调用内部方法执行写入操作
                    getInstance().putString(db, KEY_LIMIT, String.valueOf(PushConfig.limit));
                }
            }, false, true);
        }
        return false;
    }

    /**
     * 设置特定标志位并持久化到数据库。
     *
     * @param enabled 标志值。
     * @return 操作结果。
     */
    public final boolean setFlagB(boolean enabled) {
        // Only the row is written. The sender manager and polling timer follow this value only
        // after the next restoreFromDatabase reads key 40.
        return TaskExecutor.getInstance().runOrSubmit(new PushTask() {
            @Override
            public final void doTask() {
                // 调用内部方法执行写入操作
                getInstance().putString(db, KEY_FLAG_B, String.valueOf(enabled));
            }
        }, false, true);
    }

    /**
     * 重置身份信息（序列号和账户ID），并持久化。
     *
     * @return 任务成功分派返回 true。
     */
    public final boolean resetIdentity() {
        // Clears the identity in memory at once. syncAll then persists the primary id, the zero
        // sequence and the new clientId, and checks the session files.
        PushConfig.sequence = 0;
        PushConfig.clientId = StringDecryptor.decrypt("").intern();
        return syncAll();
    }

    /**
     * 设置扩展计数器并持久化。
     *
     * @param counter 计数器值。
     * @return 操作结果。
     */
    public final boolean setExtraCounter(long counter) {
        // No change check. The task writes the captured parameter, not the PushConfig field, so a
        // later change to the field does not alter this write.
        PushConfig.counterF = counter; // 更新内存中的计数器变量
        LogHelper.log(LOG_PREFIX + StringDecryptor.decrypt("").intern() + counter);

        return TaskExecutor.getInstance().runOrSubmit(new PushTask() {
            @Override
            public final void doTask() {
                // 将新的计数值写入数据库
                getInstance().putString(db, KEY_COUNTER_F, String.valueOf(counter));
            }
        }, false, true);
    }

    /**
     * 设置标签 C / D，值未变化时不处理。
     *
     * @param tag            标签内容。
     * @param isAltTag       为 true 时写入标签 D，否则写入标签 C。
     */
    public final boolean setAltTag(String tag, boolean isAltTag) {
        // A null tag is rejected before any comparison.
        if (tag == null) {
            return false;
        }
        String placeholder = StringDecryptor.decrypt("").intern();

        // Memory receives null for the placeholder. The blob written below keeps the raw tag, and
        // restoreFromDatabase maps it back to null.
        String value = tag.equals(placeholder) ? null : tag;

        // If the tag for the chosen slot is unchanged, both branches fail and the else branch
        // returns false without writing.
        if (isAltTag && !TextUtils.equals(PushConfig.tagD, tag)) {
            PushConfig.tagD = value;
        } else if (!isAltTag && !TextUtils.equals(PushConfig.tagC, tag)) {
            PushConfig.tagC = value;
        } else {
            return false; // Tag has not changed
        }

        // Log the update
        LogHelper.log(LOG_PREFIX + StringDecryptor.decrypt("").intern() + isAltTag + StringDecryptor.decrypt("").intern() + tag);

        // Determine the correct database key based on tag type
        final int key = isAltTag ? KEY_TAG_D : KEY_TAG_C;

        return TaskExecutor.getInstance().runOrSubmit(new PushTask() {
            @Override
            public final void doTask() {
                // 调用内部方法执行加密写入操作
                getInstance().putBlob(db, key, encodeBytes(tag));
            }
        }, false, true);
    }

    /**
     * 设置 Wi-Fi / 移动网络服务器地址列表的缓存 (JSON)，值未变化时不处理。
     *
     * @param tag     标签内容。
     * @param wifi    为 true 时写入 Wi-Fi 列表的缓存，否则写入移动网络列表的缓存。
     * @return 操作结果。
     */
    public final boolean saveXfrCache(String tag, boolean wifi) {
        // Same scheme as setAltTag. Wi-Fi uses key 23 and mobile uses key 22, matching the restore
        // pairing. An unchanged value returns false.
        if (tag == null) {
            return false;
        }
        String value = null;
        String placeholder = StringDecryptor.decrypt("").intern();

        if (wifi) {
            if (tag.equals(PushConfig.wifiXfrCache)) {
                return false;
            }
            value = tag.equals(placeholder) ? null : tag;
            PushConfig.wifiXfrCache = value;
            return TaskExecutor.getInstance().runOrSubmit(new PushTask() {
                @Override
                public final void doTask() {
                    getInstance().putBlob(db, KEY_EXT_TAG_B, encodeBytes(tag));
                }
            }, false, true);
        } else {
            if (tag.equals(PushConfig.mobileXfrCache)) {
                return false;
            }
            value = tag.equals(placeholder) ? null : tag;
            PushConfig.mobileXfrCache = value;
            return TaskExecutor.getInstance().runOrSubmit(new PushTask() {
                @Override
                public final void doTask() {
                    getInstance().putBlob(db, KEY_EXT_TAG_A, encodeBytes(tag));
                }
            }, false, true);
        }
    }

    private boolean updateRegion(String region) {
        // No change check. A null region is stored as a null value, which restore then skips.
        PushConfig.region = region;
        return TaskExecutor.getInstance().runOrSubmit(new PushTask() {
            @Override
            public final void doTask() {
                getInstance().putString(db, KEY_REGION, region);
            }
        }, false, true);
    }

    /**
     * 异步将当前全部状态保存到数据库。
     */
    public final void dispatchSaveAll() {
        // Runs saveToDatabase on the task's database, so it carries the same non-null
        // preconditions for clientId and secretKey.
        TaskExecutor.getInstance().runOrSubmit(new PushTask() {
            @Override
            public final void doTask() {
                saveToDatabase(db);
            }
        }, false, true);
    }

    /**
     * 设置 Wi-Fi / 移动网络服务器地址列表的状态 (JSON)，值为空或未变化时不处理。
     *
     * @param tag    配置标签内容。
     * @param wifi   为 true 时写入 Wi-Fi 列表的状态，否则写入移动网络列表的状态。
     * @return 操作成功返回 true。
     */
    public final boolean saveXfrState(String tag, boolean wifi) {
        // Null or empty input is rejected. Wi-Fi state goes to key 31 and mobile state to key 30,
        // each guarded by a change check.
        if (TextUtils.isEmpty(tag)) {
            return false;
        }

        String value = null;
        String placeholder = StringDecryptor.decrypt("").intern();

        if (wifi) {
            if (tag.equals(PushConfig.wifiXfrState)) {
                return false;
            }
            // If tag is placeholder, value is null; otherwise, value is tag.
            value = tag.equals(placeholder) ? null : tag;

            PushConfig.wifiXfrState = value;

            return TaskExecutor.getInstance().runOrSubmit(new PushTask() {
                @Override
                public final void doTask() {
                    getInstance().putBlob(db, KEY_TAG_B, encodeBytes(tag));
                }
            }, false, true);
        } else {
            if (tag.equals(PushConfig.mobileXfrState)) {
                return false;
            }
            // If tag is placeholder, value is null; otherwise, value is tag.
            value = tag.equals(placeholder) ? null : tag;

            PushConfig.mobileXfrState = value;

            return TaskExecutor.getInstance().runOrSubmit(new PushTask() {
                @Override
                public final void doTask() {
                    getInstance().putBlob(db, KEY_TAG_A, encodeBytes(tag));
                }
            }, false, true);
        }
    }

    /**
     * 触发一次同步：将主 ID、序列号和账户 ID 写入数据库，并检查会话文件。
     *
     * @return 如果任务成功分派则返回 true。
     */
    /** Reads the stored state again, on the task engine's thread. */
    public final boolean reload() {
        // Re-reads the identity keys on the task engine's thread. Because restoreState sets dirty,
        // the next restoreFromDatabase writes those values back.
        return TaskExecutor.getInstance().runOrSubmit(new PushTask() {
            @Override
            public final void doTask() {
                restoreState(db);
            }
        }, false, true);
    }

    /**
     * The time fields are saved as decimal text. The value is captured at call time, not when the
     * task runs.
     */
    public final boolean saveLastSyncTime() {
        return saveLong(KEY_LAST_SYNC_TIME, PushConfig.lastSyncTime);
    }

    public final boolean saveTimeWindowEnd() {
        return saveLong(KEY_TIME_WINDOW_END, PushConfig.timeWindowEnd);
    }

    public final boolean saveLastBiUploadTime() {
        return saveLong(KEY_LAST_BI_UPLOAD_TIME, PushConfig.lastBiUploadTime);
    }

    /**
     * Unlike the other setters this writes synchronously, on the caller's database and thread.
     */
    public final void saveUploadedId(SQLiteDatabase db, String uploadedId) {
        putString(db, KEY_UPLOADED_ID, uploadedId);
    }

    /**
     * key and value are final captures, so the task stores the values passed in, even if
     * PushConfig changes before it runs.
     */
    private boolean saveLong(final int key, final long value) {
        return TaskExecutor.getInstance().runOrSubmit(new PushTask() {
            @Override
            public final void doTask() {
                putString(db, key, String.valueOf(value));
            }
        }, false, true);
    }

    /**
     * Writes the primary id, then the sequence and account id blobs, then checks the session
     * files. It reads PushConfig when the task runs. A null clientId would make encodeBytes throw
     * inside the task.
     */
    public final boolean syncAll() {
        return TaskExecutor.getInstance().runOrSubmit(new PushTask() {
            @Override
            public final void doTask() {
                getInstance().putString(db, KEY_PRIMARY_ID, PushConfig.primaryId);
                putBlob(db, KEY_SEQUENCE, encodeBytes(String.valueOf(PushConfig.sequence)));
                putBlob(db, KEY_ACCOUNT_ID, encodeBytes(PushConfig.clientId));
                ensureSession();
            }
        }, false, true);
    }

    /**
     * 将字符串经 SecurityHelper 处理为待存储的字节数组。
     * @param input 输入的字符串。
     * @return 处理后的字节数组。
     */
    public static byte[] encodeBytes(String input) {
        // getBytes uses the platform default charset, and the restore side rebuilds text with new
        // String(bytes) in the same charset, so the text round-trips.
        return SecurityHelper.decryptPayload(input.getBytes());
    }

    /**
     * Same transform as encodeBytes.
     */
    private static byte[] encodePayload(String input) {
        return SecurityHelper.decryptPayload(input.getBytes());
    }

    /**
     * 写入配置文件，并在缓存文本缺失或过短时重新写入。
     */
    private static void ensureSessionCopy() {
        // Same steps as ensureSession: rewrite the config file, then rewrite the cache text when
        // it is missing or 5 characters or shorter.
        PushFileStore.writeConfigFile();
        String sessionId = PushFileStore.readCacheText();
        if (sessionId == null || sessionId.length() <= 5) {
            PushFileStore.writeCacheText();
        }
    }
}
