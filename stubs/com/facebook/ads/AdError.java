// Stand-in for Facebook Audience Network's AdError: the stand-in reports no errors.
package com.facebook.ads;

/**
 * Has no error code or message, unlike the real class.
 */
public class AdError {
}
