/* Stand-in for a third-party React Native package (see README): registers nothing. */
package com.learnium.RNDeviceInfo;

import com.facebook.react.ReactPackage;

public class RNDeviceInfo implements ReactPackage {
}
