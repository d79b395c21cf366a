/* Stand-in for a third-party React Native package (see README): registers nothing. */
package com.reactnativepagerview;

import com.facebook.react.ReactPackage;

public class PagerViewPackage implements ReactPackage {
}
