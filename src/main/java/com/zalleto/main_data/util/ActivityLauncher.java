package com.zalleto.main_data.util;

import android.content.Intent;
import android.view.View;

/**
 * Starts a screen from the screen that shows the given view.
 */
public class ActivityLauncher {

    public static void launch(View view, Intent intent) {
        view.getContext().startActivity(intent);
    }
}
