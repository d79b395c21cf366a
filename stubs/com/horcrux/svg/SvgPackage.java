/* Stand-in for a third-party React Native package (see README): registers nothing. */
package com.horcrux.svg;

import com.facebook.react.ReactPackage;

public class SvgPackage implements ReactPackage {
}
