/*
 * Handles a feedback intent. It acts only when the package extra names this app and the action
 * extra equals PushConfig.feedbackAction. It then replaces the action extra with
 * PushConfig.feedbackFlag and dispatches the intent through IntentDispatcher. Next it fills a
 * PushTaskBean from the intent's extras and reports it through FeedbackImpl, with an action id
 * offset by 30010.
 */
package com.igexin.push.core.feedback;

import android.content.Intent;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.push.core.IntentDispatcher;
import com.igexin.push.core.PushConfig;
import com.igexin.push.extension.mod.PushTaskBean;
import com.igexin.sdk.main.FeedbackImpl;

public class FeedbackHandler {
    private static final String EMPTY_STRING = "";
    private static FeedbackHandler instance;

    public static FeedbackHandler getInstance() {
        if (instance == null) {
            synchronized (FeedbackHandler.class) {
                if (instance == null) {
                    instance = new FeedbackHandler();
                }
            }
        }
        return instance;
    }

    /**
     * Static, so callers do not need getInstance. A missing extra or a mismatch on either check
     * returns without doing anything.
     */
    public static void handleFeedbackIntent(Intent intent) {
        String packageKey = StringDecryptor._se_v1("").intern();
        String packageName = intent.getStringExtra(packageKey);
        
        String feedbackKey = StringDecryptor._se_v1("").intern();
        String feedbackAction = intent.getStringExtra(feedbackKey);
        
        if (packageName != null && feedbackAction != null) {
            if (packageName.equals(PushConfig.context.getPackageName()) && 
                feedbackAction.equals(PushConfig.feedbackAction)) {
                
                // The extra that was just checked is overwritten before dispatch, so receivers see
                // the flag rather than the action.
                intent.putExtra(feedbackKey, PushConfig.feedbackFlag);
                IntentDispatcher.getInstance().dispatch(intent);
                
                PushTaskBean task = new PushTaskBean();
                
                String taskAppIdKey = StringDecryptor._se_v1("").intern();
                task.setAppid(intent.getStringExtra(taskAppIdKey));
                
                String messageIdKey = StringDecryptor._se_v1("").intern();
                task.setMessageId(intent.getStringExtra(messageIdKey));
                
                String taskIdKey = StringDecryptor._se_v1("").intern();
                task.setTaskId(intent.getStringExtra(taskIdKey));
                
                String idKey = StringDecryptor._se_v1("").intern();
                task.setId(intent.getStringExtra(idKey));
                
                String firstResultKey = StringDecryptor._se_v1("").intern();
                intent.getStringExtra(firstResultKey);
                
                String secondResultKey = StringDecryptor._se_v1("").intern();
                intent.getStringExtra(secondResultKey);
                
                try {
                    String actionIdKey = StringDecryptor._se_v1("").intern();
                    String actionId = intent.getStringExtra(actionIdKey);
                    // For example, an action id extra of "5" gives 30015. A missing or non-numeric
                    // value throws NumberFormatException, which the catch below swallows, so no
                    // feedback is sent even though the intent has already been dispatched.
                    int currentActionIdInt = Integer.parseInt(actionId) + 30010;
                    task.setCurrentActionid(currentActionIdInt);
                    
                    String resultFlagKey = StringDecryptor._se_v1("").intern();
                    boolean resultFlag = intent.getBooleanExtra(resultFlagKey, false);
                    
                    String resultPrefix;
                    // The boolean extra chooses which of the two result extras is appended to the
                    // prefix.
                    if (resultFlag) {
                        resultPrefix = StringDecryptor._se_v1("").intern() + intent.getStringExtra(firstResultKey);
                    } else {
                        resultPrefix = StringDecryptor._se_v1("").intern() + intent.getStringExtra(secondResultKey);
                    }
                    
                    // The offset action id is set on the task and also passed as its decimal
                    // string.
                    FeedbackImpl.getInstance().feedbackMessageAction(
                        task, 
                        String.valueOf(currentActionIdInt), 
                        resultPrefix
                    );
                } catch (Exception ignored) {
                }
            }
        }
    }
}
