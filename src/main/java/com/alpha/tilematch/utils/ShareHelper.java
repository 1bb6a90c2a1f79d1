package com.alpha.tilematch.utils;

import android.app.Activity;
import android.content.Intent;

public class ShareHelper {

    /**
     * Envía el enlace como texto plano por medio de un selector.
     */
    public static void shareLink(Activity activity, int linkStringId, int chooserTitleStringId) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(linkStringId));
        activity.startActivity(Intent.createChooser(intent, activity.getString(chooserTitleStringId)));
    }
}
