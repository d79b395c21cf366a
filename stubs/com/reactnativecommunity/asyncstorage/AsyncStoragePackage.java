/* Stand-in for a third-party React Native package (see README): registers nothing. */
package com.reactnativecommunity.asyncstorage;

import com.facebook.react.ReactPackage;

public class AsyncStoragePackage implements ReactPackage {
}
