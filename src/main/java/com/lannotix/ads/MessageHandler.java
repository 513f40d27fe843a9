package com.lannotix.ads;

/**
 * Message handling of the download module.
 */
public interface MessageHandler {
    /**
     * Marks a class that takes messages from a MessageHandler.
     */
    interface Callback {
    }
}
