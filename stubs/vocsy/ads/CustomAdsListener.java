// Stand-in for the maker's ad library (vocsy.ads): called when an ad step is over.
package vocsy.ads;

public interface CustomAdsListener {
    void onFinish();
}
