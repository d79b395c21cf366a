/* Stand-in for a third-party React Native package (see README): registers nothing. */
package com.swmansion.rnscreens;

import com.facebook.react.ReactPackage;

public class RNScreensPackage implements ReactPackage {
}
