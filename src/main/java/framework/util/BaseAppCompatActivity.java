/*
 * Activity base that calls MonUtil.intiGoldIcon on itself before running the normal AppCompat
 * creation.
 */
package framework.util;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.torrano.util.MonUtil;

public class BaseAppCompatActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        MonUtil.intiGoldIcon(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
