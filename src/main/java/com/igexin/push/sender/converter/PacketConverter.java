/*
 * Converts between raw PushMessage packets and typed message objects inside a FilterNode chain.
 * decode reads a packet's type code, creates the matching message class and decodes the payload
 * into it. It passes the message on only for kind 1 or 7 packets that clear the payload check, and
 * everything else yields null. transform goes the other way, encoding messages into new
 * PushMessage packets. isValidResponse is the shared check, looking for one key with one expected
 * value in the JSON content of flagged payload messages.
 */
package com.igexin.push.sender.converter;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.codec.FilterNode;
import com.igexin.log.LogHelper;
import com.igexin.base.core.task.api.QueueItem;
import com.igexin.push.message.AckMessage;
import com.igexin.push.message.AuthMessage;
import com.igexin.push.message.BaseMessage;
import com.igexin.push.message.ConnectMessage;
import com.igexin.push.message.PayloadMessage;
import com.igexin.push.message.PingMessage;
import com.igexin.push.message.PushMessage;
import com.igexin.push.message.SequenceMessage;
import com.igexin.push.message.StatusMessage;

import org.json.JSONObject;

public final class PacketConverter extends FilterNode {
	private static final String EMPTY_VALUE = "";

	public PacketConverter(String name, FilterNode filterNode) {
		super(name, (byte) 0);
		insertAfter(filterNode);
	}

	/**
	 * Returns false for every type other than PayloadMessage.TYPE, so decode never passes on a
	 * kind 1 packet of another type. It also returns false when flag 128 is clear, the content is
	 * null, the JSON lacks the key or the value differs.
	 */
	private static boolean isValidResponse(PushMessage pushMessage,
			BaseMessage message) {
		String key = StringDecryptor.decrypt("").intern();
		boolean bool = false;
		if (pushMessage.type != PayloadMessage.TYPE)
			return bool;
		PayloadMessage payloadMessage = (PayloadMessage) message;
		if (payloadMessage.isFlag128() && payloadMessage.content != null)
			try {
				Object value = new JSONObject(
						(String) payloadMessage.content);
				if (((JSONObject) value).has(key)) {
					value = ((JSONObject) value).getString(key);
					if ((value != null)
							&& (((String) value)
									.equals(StringDecryptor.decrypt("").intern())))
						return true;
				}
			} catch (Exception exception) {
				LogHelper.log(new StringBuilder(StringDecryptor.decrypt("").intern())
								.append(exception.toString())
								.toString());
			}

		return false;
	}

	/**
	 * Follows the same steps as decode but hands the result back as a QueueItem.
	 */
	private static QueueItem buildMessage(Object input) {
		QueueItem result = null;
		PushMessage pushMessage = (PushMessage) input;
		if (input == null)
			return result;
		switch (pushMessage.type) {
		case 0:
			input = new PingMessage();
			break;
		case 37:
			input = new AuthMessage();
			break;
		case 20:
			input = new ConnectMessage();
			break;
		case 97:
			input = new AckMessage();
			break;
		case StatusMessage.TYPE:
			input = new StatusMessage();
			break;
		case SequenceMessage.TYPE:
			input = new SequenceMessage();
			break;
		case PayloadMessage.TYPE:
			input = new PayloadMessage();
			break;
		default:
			input = null;
		}
		if (((input == null) || (pushMessage.kind != 1))
				&& ((input == null) || (pushMessage.kind != 7)))
			return result;
		((BaseMessage) input).decode(pushMessage.payload);
		// Kind 7 packets only need a valid payload when option 32 is set.
		if (pushMessage.kind == 7) {
			if ((pushMessage.option == (1 << ( 5)))
					&& !isValidResponse(pushMessage, (BaseMessage) input))
				return result;
			return (QueueItem) input;
		}
		if (isValidResponse(pushMessage, (BaseMessage) input))
			return (QueueItem) input;
		return result;
	}

	@Override
	public final Object decode(Object input) {
		if (input != null) {
			PushMessage pushMessage = (PushMessage) input;
			Object message = null;
			switch (pushMessage.type) {
			case 0:
				message = new PingMessage();
				break;
			case StatusMessage.TYPE:
				message = new StatusMessage();
				break;
			case SequenceMessage.TYPE:
				message = new SequenceMessage();
				break;
			case 97:
				message = new AckMessage();
				break;
			case 37:
				message = new AuthMessage();
				break;
			case 20:
				message = new ConnectMessage();
				break;
			case PayloadMessage.TYPE:
				message = new PayloadMessage();
				break;
			default:
				message = null;
			}
			// Rejects an unknown type or any kind other than 1 and 7 before decoding. For example,
			// a known type with kind 3 returns null and its payload is never read.
			if (((message == null) || (pushMessage.kind != 1))
					&& ((message == null) || (pushMessage.kind != 7)))
				return null;
			((BaseMessage) message).decode(pushMessage.payload);
			if (pushMessage.kind == 7) {
				// Example: with option 0 a decoded kind 7 ping is returned as is. With option 32
				// the same ping is dropped, because only a PayloadMessage can pass the JSON check.
				if ((pushMessage.option != (1 << ( 5)))
						|| (isValidResponse(pushMessage, (BaseMessage) message)))
					return message;
			} else if (isValidResponse(pushMessage, (BaseMessage) message))
				return message;
		}

		return null;
	}

	@Override
	public final Object transform(Object input) {
		if ((input instanceof BaseMessage)) {
			BaseMessage message = (BaseMessage) input;
			PushMessage pushMessage = new PushMessage();
			pushMessage.type = (byte) message.type;
			// The packet body is the message's own encoding, so the message's encode output
			// defines what is sent.
			pushMessage.decode(message.encode());
			// Header and info sizes are carried over only for a single message. The array branch
			// below sets just the type and the encoded body.
			pushMessage.headerSize = message.headerSize;
			pushMessage.infoSize = message.infoSize;
			return pushMessage;
		}
		if ((input instanceof BaseMessage[])) {
			BaseMessage[] messages = (BaseMessage[]) input;
			PushMessage[] pushMessages = new PushMessage[messages.length];
			// Each element is encoded separately, so the output keeps the input's length and
			// order, and an empty array gives an empty array.
			for (int i = 0; i < messages.length; i++) {
				pushMessages[i] = new PushMessage();
				pushMessages[i].type = (byte) messages[i].type;
				pushMessages[i].decode(messages[i].encode());
			}

			return pushMessages;
		}
		// Any other input, including null, gives null.
		return null;
	}
}
