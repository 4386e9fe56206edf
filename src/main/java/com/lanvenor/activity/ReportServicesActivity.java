/*
 * Shows a grid of service tiles chosen from session flags and opens the screen that matches the
 * tapped tile. onCreate sets up the toolbar and the grid view, then calls setupGridView.
 * setupGridView asks getTabs for a list of HomeTabBean tiles, each holding a numeric id, an icon,
 * a label and an id string, and hands it to the adapter. The click listener builds the list again
 * and turns the tapped tile's numeric id into a target activity with its extras, or into a
 * callback through AppConstants.HOME_LISTENER. The session has to exist before getTabs runs, which
 * the order of steps in onCreate ensures.
 */
package com.lanvenor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.appcompat.widget.Toolbar;

import com.lanvenor.R;
import com.lanvenor.model.HomeTabBean;
import com.lanvenor.secure.ForgotMpinActivity;

import base.BaseActivity;

import adapter.HomeTabAdapter;

import dialog.AlertDialogBuilder;

import logging.ErrorLogger;

import java.util.ArrayList;
import java.util.List;

import session.SessionManager;

import config.AppConstants;

public class ReportServicesActivity extends BaseActivity {
    /**
     * Tag passed to ErrorLogger by both catch blocks so that recorded failures can be traced to
     * this screen.
     */
    public static final String TAG = "ReportServicesActivity";
    public Toolbar toolbar;
    /**
     * Holds this activity, so the (Activity) casts in the click handler always succeed.
     */
    public Context context;
    /**
     * Source of the user type and of every "true"/other string flag that getTabs and the click
     * handler read.
     */
    public SessionManager session;
    public HomeTabAdapter adapter;
    public String title = "Recharge";
    public String subtitle = "";
    public GridView gridView;

    /**
     * Closes the screen straight away with finish(); the toolbar's navigation arrow also ends up
     * here.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens, since the grid has no text input.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_reportservices);

        context = this;
        // Must be created before setupGridView runs, because getTabs reads the session on its very
        // first line.
        session = new SessionManager(context);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.SERVICES));
        setSupportActionBar(toolbar);

        // Back-arrow drawable from the AppCompat resources, used as the toolbar navigation icon
        // below.
        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);

        toolbar.setNavigationIcon(upArrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //Initializing GridView
        gridView = findViewById(R.id.gridviewtabmore);

        // Initializing Grid View
        setupGridView();

    }



    /**
     * Wires the grid only when getTabs returns at least one tile. With an empty list the grid gets
     * no adapter and no click listener, so it shows nothing and ignores taps.
     */
    public final void setupGridView() {
        try {
            // getTabs is called twice here, once for the size check and once for the adapter, and
            // each call builds a new list from the current session values.
            if (getTabs().size() > 0) {
                adapter = new HomeTabAdapter(context, getTabs(),"");
                gridView.setAdapter(adapter);
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // position indexes into a freshly built list, so it names the tile the
                        // user sees only while the session flags match those read when the adapter
                        // was set up.
                        int clickId = getTabs().get(position).getId();
                        Intent intent;

                        // Branches that only set intent fall through to the shared start at the
                        // end of the listener, which uses the slide_right animation. Branches that
                        // need extras, a dialog or a different animation start or finish on their
                        // own and return.
                        if (clickId == 0) {
                            intent = new Intent(context, ReportActivity.class);

                        }else if (clickId == 1) {
                            // An exact "APPROVED" status shows a dialog with the status and opens
                            // nothing; any other status string opens the KYC screen.
                            if(session.getKycStatus().equals("APPROVED")){
                                new AlertDialogBuilder(context, 2)
                                        .setMessage(session.getKycStatus())
                                        .setTitle("KYC "+session.getKycStatus())
                                        .show();
                                return;
                            }else {
                                intent = new Intent(context, KycActivity.class);
                            }

                        } else if (clickId == 2) {
                            intent = new Intent(context, HistoryActivity.class);

                        } else if (clickId == 3) {
                            intent = new Intent(context, DMRHistoryActivity.class);

                        } else if (clickId == 6) {
                            intent = new Intent(context, PaymentRequestActivity.class);

                        } else if (clickId == 7) {
                            intent = new Intent(context, AccountFillsActivity.class);

                        } else if (clickId == 8) {
                            intent = new Intent(context, DMRAccountFillsActivity.class);

                        }
                        else if (clickId == 9) {
                            intent = new Intent(context, FundTransferActivity.class);

                        } else if (clickId == 10) {
                            intent = new Intent(context, DMRFundTransferActivity.class);

                        } else if (clickId == 11) {
                            intent = new Intent(context, FundReceivedActivity.class);

                        } else if (clickId == 12) {
                            intent = new Intent(context, DMRFundReceivedActivity.class);

                        } else if (clickId == 101) {
                            intent = new Intent(context, CreateUserActivity.class);

                        }  else if (clickId == 102) {
                            intent = new Intent(context, CreditAndDebitActivity.class);

                        }  else if (clickId == 103) {
                            intent = new Intent(context, UserListActivity.class);
                            // Ids 103, 104 and 105 open the same list screen and differ only in
                            // the USER_TYPE extra ("MDealer", "Dealer" or "Vendor"). They start it
                            // themselves with the abc_anim_android_rl enter animation.
                            intent.putExtra(AppConstants.USER_TYPE,"MDealer" );
                            startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                            return;

                        }  else if (clickId == 104) {
                            intent = new Intent(context, UserListActivity.class);
                            intent.putExtra(AppConstants.USER_TYPE,"Dealer" );
                            startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                            return;

                        }  else if (clickId == 105) {
                            intent = new Intent(context, UserListActivity.class);
                            intent.putExtra(AppConstants.USER_TYPE,"Vendor" );
                            startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                            return;

                        } else if (clickId == 106) {
                            intent = new Intent(context, UserPaymentRequestActivity.class);

                        } else if (clickId == 107) {
                            intent = new Intent(context, DownActivity.class);

                        } else if (clickId == 4) {
                        intent = new Intent(context, ExpandableSocialListViewActivity.class);

                       } else if (clickId == 5) {
                        intent = new Intent(context, BankDetailsActivity.class);

                        } else if (clickId == 13) {
                            intent = new Intent(context, NotificationsActivity.class);

                        } else if (clickId == 14) {
                            // Both flags must equal "true" to open ProfileActivity. For example,
                            // complete "true" with verified "false" opens MainProfileActivity
                            // instead.
                            if(session.isProfileComplete().equals("true") && session.isProfileVerified().equals("true")){
                            intent = new Intent(context, ProfileActivity.class);

                            }else {
                                intent = new Intent(context, MainProfileActivity.class);
                            }

                            // Started here rather than at the shared start, so the profile screens
                            // get the abc_anim_android_rl animation and not slide_right.
                            startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                            return;

                        }
                        else if (clickId == 15) {
                            intent = new Intent(context, ChangePasswordActivity.class);

                        } else if (clickId == 16) {
                            intent = new Intent(context, DthTollfreeActivity.class);

                        } else if (clickId == 17) {
                            intent = new Intent(context, FeedbackActivity.class);

                        } else if (clickId == 18) {
                            intent = new Intent(context, AboutUsActivity.class);

                        }else if (clickId == 19) {
                            intent = new Intent(context, ContactUsActivity.class);

                        }else if (clickId == 21) {
                            // Ids 21 to 24 all open PolicyActivity with a title string and a URL
                            // made of BASE_URL plus a fixed path, e.g. BASE_URL +
                            // "/terms-conditions" for id 21.
                            intent = new Intent(context, PolicyActivity.class);
                            intent.putExtra(AppConstants.TITLE_KEY, context.getResources().getString(R.string.title_nav_term));
                            intent.putExtra(AppConstants.URL_KEY, AppConstants.BASE_URL + "/terms-conditions");
                            ((Activity) context).startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                            return;
                        } else if (clickId == 22) {
                            intent = new Intent(context, PolicyActivity.class);
                            intent.putExtra(AppConstants.TITLE_KEY, context.getResources().getString(R.string.title_nav_privacy_policy));
                            intent.putExtra(AppConstants.URL_KEY, AppConstants.BASE_URL + "/privacy-policy");
                            ((Activity) context).startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                            return;
                        }else if (clickId == 24) {
                            intent = new Intent(context, PolicyActivity.class);
                            intent.putExtra(AppConstants.TITLE_KEY, context.getResources().getString(R.string.title_nav_payment_terms));
                            intent.putExtra(AppConstants.URL_KEY, AppConstants.BASE_URL + "/payment-terms");
                            ((Activity) context).startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                            return;
                        }else if (clickId == 23) {
                            intent = new Intent(context, PolicyActivity.class);
                            intent.putExtra(AppConstants.TITLE_KEY, context.getResources().getString(R.string.title_nav_refund_policy));
                            intent.putExtra(AppConstants.URL_KEY, AppConstants.BASE_URL + "/refund-policy");
                            ((Activity) context).startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                            return;
                        }else if (clickId == 20) {

                            // With no HOME_LISTENER set, the tap does nothing and the screen stays
                            // open. Otherwise the listener receives the action string "log" and
                            // this activity finishes.
                            if (AppConstants.HOME_LISTENER == null) return;
                            AppConstants.HOME_LISTENER.onRechargeResult(null,
                                    null, "log", "");
                            ((Activity) context).finish();
                            ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                            return;
                        }else if (clickId == 200) {

                            // Same path as id 20, but the listener receives the action string
                            // "logall".
                            if (AppConstants.HOME_LISTENER == null) return;
                            AppConstants.HOME_LISTENER.onRechargeResult(null,
                                    null, "logall", "");
                            ((Activity) context).finish();
                            ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                            return;
                        }else if (clickId == 25) {
                            // Started directly with the abc_anim_android_rl animation, skipping
                            // the shared start at the end.
                            intent = new Intent(context, ForgotMpinActivity.class);
                            ((Activity) context).startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);

                            return;
                        } else {
                            // Any id not handled above is ignored, which also keeps intent
                            // definitely assigned for the shared start below.
                            return;
                        }

                        ((Activity) context).startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    }
                });

            }

        } catch (Exception e) {
            // A failure while wiring the grid is printed and then recorded (tag first, then the
            // exception). The screen stays open, possibly with an empty grid.
            e.printStackTrace();
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().recordException(e);
        }
    }

    /**
     * Builds the tiles in the order they appear in the grid. Role-specific tiles come first, then
     * the tiles every user gets, with some of those depending on session flags. Every check uses
     * equals against an exact, case-sensitive string, so a flag holding anything other than "true"
     * counts as off.
     */
    public List<HomeTabBean> getTabs() {
        List<HomeTabBean> recordsList = new ArrayList<HomeTabBean>();

        try {

            // The user type chooses at most one of the three role blocks. Any other type string
            // skips all of them and gets only the common tiles from id 0 onward.
            if(session.getUserType().equals("SDealer")){
                // Add-user tile (101). Like every common tile, its label gets a trailing "\n"; the
                // role-specific tiles after it do not.
                recordsList.add(new HomeTabBean(101, R.drawable.ic_adduser_new, getResources().getString(
                        R.string.ADD_USERS) +   "\n", "101"));

                // Tile 102 appears only when credit is allowed. The CR/DR flag then picks only its
                // label (CR_DR or CR); both labels open CreditAndDebitActivity.
                if(session.isCreditAllowed().equals("true")){

                    if(session.isCrDrAllowed().equals("true")){
                        recordsList.add(new HomeTabBean(102, R.drawable.ic_credit_debit_new, getResources().getString(
                                R.string.CR_DR) , "102"));
                    }else {
                        recordsList.add(new HomeTabBean(102, R.drawable.ic_credit_debit_new, getResources().getString(
                                R.string.CR) , "102"));
                    }

                }

                // SDealer can get all three list tiles (103, 104, 105), MDealer only 104 and 105,
                // and Dealer only 105, each behind its own enable flag.
                if(session.isMDealerListEnabled().equals("true")){
                    recordsList.add(new HomeTabBean(103, R.drawable.team, getResources().getString(
                            R.string.MDEALER_LIST) , "103"));
                }

                if(session.isDealerListEnabled().equals("true")){
                    recordsList.add(new HomeTabBean(104, R.drawable.team, getResources().getString(
                            R.string.DEALER_LIST) , "104"));
                }
                if(session.isVendorListEnabled().equals("true")){
                    recordsList.add(new HomeTabBean(105, R.drawable.team, getResources().getString(
                            R.string.VENDOR_LIST) , "105"));
                }
                if(session.isUserPaymentRequestEnabled().equals("true")){
                    recordsList.add(new HomeTabBean(106, R.drawable.user_payment_request, getResources().getString(
                            R.string.O_USER_PAYMENT_REQUEST) , "106"));
                }
                // Downline history (107) closes every role block and needs no flag.
                recordsList.add(new HomeTabBean(107, R.drawable.trans_downline, getResources().getString(
                        R.string.R_DOWNLINE_HISTORY) , "107"));

            }

            // MDealer block: the same as the SDealer block except that it has no MDealer-list tile
            // (103).
            if(session.getUserType().equals("MDealer")){
                recordsList.add(new HomeTabBean(101, R.drawable.ic_adduser_new, getResources().getString(
                        R.string.ADD_USERS) +   "\n", "101"));

                if(session.isCreditAllowed().equals("true")){

                    if(session.isCrDrAllowed().equals("true")){
                        recordsList.add(new HomeTabBean(102, R.drawable.ic_credit_debit_new, getResources().getString(
                                R.string.CR_DR) , "102"));
                    }else {
                        recordsList.add(new HomeTabBean(102, R.drawable.ic_credit_debit_new, getResources().getString(
                                R.string.CR) , "102"));
                    }

                }

                if(session.isDealerListEnabled().equals("true")){
                    recordsList.add(new HomeTabBean(104, R.drawable.team, getResources().getString(
                            R.string.DEALER_LIST) , "104"));
                }
                if(session.isVendorListEnabled().equals("true")){
                    recordsList.add(new HomeTabBean(105, R.drawable.team, getResources().getString(
                            R.string.VENDOR_LIST) , "105"));
                }
                if(session.isUserPaymentRequestEnabled().equals("true")){
                    recordsList.add(new HomeTabBean(106, R.drawable.user_payment_request, getResources().getString(
                            R.string.O_USER_PAYMENT_REQUEST) , "106"));
                }
                recordsList.add(new HomeTabBean(107, R.drawable.trans_downline, getResources().getString(
                        R.string.R_DOWNLINE_HISTORY) , "107"));

            }

            // Dealer block: its only list tile is the vendor list (105). For example, a Dealer
            // with credit "true", CR/DR "false" and the other flags off gets 101, 102 (labelled
            // CR) and 107 before the common tiles.
            if(session.getUserType().equals("Dealer")){
                recordsList.add(new HomeTabBean(101, R.drawable.ic_adduser_new, getResources().getString(
                        R.string.ADD_USERS) +   "\n", "101"));

                if(session.isCreditAllowed().equals("true")){

                    if(session.isCrDrAllowed().equals("true")){
                        recordsList.add(new HomeTabBean(102, R.drawable.ic_credit_debit_new, getResources().getString(
                                R.string.CR_DR) , "102"));
                    }else {
                        recordsList.add(new HomeTabBean(102, R.drawable.ic_credit_debit_new, getResources().getString(
                                R.string.CR) , "102"));
                    }

                }

                if(session.isVendorListEnabled().equals("true")){
                    recordsList.add(new HomeTabBean(105, R.drawable.team, getResources().getString(
                            R.string.VENDOR_LIST) , "105"));
                }
                if(session.isUserPaymentRequestEnabled().equals("true")){
                    recordsList.add(new HomeTabBean(106, R.drawable.user_payment_request, getResources().getString(
                            R.string.O_USER_PAYMENT_REQUEST) , "106"));
                }
                recordsList.add(new HomeTabBean(107, R.drawable.trans_downline, getResources().getString(
                        R.string.R_DOWNLINE_HISTORY) , "107"));

            }

            // Common tiles start here; account history (id 0) is always the first of them.
            recordsList.add(new HomeTabBean(0, R.drawable.ic_clock, getResources().getString(
                    R.string.title_nav_account) +   "\n", "0"));

            // Forgot-PIN tile (25) appears only when its flag is "true".
            if(session.isForgotPinEnabled().equals("true")){
                recordsList.add(new HomeTabBean(25, R.drawable.ic_lock, getResources().getString(
                        R.string.forgot_pin) +   "\n", "25"));
            }

            // KYC tile (1) appears only when KYC is enabled; its click still checks the approval
            // status.
            if(session.isKycEnabled().equals("true")){
                recordsList.add(new HomeTabBean(1, R.drawable.ic_identification_documents, getResources().getString(
                        R.string.title_nav_kyc) + "\n", "1"));
            }

            recordsList.add(new HomeTabBean(2, R.drawable.ic_event_note, getResources().getString(
                    R.string.title_nav_reports) + "\n", "2"));

            // One DMR flag gates tiles 3, 10, 12 and 8, and each is placed straight after its
            // non-DMR counterpart (2, 9, 11 and 7).
            if(session.isDmrEnabled().equals("true")){
                recordsList.add(new HomeTabBean(3, R.drawable.ic_money_four, getResources().getString(
                        R.string.title_nav_dmr_history) + "\n", "3"));
            }

                // Payment request (6) depends on its own flag; fund transfer (9) after it is
                // always added.
                if(session.isPaymentRequestEnabled().equals("true")){
                    recordsList.add(new HomeTabBean(6, R.drawable.ic_payment_request, getResources().getString(
                            R.string.PAYMENT_REQUEST) + "\n", "6"));
                }

                recordsList.add(new HomeTabBean(9, R.drawable.ic_phone_menu, getResources().getString(
                        R.string.title_nav_fund_transfer) + "\n", "9"));

                if(session.isDmrEnabled().equals("true")){
                    recordsList.add(new HomeTabBean(10, R.drawable.ic_phone_menu, getResources().getString(
                            R.string.title_nav_dmr_fund_transfer) + "\n", "10"));
                }


            // Fund received (11) is always added, with its DMR version (12) only when DMR is on.
            recordsList.add(new HomeTabBean(11, R.drawable.ic_credit_debit_new, getResources().getString(
                    R.string.title_nav_fund_recv) + "\n", "11"));

                if(session.isDmrEnabled().equals("true")){
                    recordsList.add(new HomeTabBean(12, R.drawable.ic_credit_debit_new, getResources().getString(
                            R.string.title_nav_dmr_fund_recv) + "\n", "12"));
                }


                // Account fills (7) is always added, with its DMR version (8) only when DMR is on.
                recordsList.add(new HomeTabBean(7, R.drawable.trans_account_fill, getResources().getString(
                        R.string.title_nav_account_fills) + "\n", "7"));

                if(session.isDmrEnabled().equals("true")){
                    recordsList.add(new HomeTabBean(8, R.drawable.trans_account_fill_dmr, getResources().getString(
                            R.string.title_nav_dmr_account_fills) + "\n", "8"));
                }


            // From here to the end, every tile is added for every user with no flag check.
            recordsList.add(new HomeTabBean(4, R.drawable.ic_insert_chart, getResources().getString(
                    R.string.title_nav_comm) + "\n", "4"));

            recordsList.add(new HomeTabBean(5, R.drawable.ic_banksvg, getResources().getString(
                    R.string.title_nav_bank) + "\n", "5"));

            recordsList.add(new HomeTabBean(13, R.drawable.ic_menu_notifications, getResources().getString(
                    R.string.title_nav_notification) + "\n", "13"));

            // Profile tile (14); the click handler picks the profile screen from the completeness
            // and verification flags.
            recordsList.add(new HomeTabBean(14, R.drawable.ic_teacher, getResources().getString(
                    R.string.title_nav_edit_profile) + "\n", "14"));
            recordsList.add(new HomeTabBean(15, R.drawable.ic_menu_password_red, getResources().getString(
                    R.string.title_nav_change_password) + "\n", "15"));
            recordsList.add(new HomeTabBean(16, R.drawable.ic_customer_care, getResources().getString(
                    R.string.title_nav_dth_tollfree) + "\n", "16"));

            recordsList.add(new HomeTabBean(19, R.drawable.ic_menu_contactus, getResources().getString(
                    R.string.title_nav_contact_us) + "\n", "19"));
            // Policy tiles 21, 22 and 23 follow. Each click opens PolicyActivity with its own
            // title and URL path.
            recordsList.add(new HomeTabBean(21, R.drawable.ic_shield, getResources().getString(
                    R.string.title_nav_term) + "\n", "21"));

            recordsList.add(new HomeTabBean(22, R.drawable.ic_shield, getResources().getString(
                    R.string.title_nav_privacy_policy) + "\n", "22"));

             recordsList.add(new HomeTabBean(23, R.drawable.ic_shield, getResources().getString(
                    R.string.title_nav_refund_policy) + "\n", "23"));


            // About (18) is added before feedback (17), so the grid order does not follow the
            // numeric ids.
            recordsList.add(new HomeTabBean(18, R.drawable.ic_menu_aboutus, getResources().getString(
                    R.string.title_nav_about_us) + "\n", "18"));

            recordsList.add(new HomeTabBean(17, R.drawable.ic_menu_feedback, getResources().getString(
                    R.string.title_nav_share_feedback) + "\n", "17"));

            // The two logout tiles are always last. Their clicks call HOME_LISTENER with "log" or
            // "logall" instead of opening a screen.
            recordsList.add(new HomeTabBean(20, R.drawable.ic_logout, getResources().getString(
                    R.string.title_nav_logout) + "\n", "20"));
            // The numeric id 200 is what the click handler switches on; the last string argument
            // is "20".
            recordsList.add(new HomeTabBean(200, R.drawable.ic_logout, getResources().getString(
                    R.string.title_nav_logoutall) + "\n", "20"));

        } catch (Exception e) {
            // A failure partway through keeps the tiles already added and returns them, so the
            // grid can show a shortened list rather than nothing.
            e.printStackTrace();
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().recordException(e);
        }

        // Returns a new list on every call, never null; it is empty only if the first session read
        // fails.
        return recordsList;
    }


}
