// Stand-in for com.pingplusplus.android.PaymentActivity (Ping++ payment SDK): billing is not rebuilt, it always answers "not paid".
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Takes the charge in EXTRA_CHARGE and finishes at once with RESULT_OK and the extras
 * pay_result = "cancel", error_msg = "未支付" (not paid), extra_msg = "".
 * Nothing here answers "paid", except when a test itself sets the public static switch
 * testPaid = true; then pay_result is "success" and error_msg "". App code never sets it.
 */
public class PaymentActivity extends Activity {

    public static final String EXTRA_CHARGE = "com.pingplusplus.android.PaymentActivity.CHARGE";

    /** Test-only switch: true makes the next payments answer "success". */
    public static boolean testPaid = false;

    /** The charge this screen was started with. */
    public String charge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        charge = getIntent().getStringExtra(EXTRA_CHARGE);
        Intent result = new Intent();
        if (testPaid) {
            result.putExtra("pay_result", "success");
            result.putExtra("error_msg", "");
        } else {
            result.putExtra("pay_result", "cancel");
            result.putExtra("error_msg", "未支付");
        }
        result.putExtra("extra_msg", "");
        setResult(RESULT_OK, result);
        finish();
    }
}
