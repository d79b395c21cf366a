/* Stand-in for a third-party React Native package (see README): registers nothing. */
package com.dylanvann.fastimage;

import com.facebook.react.ReactPackage;

public class FastImageViewPackage implements ReactPackage {
}
