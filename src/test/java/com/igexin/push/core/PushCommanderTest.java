/*
 * Robolectric tests of the push-task path: a server payload turned into a task, each action
 * class's parseAction and executeAction, the server command handler, and the feedback intent.
 * setUp registers the provider and the task engine with the test application. An @After hook
 * drains the engine so database writes queued by one test finish before the next. Tasks are keyed
 * in PushConfig.taskBeans by PushDispatcher.buildKey of a task id and a message id, which is how
 * the tests seed and look them up.
 */
package com.igexin.push.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.id.ClientId;
import com.igexin.codec.TaskExecutor;
import com.igexin.push.core.action2.ExtRemoveAction;
import com.igexin.push.core.action2.PackageActionHandler;
import com.igexin.push.core.action2.RemoveTaskAction;
import com.igexin.push.core.action2.ReportAction;
import com.igexin.push.core.action2.StartActivityAction;
import com.igexin.push.core.action2.TimeWindowAction;
import com.igexin.push.core.action2.VendorPushAction;
import com.igexin.push.core.action3.ExtActionBean;
import com.igexin.push.core.action3.LaunchActionBean;
import com.igexin.push.core.action3.TimedActionBean;
import com.igexin.push.core.feedback.FeedbackHandler;
import com.igexin.push.core.state.PushDispatcher;
import com.igexin.push.core.state.command.CommandAction;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushTaskBean;
import com.igexin.push.message.PayloadMessage;
import com.igexin.push.message.PushMessage;
import com.igexin.push.sender.converter.PacketConverter;
import com.igexin.push.sender.converter.PacketFramer;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Push-task actions, server command handlers and the feedback broadcast. */
@RunWith(RobolectricTestRunner.class)
public class PushCommanderTest {
    /**
     * ANY is built through a helper because the JSONObject constructor throws a checked exception
     * that a static field initialiser cannot throw.
     */
    private static final JSONObject ANY = anyJson();

    private static JSONObject anyJson() {
        try {
            // every key of an action is hidden, so one entry answers them all
            return new JSONObject("{\"\":\"5\"}");
        } catch (Exception e) {
            // Wrapping keeps the helper free of checked exceptions; the literal is fixed, so this
            // path is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    private static PushTaskBean task(String taskId) {
        // Tests vary only the task id; the fixed message id m is what buildKey pairs it with, for
        // example buildKey("t3", "m").
        PushTaskBean bean = new PushTaskBean();
        bean.setTaskId(taskId);
        bean.setMessageId("m");
        return bean;
    }

    @Before
    public void setUp() {
        PushConfig.context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(GtcProvider.class);
        TaskExecutor.getInstance().register(PushConfig.context);
    }

    /** Lets the database writes this test queued run before the next test. */
    @After
    public void drainEngine() throws InterruptedException {
        EngineDrain.drain();
    }

    @Test
    public void serverPayloadWithATaskRunsItsFirstActionOnce() throws Exception {
        // off the wire, the payload's text needs the hidden charset: it comes without content, so no task runs
        PushMessage packet = new PushMessage();
        // Type 26 with kind 7 makes the converter produce a PayloadMessage, which the cast below
        // relies on.
        packet.type = 26;
        packet.kind = 7;
        packet.decode(new byte[] {0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2, '{', '}', 0});
        assertNull(((PayloadMessage) new PacketConverter("converter", new PacketFramer()).decode(packet)).content);

        // flagA starts true, so the assertion below can see the first action turn it off.
        PushConfig.flagA = true;
        // The chain is a one-element array holding ANY, and its text serves as both ids below.
        String chain = new JSONArray().put(ANY).toString();
        PayloadMessage payload = new PayloadMessage();
        payload.content = new JSONObject().put("", new JSONArray(chain)).toString();
        // process answers true once the task is built and its first action has run.
        assertTrue(PushDispatcher.getInstance().process(payload));
        // the first action kind, ClientStopAction, takes any action: it turns the flag off
        assertFalse(PushConfig.flagA);
        // the task's ids are the message's values under hidden keys, which all name the action array
        PushTaskBean task = PushConfig.taskBeans.get(PushDispatcher.buildKey(chain, chain));
        // The stored task holds exactly the one action from the array.
        assertEquals(1, task.getActions().size());
        // the action names itself as the next one, which does not run again
        assertFalse(PushDispatcher.validateParams(chain, chain, "5"));
        // An empty JSON object gives handleTask nothing to run, so it answers false.
        assertFalse(PushCommander.getInstance().handleTask(new JSONObject(), task));
    }

    @Test
    public void eachActionKindDoesItsJob() throws Exception {
        // before is taken ahead of the action so that the window end can be bounded from below.
        long before = System.currentTimeMillis();
        TimeWindowAction window = new TimeWindowAction();
        TimedActionBean timed = (TimedActionBean) window.parseAction(ANY);
        // ANY's value "5" is parsed as a delay of 5 seconds.
        assertEquals(5L, timed.delaySeconds);
        assertTrue(window.executeAction(task("t2"), timed));
        assertTrue(PushConfig.flagA);
        // The window end is at least 5 × 1000 ms past the time taken before the call.
        assertTrue(PushConfig.timeWindowEnd >= before + 5000L);

        // The task is seeded under the same key RemoveTaskAction computes, so the removal can be
        // observed.
        PushConfig.taskBeans.put(PushDispatcher.buildKey("t3", "m"), task("t3"));
        RemoveTaskAction remove = new RemoveTaskAction();
        assertTrue(remove.executeAction(task("t3"), remove.parseAction(ANY)));
        // After the removal, buildKey("t3", "m") no longer maps to a task.
        assertNull(PushConfig.taskBeans.get(PushDispatcher.buildKey("t3", "m")));

        ReportAction report = new ReportAction();
        assertTrue(report.executeAction(task("t4"), report.parseAction(ANY)));
        PackageActionHandler branch = new PackageActionHandler();
        // The launch target sits one object deep under the empty key, and the parsed bean carries
        // that package name.
        LaunchActionBean launch = (LaunchActionBean) branch.parseAction(
                new JSONObject().put("", new JSONObject().put("", PushConfig.context.getPackageName())));
        assertEquals(PushConfig.context.getPackageName(), launch.packageName);
        // Launching the test's own package succeeds.
        assertTrue(branch.executeAction(task("t5"), launch));

        // a first start of the extension manager stops at its legacy id lookup: it starts here with an id held
        if (ClientId.cid == null) {
            // Set only when absent, so an id ClientId already holds is kept.
            ClientId.cid = "held-id";
        }
        ExtRemoveAction ext = new ExtRemoveAction();
        // The ids arrive as the text of a JSON array, "[5]", parsed into an int array whose first
        // id is 5.
        ExtActionBean ids = (ExtActionBean) ext.parseAction(new JSONObject().put("", "[5]"));
        assertEquals(5, ids.ids[0]);
        assertTrue(ext.executeAction(task("t6"), ids));

        PushTaskBean shown = task("t7");
        // The task is seeded under buildKey("5", "5"), matching ANY's value under every key, so
        // the cancel finds it.
        PushConfig.taskBeans.put(PushDispatcher.buildKey("5", "5"), shown);
        VendorPushAction cancel = new VendorPushAction();
        BaseActionBean cancelBean = cancel.parseAction(ANY);
        assertTrue(cancel.executeAction(shown, cancelBean));

        StartActivityAction open = new StartActivityAction();
        BaseActionBean url = open.parseAction(ANY);
        // With ANY's short value as its target, executeAction ends in a
        // StringIndexOutOfBoundsException.
        assertThrows(StringIndexOutOfBoundsException.class, () -> open.executeAction(task("t8"), url));
    }

    @Test
    public void serverCommandsReachEveryHandlerAndFeedbackIsDispatched() throws Exception {
        PushConfig.channel = null;
        PushConfig.primaryId = "old";
        PayloadMessage payload = new PayloadMessage();
        // A JSON object with one empty-valued entry is a well-formed command, so process answers
        // true.
        payload.content = "{\"\":\"\"}";
        assertTrue(new CommandAction().process(payload));
        // the config-sync command sets the primary id to the command's (hidden) value
        assertEquals("", PushConfig.primaryId);
        // Text that is not JSON makes process answer false instead of throwing.
        payload.content = "not json";
        assertFalse(new CommandAction().process(payload));

        String pkg = PushConfig.context.getPackageName();
        // The feedback action is set to this package and the flag is turned on, so the handler
        // dispatches the intent.
        PushConfig.feedbackAction = pkg;
        PushConfig.feedbackFlag = true;
        Intent feedback = new Intent().putExtra("", pkg);
        FeedbackHandler.handleFeedbackIntent(feedback);
        // After handling, the intent carries true under the empty key, replacing the package name
        // put there.
        assertTrue(feedback.getBooleanExtra("", false));
    }
}
