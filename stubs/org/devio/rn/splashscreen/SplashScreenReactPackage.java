/* Stand-in for a third-party React Native package (see README): registers nothing. */
package org.devio.rn.splashscreen;

import com.facebook.react.ReactPackage;

public class SplashScreenReactPackage implements ReactPackage {
}
