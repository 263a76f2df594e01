// Billing stand-in for the payment SDK's activity: it charges nothing and always answers unpaid (pay_result "fail").
package cn.edu.allevio.gkzs.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WXPayEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        result.putExtra("pay_result", "fail");
        result.putExtra("error_msg", "支付失败，未付款");
        setResult(RESULT_OK, result);
        finish();
    }
}
