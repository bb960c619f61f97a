package com.igexin.push.net.message;

import com.igexin.push.message.DataMessage;

/** A data message sent as a plain report. */
public class SimpleDataMessage extends DataMessage {
}
