/* Stand-in for a third-party React Native package (see README): registers nothing. */
package com.swmansion.gesturehandler.react;

import com.facebook.react.ReactPackage;

public class RNGestureHandlerPackage implements ReactPackage {
}
