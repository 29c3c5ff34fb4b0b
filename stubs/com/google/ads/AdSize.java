// A plain stand-in for the ad SDK's banner size, which is not to be had here.
package com.google.ads;

public class AdSize {

    /**
     * BANNER carries no width or height here, unlike the SDK's 320x50 banner.
     */
    public static final AdSize BANNER = new AdSize();
}
