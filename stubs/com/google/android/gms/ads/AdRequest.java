// Stand-in for Google Mobile Ads' AdRequest: the ad service can't be reached here, so a request
// carries nothing and nothing is fetched.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
