// Stand-in for com.startapp.android.publish.ads.splash.SplashConfig (StartApp SDK, pre-4.6 layout).
package com.startapp.android.publish.ads.splash;

public class SplashConfig {

    /**
     * Each enum holds one constant in this stub, while the SDK's Theme and Orientation offer
     * several.
     */
    public enum Theme {
        OCEAN
    }

    public enum Orientation {
        PORTRAIT
    }

    private Theme theme;
    private String appName;
    private int logo;
    private Orientation orientation;

    public SplashConfig() {
    }

    public SplashConfig setTheme(Theme theme) {
        this.theme = theme;
        return this;
    }

    public SplashConfig setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    public SplashConfig setLogo(int logo) {
        this.logo = logo;
        return this;
    }

    public SplashConfig setOrientation(Orientation orientation) {
        this.orientation = orientation;
        return this;
    }
}
