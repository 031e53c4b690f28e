/*
 * Bare Activity that only runs the base onCreate and holds no state.
 */
package com.dravefen.playgameservice;

import android.app.Activity;
import android.os.Bundle;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
