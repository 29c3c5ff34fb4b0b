// A plain stand-in for the ad SDK's ad request, which is not to be had here.
package com.google.ads;

public class AdRequest {
}
