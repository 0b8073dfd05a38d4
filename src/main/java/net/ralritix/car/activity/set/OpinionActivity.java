/*
 * Sends user feedback to the server. The title's left text finishes the screen. The right image
 * button trims the typed text and shows a toast if the result is empty. Otherwise it posts the
 * trimmed text under the "content" key to UrlValues.URL_FEEDBACK through NetAsyncTask, which
 * reports back to handler. Only a null result or a reply that JsonUtil.valid accepts gets a
 * response here; pressing the thanks dialog's button closes the screen.
 */
package net.ralritix.car.activity.set;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import net.ralritix.car.R;
import net.ralritix.car.constant.StrValues;
import net.ralritix.car.constant.UrlValues;
import net.ralritix.car.manager.BaseActivity;
import net.ralritix.car.net.JsonUtil;
import net.ralritix.car.net.NetAsyncTask;
import net.ralritix.car.tools.T;

// 意见反馈
public class OpinionActivity extends BaseActivity {

	private EditText et_opinion;
	private ImageButton ibRight;
	private TextView tvBack;

	@Override
	protected int initContentView() {
		return R.layout.activity_opinion;
	}

	@Override
	public void initWidget() {
		et_opinion = f(R.id.et_opinion);
		ibRight = f(R.id.ib_right);
		tvBack = f(R.id.tv_title_left);
		tvBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// The hint puts the client_app_name string resource inside a fixed sentence.
		String 手机发现bug和意见 = "请输入您对"
                + getResources().getString(R.string.client_app_name) + "的意见和建议";
		et_opinion.setHint(手机发现bug和意见);
		ibRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Text of only whitespace counts as empty, and the trimmed text is what gets sent.
				if (et_opinion.getText().toString().trim().equals("")) {
					T.show(OpinionActivity.this, "亲，反馈的内容不能为空", Toast.LENGTH_SHORT);
				} else {
					Map<String, String> reqParams = new HashMap<String, String>();
					reqParams.put("content", et_opinion.getText().toString().trim());
					new NetAsyncTask(OpinionActivity.this, handler).execute(UrlValues.URL_FEEDBACK, reqParams);
				}
			}
		});
	}

	/** 服务器收下反馈后显示致谢框;拒绝时 JsonUtil 以 toast 显示它的消息 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A null result is shown as the StrValues.ERR_NO_NET message.
			if (msg.obj == null) {
				T.showShort(StrValues.ERR_NO_NET);
			} else if (JsonUtil.valid(msg.obj.toString())) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						OpinionActivity.this);
				builder.setTitle("提示");
				builder.setMessage("谢谢您的反馈，您所提的意见我们已经收到！");
				builder.setPositiveButton("确认",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								finish();
							}
						});
				builder.create().show();
			}
		}
	};

	@Override
	public void widgetClick(View v) {

	}

}
