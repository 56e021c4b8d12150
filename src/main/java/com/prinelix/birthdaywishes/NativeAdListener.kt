/*
 * Receives native ad load failures and takes no action on them.
 */
package com.prinelix.birthdaywishes

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError

class NativeAdListener: AdListener() {


    override fun onAdFailedToLoad(adError: LoadAdError) {

    }
}
