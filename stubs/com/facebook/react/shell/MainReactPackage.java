/* Stand-in for React Native's Android library (see README): React Native runs only with its own native libraries. */
package com.facebook.react.shell;

import com.facebook.react.ReactPackage;

/** React Native's core modules, none of which the project calls: the stand-in registers none. */
public class MainReactPackage implements ReactPackage {
}
