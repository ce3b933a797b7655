/*
 * Picker screen that lists fixed strings and returns the tapped one to the caller. The list, the
 * title and the result key are protected fields that onCreate reads, so a subclass can change them
 * in its constructor before onCreate runs, as CardTypeListActivity does.
 */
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
 * 选择开户银行，结果放在 "cardName"
 */
public class CardListActivity extends BaseActivity {

	/** 提现记录页能认出图标的银行 **/
	protected String[] items = {"北京银行", "华夏银行", "中国工商银行", "中国建设银行", "交通银行",
			"中国民生银行", "中国农业银行", "农村信用社", "中国邮政储蓄银行", "招商银行", "中国银行"};
	/**
	 * Title bar text, read once in onCreate.
	 */
	protected String title = "选择银行";
	/**
	 * Extra key under which the chosen string comes back with RESULT_OK.
	 */
	protected String resultKey = "cardName";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_list);
		mContextB = this;
		TextView tvNavTitle = (TextView) findViewById(R.id.tv_nav_title);
		tvNavTitle.setVisibility(View.VISIBLE);
		tvNavTitle.setText(title);
		findViewById(R.id.iv_nav_left).setVisibility(View.VISIBLE);
		findViewById(R.id.ll_left_panel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing without a choice sets no result, so the caller gets RESULT_CANCELED and
				// no extra.
				finish();
			}
		});
		ListView lvCardList = (ListView) findViewById(R.id.lv_card_list);
		lvCardList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items));
		lvCardList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter wraps this same array, so position indexes it directly; for example,
				// tapping the third row returns "中国工商银行".
				setResult(RESULT_OK, new Intent().putExtra(resultKey, items[position]));
				finish();
			}
		});
	}
}
