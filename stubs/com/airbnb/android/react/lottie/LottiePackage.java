/* Stand-in for a third-party React Native package (see README): registers nothing. */
package com.airbnb.android.react.lottie;

import com.facebook.react.ReactPackage;

public class LottiePackage implements ReactPackage {
}
