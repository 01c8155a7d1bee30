// Stand-in for Facebook Audience Network's Ad: what listeners are told about.
package com.facebook.ads;

/**
 * Declares none of the real interface's methods, such as destroy.
 */
public interface Ad {
}
