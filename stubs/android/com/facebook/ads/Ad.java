/* Stand-in for the Facebook Audience Network SDK (not served; ad services are not rebuilt): called members only, no ad ever loads. */
package com.facebook.ads;

/**
 * Declares nothing here, unlike the SDK's Ad.
 */
public interface Ad {
}
