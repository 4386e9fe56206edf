/*
 * Its one method passes the session along with the bean, a section and a status.
 */
package id;

import com.lanvenor.model.RechargeBean;

import session.SessionManager;

/**
 * Receives recharge results and the actions that other screens send to the home screen ("log" and
 * "logall" end the session).
 */
public interface HomeListener {
    void onRechargeResult(SessionManager session, RechargeBean bean, String section, String status);
}
