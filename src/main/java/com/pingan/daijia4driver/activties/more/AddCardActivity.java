/*
 * Lets a driver enter a bank card number and passes it on to AddCardMessageActivity. As the user
 * types, MyWatcher regroups the number into blocks of four. On submit the spaces are stripped, the
 * Luhn check digit is verified through checkBankCard and getBankCardCheckCode, and BankInfo looks
 * up the bank from the first six digits. If a bank is found, its name and card type go along in
 * the intent; otherwise only the account name and number do, and the user picks the rest on the
 * next screen. Back navigation goes to the withdraw history or to login, depending on the stored
 * iswithdraw flag.
 */
package com.pingan.daijia4driver.activties.more;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pingan.daijia4driver.R;
import com.pingan.daijia4driver.activties.BaseActivity;
import com.pingan.daijia4driver.activties.user.LoginActivity;
import com.pingan.daijia4driver.utils.BankInfo;
import com.pingan.daijia4driver.utils.SpUtils;
import com.pingan.daijia4driver.utils.StringUtils;
import com.pingan.daijia4driver.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 添加银行卡
 */
public class AddCardActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext;
    /**
     * Static handle to the most recently created instance, set in onCreate.
     */
    public static AddCardActivity addCardActivity;
    private ImageView mIvBack;
    private TextView mTitle;
    private LinearLayout mBackLayout;
    private TextView mTvCardName;
    private EditText mEtCardNum;
    private Button mBtnSubmit;
    private String cardNumber;
    private String cardType;
    /**
     * Driver's name from shared preferences. It is shown on screen and passed on as the account
     * name, and is an empty string when none is stored.
     */
    private String driverName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mContextB = this;
        addCardActivity = this;
        // Loaded before initView, because initView reads it to fill the name field.
        driverName = SpUtils.loadString("key_driver_name", "");
        setContentView(R.layout.activity_add_card);
        initView();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press acts and held-key repeats are ignored; back() starts the next
        // screen and finishes this one before the default handling runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            back();
        }

        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd(mPageName);
        super.onPause();
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
    }

    private void initView() {
        mBackLayout = (LinearLayout) findViewById(R.id.ll_left_panel);
        mIvBack = (ImageView) findViewById(R.id.iv_nav_left);
        mIvBack.setVisibility(View.VISIBLE);
        mTitle = (TextView) findViewById(R.id.tv_nav_title);
        mTitle.setVisibility(View.VISIBLE);
        mTitle.setText("添加银行卡");
        // The title text doubles as the page name that onResume and onPause report to analytics.
        mPageName = mTitle.getText().toString();

        mTvCardName = (TextView) findViewById(R.id.tv_card_name);
        // With no stored name, the view keeps its layout text.
        if (!driverName.equals("")){
            mTvCardName.setText(driverName);
        }
        mEtCardNum = (EditText) findViewById(R.id.et_card_num);
        MyWatcher watcher = new MyWatcher();
        mEtCardNum.addTextChangedListener(watcher);
        mBtnSubmit = (Button) findViewById(R.id.btn_submit);
        mBackLayout.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
        mEtCardNum.setOnClickListener(this);
        mBtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Spaces inserted by MyWatcher are removed so the checks and the intent extras see
                // the bare number.
                cardNumber = mEtCardNum.getText().toString().replaceAll(" ", "");
                if (StringUtils.isBlank(cardNumber)) {
                    ToastUtils.showToast("卡号不能为空");
                } else {
                    boolean is_correct = checkBankCard(cardNumber);
                    if (is_correct) {
                        // The first six digits are the prefix passed to the bank lookup. A shorter
                        // number has no prefix, finds no bank and goes on to the manual choice.
                        String SubStr = cardNumber.length() >= 6 ? cardNumber.substring(0, 6) : null;
                        char[] num = new char[6];
                        if (SubStr != null) {
                            num = SubStr.toCharArray();
                        }
                        String name = null;

                        if (num != null) {
                            name = BankInfo.getNameOfBank(num, 0);
                        }
                        if (name != null && !name.equals("")) {

                            // The lookup result is split at its first dot: the part before it is
                            // the bank name, and the part after it minus its last two characters
                            // is the card type. For "Bank.Debit01" that gives "Bank" and "Debit".
                            String bankName = name.substring(0, name.indexOf("."));
                            cardType = name.substring(name.indexOf(".") + 1, name.length() - 2);
                            Intent intent = new Intent(mContext, AddCardMessageActivity.class);
                            intent.putExtra("accountName", driverName);
                            intent.putExtra("cardNumber", cardNumber);
                            intent.putExtra("cardType", cardType);
                            intent.putExtra("bankName", bankName);
                            startActivity(intent);
                            mEtCardNum.setText("");
                            finish();
                        } else {
                            // No bank was found, so bankName and cardType are left out and the
                            // next screen's fields start empty for the user to choose.
                            Intent intent = new Intent(mContext, AddCardMessageActivity.class);
                            intent.putExtra("accountName", driverName);
                            intent.putExtra("cardNumber", cardNumber);
                            mEtCardNum.setText("");
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        ToastUtils.showToast("银行卡格式不正确");
                    }
                }
            }
        });
    }

    /**
     * 将输入的卡号每四位用空格分隔
     */
    class MyWatcher implements TextWatcher {
        int beforeTextLength = 0;
        int onTextLength = 0;
        /**
         * Set when a length change needs reformatting; it also stops the setText in
         * afterTextChanged from triggering a second reformat.
         */
        boolean isChanged = false;
        int location = 0;// 记录光标的位置
        private char[] tempChar;
        private StringBuffer buffer = new StringBuffer();
        /**
         * Number of spaces in the text before the edit, compared later with the spaces inserted to
         * move the cursor.
         */
        int konggeNumberB = 0;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Each edit starts from an empty buffer and a fresh count of the spaces in the old
            // text.
            beforeTextLength = s.length();
            if (buffer.length() > 0) {
                buffer.delete(0, buffer.length());
            }
            konggeNumberB = 0;
            for (int i = 0; i < s.length(); i++) {
                if (s.charAt(i) == ' ')
                    konggeNumberB++;
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            onTextLength = s.length();
            buffer.append(s.toString());
            // No reformat when the length is unchanged or the text has three characters or fewer.
            // A change made by our own setText (isChanged already true) is also skipped, and the
            // flag is cleared. Typing a fifth digit after "1234" gives lengths 4 to 5, so
            // isChanged becomes true.
            if (onTextLength == beforeTextLength || onTextLength <= 3 || isChanged) {
                isChanged = false;
                return;
            }
            isChanged = true;
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (isChanged) {
                location = mEtCardNum.getSelectionEnd();
                int index = 0;
                // Every space is stripped first, then spaces are reinserted at fixed positions.
                while (index < buffer.length()) {
                    if (buffer.charAt(index) == ' ')
                        buffer.deleteCharAt(index);
                    else
                        index++;
                }
                index = 0;
                int konggeNumberC = 0;
                while (index < buffer.length()) {
                    // The positions count spaces already inserted: after the one at 4, the next
                    // group ends at 9, giving blocks of four digits. Digits beyond the 20th
                    // character get no further spaces.
                    if ((index == 4 || index == 9 || index == 14 || index == 19)) {
                        buffer.insert(index, ' ');
                        konggeNumberC++;
                    }
                    index++;
                }

                // The cursor moves right by the number of newly added spaces. For example, "12345"
                // becomes "1234 5" with one new space, so the cursor goes from 5 to 6.
                if (konggeNumberC > konggeNumberB) {
                    location += (konggeNumberC - konggeNumberB);
                }

                tempChar = new char[buffer.length()];
                buffer.getChars(0, buffer.length(), tempChar, 0);
                String str = buffer.toString();
                // Keeps the cursor within the new text.
                if (location > str.length()) {
                    location = str.length();
                } else if (location < 0) {
                    location = 0;
                }

                // setText fires the watcher again; onTextChanged then sees isChanged true, clears
                // it and returns, so that pass makes no change.
                mEtCardNum.setText(str);
                Editable etable = mEtCardNum.getText();
                Selection.setSelection(etable, location);
                isChanged = false;
            }
        }
    }


    /**
     * Returns true only when the last digit equals the Luhn digit computed over the rest. A
     * one-digit or non-numeric number yields 'N' and fails.
     */
    private boolean checkBankCard(String cardId) {
        char bit = getBankCardCheckCode(cardId.substring(0, cardId.length() - 1));
        if (bit == 'N') {
            return false;
        }
        return cardId.charAt(cardId.length() - 1) == bit;
    }


    /**
     * 按 Luhn 算法计算校验位，输入不是数字时返回 'N'
     */
    private char getBankCardCheckCode(String nonCheckCodeCardId) {
        if (nonCheckCodeCardId == null || nonCheckCodeCardId.trim().length() == 0
                || !nonCheckCodeCardId.matches("\\d+")) {
            return 'N';
        }
        char[] chs = nonCheckCodeCardId.trim().toCharArray();
        int luhmSum = 0;
        // Walks from the rightmost digit, with j counting positions from the right. Every other
        // digit, starting with the rightmost, is doubled, and a two-digit product is reduced to
        // its digit sum (16 gives 7).
        for (int i = chs.length - 1, j = 0; i >= 0; i--, j++) {
            int k = chs[i] - '0';
            if (j % 2 == 0) {
                k *= 2;
                k = k / 10 + k % 10;
            }
            luhmSum += k;
        }
        // The check digit brings the sum up to a multiple of ten. For 79927398713 the body
        // 7992739871 sums to 67, so the digit is 3 and checkBankCard accepts the number.
        return (luhmSum % 10 == 0) ? '0' : (char) ((10 - luhmSum % 10) + '0');
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_left_panel:
                back();
                break;

            case R.id.iv_nav_left:
                back();
                break;

            case R.id.et_card_num:
                // A field holding only whitespace is emptied when tapped.
                if (StringUtils.isBlank(mEtCardNum.getText().toString())) {
                    mEtCardNum.setText("");
                }
                break;
        }
    }

    private void back() {
        // The stored iswithdraw flag picks the way back. True returns to the withdraw history with
        // a slide animation; false goes to login with the stored driver code and password as
        // extras.
        if (SpUtils.loadBoolean("iswithdraw", false)) {
            startActivity(new Intent(this, WithdrawHistoryActivity.class));
            // Build.VERSION.SDK holds the API level as a string, so it is parsed before the
            // comparison.
            if (Integer.valueOf(Build.VERSION.SDK).intValue() >= 5) {
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            }
            finish();
        } else {
            Intent intent = new Intent();
            intent.putExtra("driverCode", SpUtils.loadString("key_driver_code", ""));
            intent.putExtra("driverPwd", SpUtils.loadString("key_driver_pwd", ""));
            intent.setClass(this, LoginActivity.class);
            startActivity(intent);
            finish();
        }
    }


}
