package com.lannotix.ads;

import android.os.Build;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.RenderMode;

public class LottieUtils {
    /**
     * Sets a Lottie view's render mode from remote config and turns on merge paths.
     */
    public static void configureLottieView(LottieAnimationView lottie) {
        // Device models listed under "LottieHardwareAcceleration" in the remote config
        boolean modelListed = false;
        if (RemoteConfig.getMap("Application", "LottieHardwareAcceleration").containsKey(Build.MODEL)) {
            modelListed = true;
        }
        if (lottie != null) {
            // Listed device models render in software and all others in hardware; a null view
            // leaves nothing to set, though the config is still read.
            lottie.setRenderMode(!modelListed ? RenderMode.HARDWARE : RenderMode.SOFTWARE);
            lottie.enableMergePathsForKitKatAndAbove(true);
        }
    }

}
