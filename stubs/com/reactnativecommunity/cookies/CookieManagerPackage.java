/* Stand-in for a third-party React Native package (see README): registers nothing. */
package com.reactnativecommunity.cookies;

import com.facebook.react.ReactPackage;

public class CookieManagerPackage implements ReactPackage {
}
