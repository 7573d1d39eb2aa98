// Stand-in for the support library's ActivityCompat (android.support.v4.app.ActivityCompat), which no
// registry here serves: checkSelfPermission hands on to the platform.
package android.support.v4.app;

import android.content.Context;

public class ActivityCompat {

    public static int checkSelfPermission(Context context, String permission) {
        // This needs API 23, while the support library also answers on older levels.
        return context.checkSelfPermission(permission);
    }
}
