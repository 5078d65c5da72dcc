// Stand-in for the maker's ad library (vocsy.ads), which is not served: it shows no ads.
package vocsy.ads;

import android.app.Activity;
import android.view.ViewGroup;

public class GoogleAds {

    private static GoogleAds instance;

    public static GoogleAds getInstance() {
        if (instance == null) {
            instance = new GoogleAds();
        }
        return instance;
    }

    /** Shows no banner: the container stays empty. */
    public void admobBanner(Activity activity, ViewGroup container) {
    }

    /** Shows no native ad: the container stays empty. */
    public void addNativeView(Activity activity, ViewGroup container) {
    }

    /** Shows no interstitial and lets the guarded screen open at once. */
    public void showCounterInterstitialAd(Activity activity, CustomAdsListener listener) {
        listener.onFinish();
    }
}
