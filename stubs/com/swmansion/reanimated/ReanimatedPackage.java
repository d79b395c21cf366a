/* Stand-in for a third-party React Native package (see README): registers nothing. */
package com.swmansion.reanimated;

import com.facebook.react.ReactPackage;

public class ReanimatedPackage implements ReactPackage {
}
