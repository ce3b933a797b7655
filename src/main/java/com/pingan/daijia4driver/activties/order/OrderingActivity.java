/*
 * Shows an order-in-progress screen with a fixed title, a cancel-order action in the navigation
 * bar, and a button that opens the arrival screen. onCreate wires both controls to the one onClick
 * handler. The cancel path reads the stored customer info and current order code from SpUtils and
 * waits for a result, and onActivityResult closes this screen when the cancel screen returns
 * RESULT_OK. onResume and onPause bracket the page with MobclickAgent page start and end, keyed by
 * the title text.
 */
package com.pingan.daijia4driver.activties.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pingan.daijia4driver.R;
import com.pingan.daijia4driver.activties.BaseActivity;
import com.pingan.daijia4driver.utils.SpUtils;
import com.umeng.analytics.MobclickAgent;

public class OrderingActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvNavTitle;
    private TextView tvNavRight;
    private Button btnSubmitArrival = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ordering);
        tvNavTitle = (TextView) findViewById(R.id.tv_nav_title);
        tvNavTitle.setVisibility(View.VISIBLE);
        tvNavTitle.setText("\u63a5\u5355\u5c31\u4f4d\u4e2d");
        // The analytics page name is taken from the title text just set, so changing the title
        // also changes the name that onResume and onPause report.
        mPageName = tvNavTitle.getText().toString();

        tvNavRight = (TextView) findViewById(R.id.tv_nav_right);
        tvNavRight.setVisibility(View.VISIBLE);
        tvNavRight.setText("\u53d6\u6d88\u8ba2\u5355");
        tvNavRight.setOnClickListener(this);

        btnSubmitArrival = (Button) findViewById(R.id.btn_submit_arrival);
        btnSubmitArrival.setOnClickListener(this);
    }

    @Override
    protected void onPause() {
        // Page end is reported before the superclass pause, mirroring onResume, which reports page
        // start after the superclass resume.
        MobclickAgent.onPageEnd(mPageName);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
    }

    @Override
    public void onClick(View v) {
        // The arrival button opens the arrival screen, the cancel-order button the cancel screen.
        switch (v.getId()){
            case R.id.btn_submit_arrival:
                Intent intent = new Intent(OrderingActivity.this, DriverArrivalActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_nav_right:
                Intent cancel = new Intent(OrderingActivity.this, CancelOrderActivity.class);
                // Both extras fall back to an empty string when nothing was saved under those
                // keys, so the cancel screen may receive empty values.
                cancel.putExtra("customerInfo", SpUtils.loadString("customerInfo", ""));
                cancel.putExtra("orderCode", SpUtils.loadString("curOrdCode", ""));
                // The request code is borrowed from DriverDaoweiActivity, and onActivityResult
                // below compares against the same constant, so the two uses must stay in step.
                startActivityForResult(cancel, DriverDaoweiActivity.CANCEL_ORDER_REQUEST_CODE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled order closes this screen.
        if (requestCode == DriverDaoweiActivity.CANCEL_ORDER_REQUEST_CODE && resultCode == RESULT_OK) {
            finish();
        }
    }
}
