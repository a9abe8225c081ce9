package com.g.a.util;

/**
 * Handed to IdentityStore.send with a value to store; the code calls no member of it.
 */
public interface InfoCallback {
}
