package com.vivo.push.security;

/** Marks a holder of device-bound keys. */
public interface KeyStoreProvider {
}
