package smapps;

/**
 * Stand-in for the ad SDK's callback interface (the real SDK can't be had). The canvases implement
 * it; the stand-in never calls it, since it shows no ads.
 */
public interface AdsCallback {

    /**
     * Called when a full-screen ad has closed.
     */
    void onAdsCallBack(int adType);

    void refresh();
}
