/*
 * Starts TapFishActivity at once and then finishes itself, so going back never returns to this
 * screen.
 */
package com.dalrinor.tapfish;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class TapFishSplash extends Activity {
    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        Intent intent = new Intent(this, TapFishActivity.class);
        startActivity(intent);
        finish();
    }
}
