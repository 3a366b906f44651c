/* Stand-in of the Facebook SDK's exception. */
package com.facebook;

/**
 * Only a no-argument constructor, unlike the SDK's exception.
 */
public class FacebookException extends RuntimeException {
}
