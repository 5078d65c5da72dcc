// Stand-in for the maker's ad library (vocsy.ads): keeps the on/off switch for ads.
package vocsy.ads;

public class AdsHandler {

    private static boolean adsOn;

    public static void setAdsOn(boolean on) {
        adsOn = on;
    }
}
