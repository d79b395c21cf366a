/* Stand-in for a third-party React Native package (see README): registers nothing. */
package com.reactnativecommunity.webview;

import com.facebook.react.ReactPackage;

public class RNCWebViewPackage implements ReactPackage {
}
