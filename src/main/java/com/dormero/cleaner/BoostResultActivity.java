/*
 * Shows one sentence that sums up a finished clean. Callers use start, which packs the result type
 * and a value string into the intent. onCreate reads them back, formats the value according to the
 * type and puts the text into the result view.
 */
package com.dormero.cleaner;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.Formatter;
import android.widget.TextView;

import com.fenlazo.com.BaseActivity;

/**
 * The result screen of a clean: type 0 the memory a boost freed, 1 the junk a clean removed (both
 * in bytes), 2 the temperature a cool-down dropped, 4 the notifications cleaned.
 */
public class BoostResultActivity extends BaseActivity {
    private static final String EXTRA_TYPE = "type";
    private static final String EXTRA_VALUE = "value";

    public static void start(Context context, int type, String value) {
        Intent intent = new Intent(context, BoostResultActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_VALUE, value);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boost_result);
        // A missing type defaults to 0, which is the memory case.
        int type = getIntent().getIntExtra(EXTRA_TYPE, 0);
        String value = getIntent().getStringExtra(EXTRA_VALUE);
        String text;
        switch (type) {
            case 0:
                // Types 0 and 1 carry a byte count as a decimal string. Long.parseLong throws on
                // null or non-numeric text, so callers must pass digits only.
                text = getString(R.string.boost_result_memory, Formatter.formatFileSize(this, Long.parseLong(value)));
                break;
            case 1:
                text = getString(R.string.boost_result_junk, Formatter.formatFileSize(this, Long.parseLong(value)));
                break;
            case 2:
                text = getString(R.string.boost_result_cooled, value);
                break;
            default:
                // Every type other than 0, 1 or 2 lands here, including 4. The value is shown
                // unformatted, as a count.
                text = getString(R.string.boost_result_notifications, value);
                break;
        }
        ((TextView) findViewById(R.id.result_text)).setText(text);
    }
}
