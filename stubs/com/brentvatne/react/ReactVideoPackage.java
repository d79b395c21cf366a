/* Stand-in for a third-party React Native package (see README): registers nothing. */
package com.brentvatne.react;

import com.facebook.react.ReactPackage;

public class ReactVideoPackage implements ReactPackage {
}
