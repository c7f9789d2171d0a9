// Stand-in for Facebook Audience Network's error type: ad services are not rebuilt here.
package com.facebook.ads;

public class AdError {
}
