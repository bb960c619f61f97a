/*
 * Drives the push connection lifecycle from static flags in PushConfig. Network checks and connect
 * attempts flip the instance connected flag, and each change restarts the socket layer through
 * SocketManager or schedules a back-off ConnectivityTask. restart either zeroes
 * PushConfig.reconnectDelay or keeps it, and refreshTimestamp stores the next interval there
 * before scheduling with the same value. sendMessage only sends while connected. Until
 * PushConfig.platformOk is set, only session, batch and client-info messages pass.
 */
package com.igexin.push.control;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.log.LogHelper;
import com.igexin.log.user.LogService;
import com.igexin.base.core.net.ConnectionManager;
import com.igexin.base.core.net.socket.impl.PolicyType;
import com.igexin.net.socket.task.SocketManager;
import com.igexin.base.core.codec.net.socket.SocketTask;
import com.igexin.alarm.task.Task;
import com.igexin.alarm.task.TaskQueue;
import com.igexin.push.config.ServerConfig;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.connect.PushTaskRunner;
import com.igexin.push.connect.XfrManager;
import com.igexin.push.core.ClientManager;
import com.igexin.push.core.IdManager;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.PushContext;
import com.igexin.push.core.state.PushDispatcher;
import com.igexin.push.timer.ConnectivityTask;
import com.igexin.push.sender.SendCallback;
import com.igexin.push.sender.ClientRuntime;
import com.igexin.push.message.BaseMessage;
import com.igexin.push.message.BatchMessage;
import com.igexin.push.message.ClientInfoMessage;
import com.igexin.push.message.SessionMessage;
import com.igexin.push.sender.policy.PolicyStartConnect;
import com.igexin.push.sender.policy.PolicyStopConnect;
import com.igexin.push.net.link.LinkState;
import com.igexin.push.check.EnvironmentChecker;
import com.igexin.push.check.SecurityHelper;

public class PushController {
  /**
   * Prefix put in front of most log lines in this class; it is empty unless reassigned.
   */
  public static String logPrefix = "";

  /**
   * Compared against the requested state in updateConnection and checked by sendMessage; writing
   * it directly skips the restart that updateConnection performs.
   */
  public boolean connected;

  /**
   * The policy is installed first and then applied; any type other than START or STOP leaves the
   * current policy untouched.
   */
  public static void switchPolicy(int type) {
    if (type == PolicyType.START) {
      ConnectionManager.getInstance().setPolicy(new PolicyStartConnect());
      ConnectionManager.getInstance().applyPolicy();
    } else if (type == PolicyType.STOP) {
      ConnectionManager.getInstance().setPolicy(new PolicyStopConnect());
      ConnectionManager.getInstance().applyPolicy();
    }
  }

  /**
   * A null message is dropped silently instead of reaching the dispatcher.
   */
  public static void enqueue(BaseMessage message) {
    if (message == null) {
      return;
    }

    PushDispatcher.getInstance().process(message);
  }

  /**
   * With true the back-off delay restarts from 0; with false the current reconnectDelay is kept
   * across the socket restart.
   */
  public static void restart(boolean resetElapsed) {
    LogHelper.log(logPrefix
            + StringDecryptor.decrypt("").intern()
            + resetElapsed);

    if (resetElapsed) {
      PushConfig.reconnectDelay = 0L;
    }

    SocketManager.getInstance().restart();
  }

  /**
   * Updates the connected flag and restarts the connection when it changes.
   * @param online - new connection state
   */
  private void updateConnection(boolean online) {
    long lastElapsed = PushConfig.reconnectDelay;
    LogHelper.log(
            logPrefix
                    + StringDecryptor.decrypt("").intern() + online
                    + StringDecryptor.decrypt("").intern() + this.connected
                    + StringDecryptor.decrypt("").intern() + PushConfig.reconnectDelay
    );

    // connection state changed
    if (connected != online) {
      connected = online;

      // Both branches end in restart(true), because startPush also calls restart(true); only the
      // log text differs. Example: connected false, online true → connected becomes true,
      // reconnectDelay becomes 0, socket restarted.
      if (online) {
        LogHelper.log(
                logPrefix
                + StringDecryptor.decrypt("").intern()
        );
        startPush();
      } else {
        LogHelper.log(
                logPrefix
                + StringDecryptor.decrypt("").intern()
        );
        restart(true);
      }
    } else if (connected && !PushConfig.platformOk && (PushConfig.reconnectDelay > 1500)) {
      // state unchanged, still connected and not stopped: refresh the timestamp
      LogHelper.log(
              logPrefix
              + StringDecryptor.decrypt("").intern()
      );
      // Reached only when the state is unchanged, still connected, the platform is not ready and
      // the delay is above 1500 (exactly 1500 does nothing). refreshTimestamp then overwrites the
      // 0 with the provider's next interval, e.g. 3000 → 0 → that interval.
      PushConfig.reconnectDelay = 0L;
      refreshTimestamp();
    }
  }

  /**
   * Takes the next back-off delay and schedules ConnectivityTask after it.
   */
  public static void refreshTimestamp() {
    // The same value is stored and used for scheduling, so reconnectDelay matches the delay of the
    // task scheduled here.
    long currentElapsed = ClientRuntime.SenderManagerHolder.getInstance().provider.nextInterval();
    PushConfig.reconnectDelay = currentElapsed;
    ConnectivityTask.getInstance().schedule(currentElapsed);
  }

  /**
   * True if either the service is switched off or the network is down.
   */
  public static boolean isDisabled() {
    return !PushConfig.serviceEnabled || !PushConfig.networkConnected;
  }

  /**
   * Internal network check.
   */
  public static void checkNetwork() {
    PushContext.getInstance().dispatch(PushContext.SchedulerEvent.NETWORK);
    // This local shadows the instance field; it holds the freshly probed network state, not the
    // socket state.
    boolean connected = EnvironmentChecker.isNetworkConnected();
    boolean oldConnected = PushConfig.networkConnected;
    LogHelper.log(
            logPrefix
            + StringDecryptor.decrypt("").intern()
            + connected + StringDecryptor.decrypt("").intern() + PushConfig.networkConnected
    );
    // The sender manager is refreshed on every check, whatever the network result.
    ClientRuntime.SenderManagerHolder.getInstance().refresh();

    // Losing the network restarts without resetting the delay, so back-off continues from its
    // current value.
    if (!connected) {
      LogHelper.log(
              logPrefix
              + StringDecryptor.decrypt("").intern()
      );
      restart(false);
    } else if (!PushConfig.networkConnected) {
      LogHelper.log(
              logPrefix
              + StringDecryptor.decrypt("").intern()
      );
      // Runs only on a down-to-up transition; if the network was already up, nothing restarts.
      startPush();
    }

    if (connected) {
      // Reset on every check that finds a network, even when the state did not change.
      XfrManager.getInstance().reset();
    }

    // Stored last so that the branches above compare against the previous value; moving this
    // earlier would stop the down-to-up branch from ever firing.
    PushConfig.networkConnected = connected;
  }

  private boolean isConnected() {
    return connected;
  }
  private static void startPush() {
    LogHelper.log(logPrefix
            + StringDecryptor.decrypt("").intern()
    );
    // Always resets the delay to 0 before restarting the socket.
    restart(true);
  }

  private static void stopPush() {
    // The cache is cleared, the STOP event dispatched and the runner stopped in that order, all on
    // the same runner instance.
    XfrManager.getInstance().getCache().clear();
    PushTaskRunner taskRunner = XfrManager.getInstance().getCache();
    PushContext.getInstance().dispatch(PushContext.SchedulerEvent.STOP);
    taskRunner.stop();

    // Both branches only log; the disabled state does not change what stopPush does.
    if (isDisabled()) {
      LogHelper.log(logPrefix
              + StringDecryptor.decrypt("").intern()
      );
    } else {
      LogHelper.log(logPrefix
              + StringDecryptor.decrypt("").intern()
      );
    }

    TaskQueue<Task> taskQueue = ConnectionManager.getInstance().taskQueue;
    // The queue can be null; when present, pending SocketTask entries are removed before the
    // restart.
    if (taskQueue != null) {
      taskQueue.removeOfClass(SocketTask.class);
    }

    restart(false);
  }

  private static void initialize() {
    // The link status is reset on every call, before any branch is chosen.
    LinkState.status = -1;
    if (PushConfig.stopped) {
      LogHelper.log(logPrefix
              + StringDecryptor.decrypt("").intern()
      );
      LogService.getInstance().log(StringDecryptor.decrypt("").intern());
    } else if (SecurityHelper.isReady()) {
      // Only this path schedules a connectivity task; the stopped and not-ready paths just log.
      if (PushConfig.reconnectOnFail) {
        refreshTimestamp();
      } else {
        LogHelper.log(logPrefix
                + StringDecryptor.decrypt("").intern()
        );
      }
    } else {
      LogHelper.log(logPrefix + StringDecryptor.decrypt("").intern()
      );
    }
  }

  /**
   * Sends push message without timeout and callback
   * @param taskName - associated task name
   * @param message - message to be sent
   * @return result code of sendMessage(taskName, message, false)
   */
  private int sendMessage(String taskName, BaseMessage message) {
    // Equivalent to the asynchronous form: no timeout and no callback.
    return sendMessage(taskName, message, false);
  }

  /**
   * Sends push message through the connection
   * @param taskName - associated task name
   * @param message - message to be sent
   * @param isSync - whether to send with a timeout and a callback
   * @return integer code
   *          0 in case of success
   *         -1 if either message or taskName is null
   *         -2 if not connected, or if result of ConnectionManager.send(...) operation is null
   *         -3 if not stopped and message is none of SessionMessage, BatchMessage or ClientInfoMessage
   */
  public final int sendMessage(String taskName, BaseMessage message, boolean isSync) {
    if (taskName == null || message == null) {
      return -1;
    }

    // This filter runs before the connected check, so a disallowed message returns -3 even while
    // disconnected.
    if (!PushConfig.platformOk &&
            !(message instanceof SessionMessage) &&
            !(message instanceof BatchMessage) &&
            !(message instanceof ClientInfoMessage)) {
      LogHelper.log(StringDecryptor.decrypt("").intern() + message.getClass().getName());
      return -3;
    }

    if (connected) {
      if (isSync) {
        int timeout = ServerConfig.connectTimeout;

        // A non-positive configured timeout falls back to 10, e.g. 0 → 10, while 30 stays 30.
        if (timeout <= 0) {
          timeout = 10;
        }

        ConnectionManager
                controller = ConnectionManager.getInstance();
        String address = SDKUrlConfig.getConnectAddress();
        int port = IdManager.Holder.getInstance().port;
        // Each synchronous send gets its own callback instance.
        SendCallback callback = new SendCallback();
        ConnectionManager
                .SendThread thread = controller.send(address, port, message, timeout, callback);

        if (thread == null) {
          return -2;
        }
      } else {
        if (ConnectionManager.getInstance().send(
                SDKUrlConfig.getConnectAddress(),
                IdManager.Holder.getInstance().port,
                message) == null) {
          return -2;
        }
      }
      return 0;
    }

    return -2;
  }

  /**
   * Marks the connection as online when the service is enabled, the network is ready,
   * it is not silent time and the interval check passes
   */
  public final void tryConnect() {
    boolean serviceEnabled = PushConfig.serviceEnabled;
    boolean networkReady = PushConfig.networkConnected;
    long currentTime = System.currentTimeMillis();
    boolean inSilentTime = EnvironmentChecker.isInQuietHours(currentTime);
    boolean afterInterval = EnvironmentChecker.isExpired();

    // All four conditions must hold; failing any of them does nothing and never disconnects. When
    // already connected, updateConnection(true) can only take its delay-refresh branch.
    if (serviceEnabled && networkReady && !inSilentTime && afterInterval) {
      updateConnection(true);
    }
  }

  /**
   * Handles disconnection logic
   */
  public final void disconnect() {
    // Restarts only if the flag was true; calling disconnect again while offline skips the
    // restart.
    updateConnection(false);

    // The platform flag is cleared and the client manager stopped only once, while the task cache
    // runner below is stopped on every call.
    if (PushConfig.platformOk) {
      PushConfig.platformOk = false;
      ClientManager.getInstance().stop();
    }

    LogHelper.log(logPrefix
            + StringDecryptor.decrypt("").intern()
    );
    XfrManager.getInstance().getCache().stop();
  }
}
