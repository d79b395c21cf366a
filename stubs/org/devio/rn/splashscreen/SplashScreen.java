/* Stand-in for react-native-splash-screen (see README): shows nothing, as there is no JS to hide it. */
package org.devio.rn.splashscreen;

import android.app.Activity;

public class SplashScreen {
    public static void show(Activity activity) {
    }
}
