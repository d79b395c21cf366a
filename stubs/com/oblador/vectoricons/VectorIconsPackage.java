/* Stand-in for a third-party React Native package (see README): registers nothing. */
package com.oblador.vectoricons;

import com.facebook.react.ReactPackage;

public class VectorIconsPackage implements ReactPackage {
}
