/* Stand-in for a third-party React Native package (see README): registers nothing. */
package com.sudoplz.rninappupdates;

import com.facebook.react.ReactPackage;

public class SpReactNativeInAppUpdatesPackage implements ReactPackage {
}
