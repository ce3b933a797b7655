package com.pingan.daijia4driver.activties.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pingan.daijia4driver.R;
import com.pingan.daijia4driver.activties.BaseActivity;

/**
 * 选择银行卡类型，结果放在 "cardTypeName"
 */
public class CardTypeListActivity extends BaseActivity {

	/** 银行卡类型 **/
	private static final String[] TYPES = {"储蓄卡", "信用卡"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_list);
		mContextB = this;
		TextView tvNavTitle = (TextView) findViewById(R.id.tv_nav_title);
		tvNavTitle.setVisibility(View.VISIBLE);
		tvNavTitle.setText("选择卡类型");
		findViewById(R.id.iv_nav_left).setVisibility(View.VISIBLE);
		findViewById(R.id.ll_left_panel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ListView lvCardList = (ListView) findViewById(R.id.lv_card_list);
		lvCardList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, TYPES));
		lvCardList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				setResult(RESULT_OK, new Intent().putExtra("cardTypeName", TYPES[position]));
				finish();
			}
		});
	}
}
