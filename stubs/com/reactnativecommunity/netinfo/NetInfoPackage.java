/* Stand-in for a third-party React Native package (see README): registers nothing. */
package com.reactnativecommunity.netinfo;

import com.facebook.react.ReactPackage;

public class NetInfoPackage implements ReactPackage {
}
