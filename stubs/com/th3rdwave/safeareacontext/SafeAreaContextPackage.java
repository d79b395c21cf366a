/* Stand-in for a third-party React Native package (see README): registers nothing. */
package com.th3rdwave.safeareacontext;

import com.facebook.react.ReactPackage;

public class SafeAreaContextPackage implements ReactPackage {
}
