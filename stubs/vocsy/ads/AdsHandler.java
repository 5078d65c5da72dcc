// Stand-in for the maker's ad library (vocsy.ads): it shows no ads, so the switch changes nothing.
package vocsy.ads;

public class AdsHandler {

    public static void setAdsOn(boolean on) {
    }
}
