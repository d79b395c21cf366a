/* Stand-in for a third-party React Native package (see README): registers nothing. */
package com.rnfingerprint;

import com.facebook.react.ReactPackage;

public class FingerprintAuthPackage implements ReactPackage {
}
