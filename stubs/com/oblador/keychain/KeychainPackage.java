/* Stand-in for a third-party React Native package (see README): registers nothing. */
package com.oblador.keychain;

import com.facebook.react.ReactPackage;

public class KeychainPackage implements ReactPackage {
}
