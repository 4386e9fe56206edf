package in.co.eko.ekopay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the Eko gateway's screen, a payment service that is not rebuilt here: it takes the
 * fields the app sends and at once returns RESULT_OK with a "result" naming the user it was opened for.
 */
public class EkoPayActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String userCode = getIntent().getStringExtra("user_code");
        setResult(RESULT_OK, new Intent().putExtra("result", "closed for user " + userCode));
        finish();
    }
}
