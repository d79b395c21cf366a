/* Stand-in for React Native's Android library (see README): React Native runs only with its own native libraries. */
package com.facebook.react;

public interface ReactApplication {
    ReactNativeHost getReactNativeHost();
}
