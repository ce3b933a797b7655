/*
 * Shows the express_pay_succeed layout and makes its navigation title view visible with the text
 * 付款成功 ("payment succeeded"); the activity holds no other state or behavior.
 */
package com.pingan.daijia4driver;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class ExpressPaySucceedActivity extends Activity {


    TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.express_pay_succeed);
        tv_title = (TextView) this.findViewById(R.id.tv_nav_title);
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText("付款成功");

    }
}
