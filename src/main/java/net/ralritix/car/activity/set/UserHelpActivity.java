/*
 * Shows two help paragraphs under a back-button title. Each paragraph joins three string
 * resources: a step hint, the R.string.weizuche text, then the next step hint.
 */
package net.ralritix.car.activity.set;

import android.view.View;
import android.widget.TextView;

import net.ralritix.car.R;
import net.ralritix.car.manager.BaseActivity;
import net.ralritix.car.manager.TitleManager;

public class UserHelpActivity extends BaseActivity {

    private TextView help_text1;
    private TextView help_text2;

    @Override
    protected int initContentView() {
        return R.layout.activity_user_help;
    }

    @Override
    public void initWidget() {
        TitleManager.getInstance(this).showBack(R.string.user_help);
        help_text1 = f(R.id.help_text1);
        help_text1.setText(getResources().getString(R.string.hint_help_step1) + getResources().getString(R.string.weizuche) + getResources().getString(R.string.hint_help_step2));
        help_text2 = f(R.id.help_text2);
        help_text2.setText(getResources().getString(R.string.hint_help_step3) + getResources().getString(R.string.weizuche) + getResources().getString(R.string.hint_help_step4));
    }

    @Override
    public void widgetClick(View v) {

    }
}
