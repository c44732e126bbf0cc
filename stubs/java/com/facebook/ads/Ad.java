// Stand-in for com.facebook.ads.Ad (Facebook Audience Network 5.x).
package com.facebook.ads;

public interface Ad {

    void destroy();
}
