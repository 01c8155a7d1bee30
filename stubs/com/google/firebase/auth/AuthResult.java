// Part of the in-memory Firebase replacement: result of a sign-in.
package com.google.firebase.auth;

/**
 * Empty here; the real interface has getUser and getCredential.
 */
public interface AuthResult {
}
