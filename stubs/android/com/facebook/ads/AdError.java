/* Stand-in for the Facebook Audience Network SDK (not served; ad services are not rebuilt): called members only, no ad ever loads. */
package com.facebook.ads;

public class AdError {
    private final String message;

    /**
     * Takes no error code, unlike the SDK's AdError.
     */
    public AdError(String message) {
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }
}
