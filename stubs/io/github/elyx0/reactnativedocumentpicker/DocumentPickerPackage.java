/* Stand-in for a third-party React Native package (see README): registers nothing. */
package io.github.elyx0.reactnativedocumentpicker;

import com.facebook.react.ReactPackage;

public class DocumentPickerPackage implements ReactPackage {
}
