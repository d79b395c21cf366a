/*
 * Holds the app-wide React Native setup. A single ReactNativeHost loads the JS entry module index
 * with developer support off, together with the listed native packages. A ReactContext slot is
 * filled by MainActivity once React is ready and read whenever it emits events to JS. onCreate
 * loads the native libraries and registers an observer for process-wide foreground and background
 * changes.
 */
package com.dranorex.chatv2;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.ProcessLifecycleOwner;

import co.apptailor.googlesignin.RNGoogleSigninPackage;
import com.RNFetchBlob.RNFetchBlobPackage;
import com.airbnb.android.react.lottie.LottiePackage;
import com.brentvatne.react.ReactVideoPackage;
import com.dylanvann.fastimage.FastImageViewPackage;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.soloader.SoLoader;
import com.horcrux.svg.SvgPackage;
import com.learnium.RNDeviceInfo.RNDeviceInfo;
import com.oblador.keychain.KeychainPackage;
import com.oblador.vectoricons.VectorIconsPackage;
import com.reactnative.ivpusic.imagepicker.PickerPackage;
import com.reactnativecommunity.art.ARTPackage;
import com.reactnativecommunity.asyncstorage.AsyncStoragePackage;
import com.reactnativecommunity.cookies.CookieManagerPackage;
import com.reactnativecommunity.netinfo.NetInfoPackage;
import com.reactnativecommunity.webview.RNCWebViewPackage;
import com.reactnativepagerview.PagerViewPackage;
import com.rnfingerprint.FingerprintAuthPackage;
import com.swmansion.gesturehandler.react.RNGestureHandlerPackage;
import com.swmansion.reanimated.ReanimatedPackage;
import com.swmansion.rnscreens.RNScreensPackage;
import com.th3rdwave.safeareacontext.SafeAreaContextPackage;
import io.github.elyx0.reactnativedocumentpicker.DocumentPickerPackage;
import org.devio.rn.splashscreen.SplashScreenReactPackage;
import org.pgsqlite.SQLitePluginPackage;

import java.util.Arrays;
import java.util.List;

public class MainApplication extends Application implements ReactApplication {
    private String className = MainApplication.class.getCanonicalName();
    /**
     * Created once with the application and handed out by getReactNativeHost, so every activity
     * shares this host and its instance manager.
     */
    private final ReactNativeHost reactNativeHost = new ReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
            // With false there is no dev menu or packager connection, and JS is loaded from the
            // bundle packaged in the app instead of a development server.
            return false;
        }

        @Override
        protected List<ReactPackage> getPackages() {
            // Each package contributes native modules or views to the bridge. The list is read
            // when the instance manager is built, so a package added here only takes effect on the
            // next process start.
            return Arrays.<ReactPackage>asList(
                    new MainReactPackage(),
                    new PagerViewPackage(),
                    new SafeAreaContextPackage(),
                    new ARTPackage(),
                    new VectorIconsPackage(),
                    new RNScreensPackage(),
                    new SvgPackage(),
                    new CookieManagerPackage(),
                    new RNCWebViewPackage(),
                    new ReanimatedPackage(),
                    new PickerPackage(),
                    new FingerprintAuthPackage(),
                    new KeychainPackage(),
                    new FastImageViewPackage(),
                    new RNGoogleSigninPackage(),
                    new RNFetchBlobPackage(),
                    new DocumentPickerPackage(),
                    new ReactVideoPackage(),
                    new NetInfoPackage(),
                    new RNDeviceInfo(),
                    new LottiePackage(),
                    new RNGestureHandlerPackage(),
                    new SQLitePluginPackage(),
                    new AsyncStoragePackage(),
                    new SplashScreenReactPackage(),
                    new AppReactPackage(),
                    new CustomReactPackage(),
                    new com.sudoplz.rninappupdates.SpReactNativeInAppUpdatesPackage()
            );
        }

        @Override
        protected String getJSMainModuleName() {
            // Name of the entry module inside the JS bundle; it has to match the bundle's entry
            // file.
            return "index";
        }
    };
    /**
     * Null until MainActivity's onReactContextInitialized stores it. Readers check for null and
     * skip emitting until then.
     */
    private ReactContext reactContext = null;

    private static void initializeReact(Context context, ReactInstanceManager mReactInstanceMan) {
    }

    public ReactContext getReactContext() {
        return reactContext;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    public void setReactContext(ReactContext reactContext) {
        this.reactContext = reactContext;
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        return reactNativeHost;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before any React native library is loaded; false means the libraries come from
        // the installed APK rather than an exopackage.
        SoLoader.init(this, /* native exopackage */ false);
        initializeReact(this, getReactNativeHost().getReactInstanceManager());
        // App wise
        HFCAppLifecycleObserver appLifecycleObserver = new HFCAppLifecycleObserver(getApplicationContext());
        // ProcessLifecycleOwner reports the app as a whole moving to the foreground or background,
        // not individual activities.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(appLifecycleObserver);
    }
}
