/* Stand-in for a third-party React Native package (see README): registers nothing. */
package com.RNFetchBlob;

import com.facebook.react.ReactPackage;

public class RNFetchBlobPackage implements ReactPackage {
}
