package com.igexin.push.core.command;

import org.json.JSONObject;

/** Handler of one server command; it acts only on the JSON of its own command. */
public abstract class BaseCommandHandler {
    public abstract boolean handle(Object msg, JSONObject json);
}
