package com.valvono.app.model;

/**
 * An EventBus message between pages: an action name and what goes with it.
 */
public class MessageEvent {
    private final String action;
    private final Object message;

    public MessageEvent(String action, Object message) {
        this.action = action;
        this.message = message;
    }

    public String getAction() {
        return action;
    }

    public Object getMessage() {
        return message;
    }
}
