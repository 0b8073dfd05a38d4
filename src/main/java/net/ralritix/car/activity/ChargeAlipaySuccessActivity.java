/*
 * Confirmation page shown after an Alipay top-up, with a number the user can tap to dial and a
 * back action whose target depends on the launching intent's "flag" extra.
 */
package net.ralritix.car.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import net.ralritix.car.R;
import net.ralritix.car.activity.personal.AccountInfoActivity;

public class ChargeAlipaySuccessActivity extends Activity {
	private TextView tvCall;
	private TextView tvBack;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_charge_alipay_success);
		tvCall = (TextView) findViewById(R.id.tv_call_num);
		tvBack = (TextView) findViewById(R.id.tv_title_left);
		tvCall.setOnClickListener(new View.OnClickListener() {
			// Read once when the listener is built, after setContentView, so it holds the number
			// set in the layout; later text changes are not picked up.
			String	num = tvCall.getText().toString();
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("tel:"+num));
				startActivity(intent);
			}
		});
		tvBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				boolean flag=getIntent().getBooleanExtra("flag", false);
				// When flag is true the page just returns to the previous screen. When it is false
				// or missing, the stack is cleared down to AccountInfoActivity if it is already in
				// the task, and then this page closes.
				if (flag) {
					finish();
				}else {
					Intent intent = new Intent(ChargeAlipaySuccessActivity.this, AccountInfoActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				}
			}
		});
	}
}
