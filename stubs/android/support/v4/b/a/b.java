/*
 * Stand-in for the support library's resources helper, called here under its obfuscated name.
 */
package android.support.v4.b.a;

import android.content.res.Resources;
import android.os.Build;

public class b {

    /**
     * @return The colour with that id, styled by the theme where the platform takes one.
     */
    @SuppressWarnings("deprecation")
    public static int b(Resources res, int id, Resources.Theme theme) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            return res.getColor(id, theme);
        return res.getColor(id);
    }
}
