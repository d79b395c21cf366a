/* Stand-in for a third-party React Native package (see README): registers nothing. */
package com.reactnative.ivpusic.imagepicker;

import com.facebook.react.ReactPackage;

public class PickerPackage implements ReactPackage {
}
