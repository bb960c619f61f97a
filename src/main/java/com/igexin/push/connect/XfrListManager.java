/*
 * Holds the candidate server addresses for one connection mode. It probes each address and
 * persists both the list and the runner state as JSON through SettingsStore. The constructor
 * either restores a cached list plus saved state, or falls back to the configured default list.
 * Addresses live in two maps keyed by origin: `entries` holds one ConnectChecker per address under
 * `entryObject`, and `items` holds CachedAddress results. Every rebuild of the list hands the
 * ordered addresses to the shared PushTaskRunner through `setTasks`. Subclasses supply the
 * priority, which picks one of two storage slots and flags checkers as secondary, and the policy
 * that receives probe results.
 */
package com.igexin.push.connect;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.codec.NetUtils;
import com.igexin.log.LogHelper;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.control.PushController;
import com.igexin.push.core.IdManager;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.connect.SettingsStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class XfrListManager {
	/**
	 * Prefix put in front of every log message written by this class and by the save runnable.
	 */
	private static final String logTag = (StringDecryptor._se_v1("").intern() + XfrListManager.class.getName());
	/**
	 * Created lazily by scheduleSave; its thread is kept for later saves.
	 */
	private Handler handler;
	/**
	 * Insertion order matters: syncWithDefault trims from the front and reuses the remaining
	 * checkers by position, which a LinkedHashMap keeps stable.
	 */
	public final Map<String, ConnectChecker> entries = new LinkedHashMap<String, ConnectChecker>();
	public final Map<String, CachedAddress> items = new HashMap<String, CachedAddress>();
	private final Object itemLock = new Object();
	private final Object entryObject = new Object();
	public PushTaskRunner state = new PushTaskRunner();
	/**
	 * Orders by ascending latency, e.g. latencies 30 and 120 give -90, so the 30 ms address sorts
	 * first.
	 */
	private final Comparator<Map.Entry<String, CachedAddress>> orderComparator = new Comparator<Map.Entry<String, CachedAddress>>() {
		@Override
		public final int compare(final Map.Entry<String, CachedAddress> entry, final Map.Entry<String, CachedAddress> entry2) {
			return (int) (entry.getValue().getLatency() - entry2.getValue().getLatency());
		}
	};
	/**
	 * Milliseconds of the last save or probe start, or the time read from the cache. It is reset
	 * to 0 on fallback, which makes the list look as old as possible to the staleness checks.
	 */
	public long lastUpdateTime;

	/**
	 * `s` is the cached address-list JSON and `s2` the saved runner-state JSON; both are read only
	 * when more than one address is configured.
	 */
	public XfrListManager(final String s, final String s2) {
		if (SDKUrlConfig.hasMultipleXfr()) {
			this.loadCache(s);
			this.loadState(s2);
			return;
		}
		this.useDefaultList();
	}

	/**
	 * Returns null when the origin key is absent; every other field is optional and keeps the
	 * CachedAddress default. A value of the wrong type throws JSONException.
	 */
	private static CachedAddress parseItem(final JSONObject jsonObject) throws JSONException {
		final String originKey = StringDecryptor._se_v1("").intern();
		if (!jsonObject.has(originKey)) {
			return null;
		}
		final CachedAddress cachedAddress = new CachedAddress();
		cachedAddress.setOrigin(jsonObject.getString(originKey));
		final String portKey = StringDecryptor._se_v1("").intern();
		if (jsonObject.has(portKey)) {
			cachedAddress.port = jsonObject.getInt(portKey);
		}
		final String addressKey = StringDecryptor._se_v1("").intern();
		if (jsonObject.has(addressKey)) {
			cachedAddress.address = jsonObject.getString(addressKey);
		}
		final String latencyKey = StringDecryptor._se_v1("").intern();
		if (jsonObject.has(latencyKey)) {
			cachedAddress.latency = jsonObject.getLong(latencyKey);
		}
		final String timestampKey = StringDecryptor._se_v1("").intern();
		if (jsonObject.has(timestampKey)) {
			cachedAddress.timestamp = jsonObject.getLong(timestampKey);
		}
		final String validKey = StringDecryptor._se_v1("").intern();
		if (jsonObject.has(validKey)) {
			cachedAddress.valid = jsonObject.getBoolean(validKey);
		}
		return cachedAddress;
	}

	/**
	 * Collects the origin string of each element in order. An element that is not an object or
	 * lacks the key ends the loop, and the origins read so far are returned, possibly none.
	 */
	private static List<String> parseUrlList(final JSONArray jsonArray) {
		final List<String> list = new ArrayList<String>();
		int n = 0;
		try {
			for (; n < jsonArray.length(); n++) {
				list.add(jsonArray.getJSONObject(n)
						.getString(StringDecryptor._se_v1("").intern()));
			}
		}
		catch (Exception ex) {
		}
		return list;
	}

	// Falls back to the built-in address list and drops the stored cache
	private void useDefaultList() {
		lastUpdateTime = 0L;
		final boolean primary = this.isPrimaryType();
		final String cacheKey = StringDecryptor._se_v1("").intern();
		// Overwrites the stored list in the slot matching this mode, only when the matching
		// PushConfig cache is non-null.
		if (primary) {
			if (PushConfig.wifiXfrCache != null) {
				SettingsStore.getInstance().saveXfrCache(cacheKey, true);
			}
		} else if (PushConfig.mobileXfrCache != null) {
			SettingsStore.getInstance().saveXfrCache(cacheKey, false);
		}
		final List<String> defaultList = SDKUrlConfig.getDefaultXfrList();
		final List<CachedAddress> tasks = new ArrayList<CachedAddress>();
		for (final String url : defaultList) {
			// The port is the third field of the parsed address; a non-numeric value throws
			// NumberFormatException out of the constructor.
			final CachedAddress address = new CachedAddress(url, Integer.parseInt(NetUtils.parseAddress(url)[2]));
			// Checkers are built only when there is more than one default address, so a single
			// address becomes a task with no probe.
			if (defaultList.size() > 1) {
				this.addEntry(address);
			}
			tasks.add(address);
		}
		this.state.setTasks(tasks);
		defaultList.clear();
	}

	private static List<String> getDefaultList() {
		return SDKUrlConfig.getDefaultXfrList();
	}

	/**
	 * A second address with the same origin replaces the earlier checker in the map.
	 */
	private void addEntry(final CachedAddress address) {
		final ConnectChecker checker = new ConnectChecker();
		checker.isSecondary = this.getPriority() == XfrConfig.ConnMode.SECONDARY;
		checker.setListener(this.getPolicy());
		checker.address = address;
		synchronized (entryObject) {
			this.entries.put(address.getOrigin(), checker);
		}
	}

	/**
	 * Falls back to the defaults when the string is empty, unparsable or an empty object, when its
	 * timestamp is at least cacheTimeout old, or when the list is missing, empty or unreadable.
	 * Otherwise each cached origin must also appear in the defaults.
	 */
	private void loadCache(final String s) {
		if (TextUtils.isEmpty(s)) {
			this.useDefaultList();
			return;
		}
		JSONArray jsonArray = null;
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(s);
		}
		catch (JSONException e) {
		}
		if (jsonObject != null && jsonObject.length() != 0) {
			final String timeKey = StringDecryptor._se_v1("").intern();
			if (jsonObject.has(timeKey)) {
				try {
					// If the time key is missing, lastUpdateTime stays at its current value, 0 on
					// a new instance, so the age check below sends the code to the defaults.
					lastUpdateTime = jsonObject.getLong(timeKey);
				}
				catch (JSONException e) {
				}
			}
			// Math.abs makes a timestamp in the future count as old too. With a one-hour timeout,
			// a list saved two hours ago is discarded.
			if (Math.abs(System.currentTimeMillis() - lastUpdateTime) >= XfrConfig.cacheTimeout) {
				this.useDefaultList();
				return;
			}
			final String listKey = StringDecryptor._se_v1("").intern();
			if (jsonObject.has(listKey)) {
				try {
					jsonArray = jsonObject.getJSONArray(listKey);
				}
				catch (JSONException e) {
				}
			}
			if (jsonArray != null && jsonArray.length() != 0) {
				final List<String> list = parseUrlList(jsonArray);
				if (list.isEmpty()) {
					this.useDefaultList();
					return;
				}
				final List<String> defaultList = SDKUrlConfig.getDefaultXfrList();
				final List<String> common = new ArrayList<String>(defaultList);
				// Example: defaults {A,B,C} and cached {A,D} leave common {A}; its size 1 differs
				// from 2, so the cache is dropped because D is not configured.
				common.retainAll(list);
				// Cached list no longer matches the configured addresses
				if (common.size() != list.size()) {
					LogHelper.log(XfrListManager.logTag + StringDecryptor._se_v1("").intern());
					common.clear();
					defaultList.clear();
					list.clear();
					this.useDefaultList();
					return;
				}
				LogHelper.log(XfrListManager.logTag + StringDecryptor._se_v1("").intern());
				this.loadItems(jsonArray);
				return;
			}
			this.useDefaultList();
			return;
		}
		this.useDefaultList();
	}

	/**
	 * Restores saved fields into `items` and builds a checker and a task for each element. Tasks
	 * reach the runner only after the whole array is read. An exception caught by the outer
	 * handler is logged and leaves the runner's tasks unchanged.
	 */
	private void loadItems(final JSONArray array) {
		final String validKey = StringDecryptor._se_v1("").intern();
		final String timestampKey = StringDecryptor._se_v1("").intern();
		final String latencyKey = StringDecryptor._se_v1("").intern();
		final String addressKey = StringDecryptor._se_v1("").intern();
		final String portKey = StringDecryptor._se_v1("").intern();
		final String errorMessage = StringDecryptor._se_v1("").intern();
		final String originKey = StringDecryptor._se_v1("").intern();
		final List<CachedAddress> tasks = new ArrayList<CachedAddress>();
		try {
			for (int n = 0; n < array.length(); n++) {
				final JSONObject jsonObject = array.getJSONObject(n);
				CachedAddress cachedAddress;
				// An element without an origin goes to the createItem branch. There `getString` on
				// the missing key throws JSONException, so `items` is cleared and the default list
				// is used instead.
				if (!jsonObject.has(originKey)) {
					cachedAddress = null;
				}
				else {
					cachedAddress = new CachedAddress();
					cachedAddress.setOrigin(jsonObject.getString(originKey));
					if (jsonObject.has(portKey)) {
						cachedAddress.port = jsonObject.getInt(portKey);
					}
					if (jsonObject.has(addressKey)) {
						cachedAddress.address = jsonObject.getString(addressKey);
					}
					if (jsonObject.has(latencyKey)) {
						cachedAddress.latency = jsonObject.getLong(latencyKey);
					}
					if (jsonObject.has(timestampKey)) {
						cachedAddress.timestamp = jsonObject.getLong(timestampKey);
					}
					if (jsonObject.has(validKey)) {
						cachedAddress.valid = jsonObject.getBoolean(validKey);
					}
				}
				if (cachedAddress != null) {
					items.put(cachedAddress.getOrigin(), cachedAddress);
				}
				else {
					try {
						cachedAddress = createItem(jsonObject.getString(originKey));
					}
					catch (Exception ex) {
						LogHelper.log(XfrListManager.logTag + errorMessage + ex.toString());
						items.clear();
						this.useDefaultList();
						return;
					}
				}
				if (cachedAddress != null) {
					this.addEntry(cachedAddress);
					tasks.add(cachedAddress);
				}
			}
			this.state.setTasks(tasks);
		}
		catch (Exception ex) {
			LogHelper.log(XfrListManager.logTag + errorMessage + ex.toString());
		}
	}

	/**
	 * Each field is optional and read on its own; a missing key or a value of the wrong type
	 * leaves the runner's current value in place.
	 */
	private void loadState(final String s) {
		if (TextUtils.isEmpty(s)) {
			return;
		}
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(s);
		}
		catch (JSONException e) {
		}
		if (jsonObject != null && jsonObject.length() != 0) {
			final String retryKey = StringDecryptor._se_v1("").intern();
			if (jsonObject.has(retryKey)) {
				try {
					state.retryCount = jsonObject.getInt(retryKey);
				}
				catch (JSONException e) {
				}
			}
			final String successKey = StringDecryptor._se_v1("").intern();
			if (jsonObject.has(successKey)) {
				try {
					state.lastSuccess = jsonObject.getLong(successKey);
				}
				catch (JSONException e) {
				}
			}
			final String failureKey = StringDecryptor._se_v1("").intern();
			if (jsonObject.has(failureKey)) {
				try {
					state.lastFailure = jsonObject.getLong(failureKey);
				}
				catch (JSONException e) {
				}
			}
			final String stateKey = StringDecryptor._se_v1("").intern();
			if (jsonObject.has(stateKey)) {
				try {
					state.stateKind = PushTaskRunner.StateKind.fromValue(jsonObject.getInt(stateKey));
					// A restored RESTART_PENDING state also raises the runner flag, and activate
					// later acts on that state.
					if (state.stateKind == PushTaskRunner.StateKind.RESTART_PENDING) {
						state.flag.set(true);
					}
				}
				catch (JSONException e) {
				}
			}
		}
	}

	/**
	 * Builds an address with no saved stats: the origin string plus the port from the third parsed
	 * field.
	 */
	private static CachedAddress createItem(final String str) {
		final CachedAddress cachedAddress = new CachedAddress();
		final String[] split = NetUtils.parseAddress(str);
		cachedAddress.setOrigin(str);
		cachedAddress.port = Integer.parseInt(split[2]);
		return cachedAddress;
	}

	/**
	 * Writes the same value into both storage slots, replacing whatever list each held.
	 */
	public static void clearStorage() {
		final SettingsStore store = SettingsStore.getInstance();
		final String cacheKey = StringDecryptor._se_v1("").intern();
		store.saveXfrCache(cacheKey, true);
		SettingsStore.getInstance().saveXfrCache(cacheKey, false);
	}

	public static String getLogTag() {
		return XfrListManager.logTag;
	}

	private void clearItems() {
		synchronized (itemLock) {
			items.clear();
		}
	}

	/**
	 * The threshold is 2 × cacheTimeout − 3600 ms. For a timeout of 3,600,000 that is 7,196,400
	 * ms, and any age at or above it reports expired. A younger list schedules PeriodicTask once
	 * after |timeout − age|, e.g. age 1,000,000 gives 2,600,000. `getAndSet` lets only the first
	 * caller schedule.
	 */
	private boolean isExpired() {
		final long abs = Math.abs(System.currentTimeMillis() - this.lastUpdateTime);
		final long cacheTimeout = XfrConfig.cacheTimeout;
		if (abs >= 2L * cacheTimeout - 3600L) {
			LogHelper.log(XfrListManager.logTag + StringDecryptor._se_v1("").intern() + cacheTimeout / 1000L
					+ StringDecryptor._se_v1("").intern());
			PeriodicTask.running.set(true);
			return true;
		}
		if (!PeriodicTask.running.getAndSet(true)) {
			final long delay = Math.abs(cacheTimeout - abs);
			PeriodicTask.getInstance().scheduleAfter(delay, TimeUnit.MILLISECONDS);
			LogHelper.log(XfrListManager.logTag + StringDecryptor._se_v1("").intern() + delay);
		}
		return false;
	}

	private boolean isPrimaryType() {
		return getPriority() == XfrConfig.ConnMode.PRIMARY;
	}

	/**
	 * Linear scan under the entry lock; returns null for an unknown origin.
	 */
	public final ConnectChecker getEntry(final String origin) {
		synchronized (entryObject) {
			for (final Map.Entry<String, ConnectChecker> entry : this.entries.entrySet()) {
				if (entry.getKey().equals(origin)) {
					return entry.getValue();
				}
			}
			return null;
		}
	}

	/**
	 * The item lock is released before the runner's task lock is taken, so the two are never held
	 * together. The runner's tasks are then re-sorted with its own comparator and its pending
	 * count is reset.
	 */
	public final void addItem(final CachedAddress cachedAddress) {
		synchronized (itemLock) {
			items.put(cachedAddress.getOrigin(), cachedAddress);
		}
		final PushTaskRunner runner = state;
		synchronized (runner.taskLock) {
			runner.pendingCount = 0;
			Collections.sort(runner.taskList, runner.taskOrder);
		}
	}

	public abstract int getPriority();

	public abstract XfrPolicy getPolicy();

	/**
	 * Uses the same age test as isExpired: a stale list restarts every probe through startEntries.
	 * A fresh list only arranges the single scheduled PeriodicTask and logs.
	 */
	public final void refreshIfStale() {
		final long abs = Math.abs(System.currentTimeMillis() - this.lastUpdateTime);
		final long cacheTimeout = XfrConfig.cacheTimeout;
		int n = 1;
		if (abs >= 2L * cacheTimeout - 3600L) {
			LogHelper.log(XfrListManager.logTag + StringDecryptor._se_v1("").intern() + cacheTimeout / 1000L
					+ StringDecryptor._se_v1("").intern());
			PeriodicTask.running.set(true);
		}
		else {
			if (!PeriodicTask.running.getAndSet(true)) {
				final long delay = Math.abs(cacheTimeout - abs);
				PeriodicTask.getInstance().scheduleAfter(delay, TimeUnit.MILLISECONDS);
				LogHelper.log(XfrListManager.logTag + StringDecryptor._se_v1("").intern() + delay);
			}
			n = 0;
		}
		if (n == 0) {
			LogHelper.log(XfrListManager.logTag + StringDecryptor._se_v1("").intern());
			return;
		}
		LogHelper.log(XfrListManager.logTag + StringDecryptor._se_v1("").intern());
		this.startEntries();
	}

	/**
	 * Each checker's listener is cleared before `onFailure` is called, so the failure is raised
	 * with no policy attached.
	 */
	public final void resetEntries() {
		synchronized (entryObject) {
			for (final Map.Entry<String, ConnectChecker> entry : this.entries.entrySet()) {
				entry.getValue().setListener(null);
				entry.getValue().onFailure();
			}
		}
	}

	/**
	 * Example: with 5 entries and 3 defaults, the first 2 checkers are detached and removed and
	 * the other 3 are reused in order. With 2 entries and 3 defaults, both are reused and one new
	 * checker is added; addEntry takes the same reentrant lock. The stored result items are
	 * cleared first.
	 */
	public final void syncWithDefault() {
		resetEntries();
		this.clearItems();
		final List<String> defaultList = SDKUrlConfig.getDefaultXfrList();
		synchronized (entryObject) {
			final int size = entries.size();
			if (defaultList.size() < size) {
				final int n = size - defaultList.size();
				final Iterator<Map.Entry<String, ConnectChecker>> iterator = entries.entrySet().iterator();
				for (int n2 = 0; iterator.hasNext() && n2 < n; ++n2) {
					iterator.next().getValue().detach();
					iterator.remove();
				}
			}
			final List<ConnectChecker> list = new ArrayList<ConnectChecker>(entries.values());
			entries.clear();
			final List<CachedAddress> tasks = new ArrayList<CachedAddress>();
			for (int i = 0; i < defaultList.size(); ++i) {
				final CachedAddress cachedAddress = new CachedAddress();
				final String[] splitAddress = NetUtils.parseAddress(defaultList.get(i));
				cachedAddress.setOrigin(defaultList.get(i));
				cachedAddress.port = Integer.parseInt(splitAddress[2]);
				// Reuse existing checkers before creating new ones
				if (i < size) {
					final ConnectChecker connectChecker = list.get(i);
					connectChecker.address = cachedAddress;
					entries.put(cachedAddress.getOrigin(), connectChecker);
				}
				else {
					this.addEntry(cachedAddress);
				}
				tasks.add(cachedAddress);
			}
			state.setTasks(tasks);
		}
	}

	/**
	 * Needs at least one default address, since the first one is read. All checkers are detached
	 * and dropped, and the runner gets just that one task with no checker to probe it.
	 */
	public final void resetToFirstDefault() {
		this.resetEntries();
		this.clearItems();
		final List<String> defaultList = SDKUrlConfig.getDefaultXfrList();
		synchronized (entryObject) {
			for (final Map.Entry<String, ConnectChecker> entry : entries.entrySet()) {
				entry.getValue().detach();
			}
			entries.clear();
			final List<CachedAddress> tasks = new ArrayList<CachedAddress>();
			final CachedAddress cachedAddress = new CachedAddress();
			final String[] splitAddress = NetUtils.parseAddress(defaultList.get(0));
			cachedAddress.setOrigin(defaultList.get(0));
			cachedAddress.port = Integer.parseInt(splitAddress[2]);
			tasks.add(cachedAddress);
			state.setTasks(tasks);
			tasks.clear();
		}
	}

	/**
	 * Stamps the start time, re-attaches the policy and clears each address's stats before
	 * submitting a ConnectProbe. The shared executor is built once under the XfrPolicy class lock.
	 * It has no core threads, at most 12 and a SynchronousQueue, so a probe submitted while 12 are
	 * running is rejected with RejectedExecutionException.
	 */
	public final void startEntries() {
		lastUpdateTime = System.currentTimeMillis();
		synchronized (entryObject) {
			for (final Map.Entry<String, ConnectChecker> entry : this.entries.entrySet()) {
				entry.getValue().setListener(this.getPolicy());
				if (entry.getValue().address != null) {
					entry.getValue().address.clear();
				}
				final ConnectChecker checker = entry.getValue();
				synchronized (XfrPolicy.class) {
					if (checker.listener != null) {
						if (ConnectChecker.executor == null) {
							ConnectChecker.executor = new ThreadPoolExecutor(0, 12, 60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
						}
						checker.future = ConnectChecker.executor.submit(new ConnectProbe(checker));
					}
				}
			}
		}
	}

	/**
	 * The array is put into the object before it is filled, and the entries added afterwards still
	 * appear because the object keeps that same array. Addresses whose `toJson` returns null are
	 * skipped. The saved time also becomes lastUpdateTime, which loadCache later measures age
	 * from.
	 */
	public final synchronized void saveCache() {
		lastUpdateTime = System.currentTimeMillis();
		final JSONObject jsonObject = new JSONObject();
		final JSONArray jsonArray = new JSONArray();
		synchronized (entryObject) {
			try {
				jsonObject.put(StringDecryptor._se_v1("").intern(), lastUpdateTime);
				jsonObject.put(StringDecryptor._se_v1("").intern(), jsonArray);
				for (final Map.Entry<String, ConnectChecker> entry : entries.entrySet()) {
					final JSONObject json = entry.getValue().address.toJson();
					if (json != null) {
						jsonArray.put(json);
					}
				}
			}
			catch (Exception ex) {
			}
		}
		if (jsonObject.length() > 0) {
			if (this.isPrimaryType()) {
				SettingsStore.getInstance().saveXfrCache(jsonObject.toString(), true);
				return;
			}
			SettingsStore.getInstance().saveXfrCache(jsonObject.toString(), false);
		}
	}

	/**
	 * Only RESTART_PENDING changes anything: the state becomes RESTARTED before ids are reset and
	 * the push controller restarts. The instance lock is shared with saveCache and saveState.
	 */
	public final synchronized void activate() {
		final PushTaskRunner runner = this.state;
		final PushTaskRunner.StateKind stateKind = runner.stateKind;
		LogHelper.log(PushTaskRunner.logPrefix + StringDecryptor._se_v1("").intern() + runner.stateKind);
		if (runner.stateKind == PushTaskRunner.StateKind.RESTART_PENDING) {
			runner.setState(PushTaskRunner.StateKind.RESTARTED);
			IdManager.instance.reset();
			PushController.restart(true);
		}
	}

	// Debounces cache writes onto a background handler thread
	public final void scheduleSave() {
		// The class-wide lock stops two threads from both creating a handler thread when they
		// first call this method.
		synchronized (XfrListManager.class) {
			if (handler == null) {
				final HandlerThread handlerThread = new HandlerThread(StringDecryptor._se_v1("").intern());
				handlerThread.start();
				handler = new Handler(handlerThread.getLooper());
			}
		}
		// Removing callbacks that share the token drops any pending save, so repeated calls within
		// 5 s lead to one save 5 s after the last call.
		handler.removeCallbacksAndMessages(StringDecryptor._se_v1("").intern());
		handler.postAtTime(new Runnable() {
			@Override
			public final void run() {
				XfrListManager.getLogTag();
				try {
					// Errors are swallowed so the handler thread keeps running for later saves.
					XfrListManager.this.saveCache();
				}
				catch (Throwable t) {
				}
			}
		}, StringDecryptor._se_v1("").intern(), SystemClock.uptimeMillis() + 5000L);
	}

	/**
	 * Stores the four runner fields that loadState reads back; the state is written as its int
	 * value and restored with `fromValue`.
	 */
	public final synchronized void saveState() {
		final JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put(StringDecryptor._se_v1("").intern(), state.retryCount);
			jsonObject.put(StringDecryptor._se_v1("").intern(), state.lastSuccess);
			jsonObject.put(StringDecryptor._se_v1("").intern(), state.lastFailure);
			jsonObject.put(StringDecryptor._se_v1("").intern(), state.stateKind.value);
		}
		catch (Exception ex) {
		}
		if (jsonObject.length() <= 0) {
			return;
		}
		if (this.isPrimaryType()) {
			SettingsStore.getInstance().saveXfrState(jsonObject.toString(), true);
			return;
		}
		SettingsStore.getInstance().saveXfrState(jsonObject.toString(), false);
	}
}
