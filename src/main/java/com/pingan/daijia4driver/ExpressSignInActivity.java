/*
 * Shows the activity_express_sign_in layout when created and adds no behavior, listeners or state
 * beyond that.
 */
package com.pingan.daijia4driver;

import android.app.Activity;
import android.os.Bundle;

public class ExpressSignInActivity extends Activity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_express_sign_in);
    }
}
