package com.getui.gtc.dyc.config;

/**
 * Listener a module registers for its dynamic config.
 */
public interface ConfigListener {
}
