/*
 * Every instance opens the same private preferences file, so a value written through one is read
 * through all. ApiRequest.onSuccess passes whole reply data objects to store, and each getter
 * reads one key back through get. A getter therefore sees a value only after some reply or
 * setLoginState has written that key. The is... methods hand back the stored text, not a boolean;
 * only UserInfo turns flags into booleans.
 */
package session;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * The signed-in user's session, kept in SharedPreferences: the login state, the user's type and
 * flags, the marquee, the targets and the last recharge. The backend's replies are stored under their
 * own keys, which the getters read; a flag is on when it is the text "true".
 */
public class SessionManager {
    private final SharedPreferences prefs;

    public SessionManager(Context context) {
        prefs = context.getSharedPreferences("session", Context.MODE_PRIVATE);
    }

    /** Stores each value of a backend reply under its key. */
    public void store(JSONObject values) {
        // One editor serves the whole reply, so its keys are committed together. Keys absent from
        // the reply keep their old values, because store never removes any.
        SharedPreferences.Editor editor = prefs.edit();
        for (Iterator<String> keys = values.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // optString turns every value into text, so a number 1 is stored as "1" and a nested
            // object as its JSON text.
            editor.putString(key, values.optString(key));
        }
        // apply updates the in-memory values at once and writes to disk later, so getters called
        // right after see the new data.
        editor.apply();
    }

    public void setLoginState(boolean loggedIn, String sessionToken, String userName) {
        // session_token is the same key that getSessionToken reads; a reply's data carrying that
        // key overwrites it through store.
        prefs.edit().putBoolean("logged_in", loggedIn).putString("session_token", sessionToken)
                .putString("user_name", userName).apply();
    }

    private String get(String key) {
        // Missing keys read as the default instead of null.
        return prefs.getString(key, "");
    }

    public String getSessionToken() {
        return get("session_token");
    }

    public String getUserType() {
        return get("user_type");
    }

    public String getKycStatus() {
        return get("kyc_status");
    }

    public String getWhatsAppNumber() {
        return get("whatsapp_number");
    }

    public String getMarqueeText() {
        return get("marquee");
    }

    public String getSaleTarget() {
        return get("sale_target");
    }

    public String getRemainingTarget() {
        return get("remaining_target");
    }

    public String getLastRechargeTxnId() {
        return get("last_recharge_txnid");
    }

    public String getLastRechargeProvider() {
        return get("last_recharge_provider");
    }

    public String getLastRechargeMobile() {
        return get("last_recharge_mobile");
    }

    public String getLastRechargeAmount() {
        return get("last_recharge_amount");
    }

    public String getLastRechargeTime() {
        return get("last_recharge_time");
    }

    public String getLastRechargeStatus() {
        return get("last_recharge_status");
    }

    /** Whether the name is in the comma-separated list of services enabled for the user. */
    public boolean isServiceEnabled(String name) {
        // Matching is exact per item. With services "Mobile,DTH" the name DTH is found, but with
        // "Mobile, DTH" the item is " DTH" and it is not.
        return Arrays.asList(get("services").split(",")).contains(name);
    }

    public String getPhonePePgStatus() {
        return get("phonepepg_status");
    }

    public String getUpiStatus() {
        return get("upi_status");
    }

    public String getMobileStatus() {
        return get("mobile_status");
    }

    public String getDthStatus() {
        return get("dth_status");
    }

    public String getPostpaidStatus() {
        return get("postpaid_status");
    }

    public String getElectricityStatus() {
        return get("electricity_status");
    }

    /**
     * Returns the stored text and leaves callers to decide what counts as allowed, unlike
     * UserInfo, which compares with "true".
     */
    public String isCreditAllowed() {
        return get("credit_allowed");
    }

    public String isCrDrAllowed() {
        return get("crdr_allowed");
    }

    public String isMDealerListEnabled() {
        return get("mdealer_list");
    }

    public String isDealerListEnabled() {
        return get("dealer_list");
    }

    public String isVendorListEnabled() {
        return get("vendor_list");
    }

    public String isUserPaymentRequestEnabled() {
        return get("user_payment_request");
    }

    public String isForgotPinEnabled() {
        return get("forgot_pin");
    }

    public String isKycEnabled() {
        return get("kyc_enabled");
    }

    public String isDmrEnabled() {
        return get("dmr_enabled");
    }

    public String isPaymentRequestEnabled() {
        return get("payment_request");
    }

    public String isProfileComplete() {
        return get("profile_complete");
    }

    public String isProfileVerified() {
        return get("profile_verified");
    }

    public UserInfo getUserInfo() {
        // Returns a new UserInfo on each call; its methods read the preferences live each time
        // rather than keeping a snapshot.
        return new UserInfo();
    }

    /** The user's iPay money-transfer KYC flags. */
    public class UserInfo {
        public boolean isIpaydmrkycmandatory() {
            // The comparison is exact and case-sensitive: "TRUE", "1" or a missing key all give
            // false.
            return get("ipaydmr_kyc_mandatory").equals("true");
        }

        public boolean isIsipaykycapproved() {
            return get("ipay_kyc_approved").equals("true");
        }
    }
}
