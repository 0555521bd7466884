/*
 * Reports whether any package from a fixed list of messaging and social apps is present, by
 * looking each name up in the package manager.
 */
package media;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class SocialAppDetector {
    public static boolean hasSocialApp(Context context) {
        String[] socialPackages = new String[]{
                "com.facebook.orca",
                "com.facebook.lite",
                "com.facebook.pages.app",
                "com.facebook.talk",
                "com.facebook.mlite",
                "com.facebook.workchat",
                "com.facebook.Socal",
                "com.facebook.work",
                "com.facebook.katana",
                "com.facebook.study",
                "com.whatsapp", //WhatsApp
                "com.whatsapp.w4b", //WhatsApp Business
                "com.instagram.android",
                "com.instagram.boomerang",  // Boomerang
                "com.instagram.layout"  // layout
        };

        // Returns true at the first package found; an absent package throws NameNotFoundException
        // and the loop moves to the next name, so false means none of the listed names resolved.
        for (int i = 0; i < socialPackages.length; i++) {
            try {
                ApplicationInfo info = context.getPackageManager().getApplicationInfo(socialPackages[i], PackageManager.GET_UNINSTALLED_PACKAGES);
                if (info != null) {
                    return true;
                }
            } catch (PackageManager.NameNotFoundException ex) {
                // not installed
            }
        }

        return false;
    }
}
