/* Stand-in for a third-party React Native package (see README): registers nothing. */
package co.apptailor.googlesignin;

import com.facebook.react.ReactPackage;

public class RNGoogleSigninPackage implements ReactPackage {
}
