/* Stand-in for a third-party React Native package (see README): registers nothing. */
package com.reactnativecommunity.art;

import com.facebook.react.ReactPackage;

public class ARTPackage implements ReactPackage {
}
