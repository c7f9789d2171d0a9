// Stand-in for Facebook Audience Network's ad handle: ad services are not rebuilt here.
package com.facebook.ads;

public interface Ad {
}
