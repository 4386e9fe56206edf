/*
 * The constructor neither reads nor keeps its context.
 */
package pc;

import android.content.Context;

/**
 * Recharge settings of the home screen; it holds none yet.
 */
public class RechargeConfig {
    public RechargeConfig(Context context) {
    }
}
