package com.pingan.daijia4driver.activties.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pingan.daijia4driver.R;
import com.pingan.daijia4driver.activties.BaseActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * Screen shown while a driver heads to the pickup; its title text also names the page for
 * analytics.
 */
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
        // The page name is read back from the title, so it must be set here, before onResume
        // reports the page start.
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
        // Ends the analytics page before super.onPause, mirroring onResume, which starts it after
        // super.onResume.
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
        // Only the arrival button opens a new screen.
        switch (v.getId()){
            case R.id.btn_submit_arrival:
                Intent intent = new Intent(OrderingActivity.this, DriverArrivalActivity.class);
                startActivity(intent);
                break;
        }
    }
}
