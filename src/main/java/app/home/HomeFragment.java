/*
 * Drives the home screen: it lays out a scrolling notice, a banner slider, a grid of service tiles
 * and a card showing the last recharge read from SessionManager, then keeps them current through
 * server requests. Each request is sent with this fragment as its listener, so replies come back
 * to onStatusResult. That method clears the loading state and dispatches on the status string to
 * refresh views, show dialogs, return to login or open the payment activity. onCreate must run
 * before onCreateView because it creates the session, the listener reference and the progress
 * dialog that later methods use. Tile clicks map a numeric id to an activity or a request.
 */
package app.home;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import bannerslider.views.BannerSlider;

import com.lanvenor.R;
import com.lanvenor.activity.DMRHistoryActivity;
import com.lanvenor.activity.GPlayActivity;
import com.lanvenor.activity.HistoryActivity;
import com.lanvenor.activity.LoadMoneyActivity;
import com.lanvenor.activity.LoginActivity;
import com.lanvenor.activity.OperatorsActivity;
import com.lanvenor.activity.ReportServicesActivity;
import com.lanvenor.clare.clareactivity.ClareMoneyActivity;
import com.lanvenor.ekodmr.eko.MoneyActivity;
import com.lanvenor.ekosettlement.act.EkoSettlementActivity;
import com.lanvenor.ipaydmr.activity.MoneyIPayActivity;
import com.lanvenor.ipaykyc.KYCIPayActivity;
import com.lanvenor.model.HomeTabBean;
import com.lanvenor.model.RechargeBean;
import com.lanvenor.usingupi.activity.PhonePePgActivity;
import com.lanvenor.usingupi.activity.UsingMobRobUPIActivity;

import de.BalanceApi;
import de.BannerApi;
import de.RechargeStatusApi;
import de.TransactionApi;

import h2.Banner;
import h2.DrawableBanner;
import h2.RemoteBanner;

import i2.OnBannerClickListener;

import adapter.HomeTabAdapter;

import id.ResponseListener;

import dialog.AlertDialogBuilder;

import in.co.eko.ekopay.EkoPayActivity;

import logging.ErrorLogger;

import session.SessionManager;

import jd.SettlementApi;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import config.AppConstants;
import pc.NetworkUtil;
import pc.RechargeConfig;

import pe.BannerData;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Serves as click handler for the two floating buttons, as ResponseListener for its own requests
 * and as id.HomeListener, which receives recharge results through onRechargeResult. View fields
 * are assigned in onCreateView and reused by onStatusResult when later replies arrive.
 */
public class HomeFragment extends Fragment implements View.OnClickListener,
        ResponseListener, id.HomeListener {
    /**
     * Passed to ErrorLogger.log before each recorded exception, so logged failures carry the
     * simple class name.
     */
    public static final String TAG = HomeFragment.class.getSimpleName();

    /**
     * Created in onCreate from the host activity; every request reads the session token from it,
     * and the recharge card, marquee and tile flags are read from it too.
     */
    public SessionManager session;
    public RechargeConfig rechargeConfig;
    /**
     * Created in onCreate as non-cancelable, so the user cannot dismiss it while a balance or
     * settlement request runs; hideProgress, called at the top of onStatusResult, is where it is
     * taken down.
     */
    public ProgressDialog progressDialog;
    public TextView marqueeText, textBox;
    /**
     * These five views form the last-recharge card; they are found in onCreateView and rewritten
     * from the session on each SUCCESS status.
     */
    public TextView rechargeProviderView, rechargeMobileView, rechargeAmountView, rechargeTimeView, rechargeStatusView;
    public BannerSlider bannerSlider;
    public GridView gridViewTab;
    /**
     * Filled once in onCreateView from the session targets; status replies do not touch them.
     */
    public TextView saletargetview, remainingtargetview;
    /**
     * Built in setupTabs over the list from buildHomeTabs and left null when that list is empty.
     */
    public HomeTabAdapter homeTabAdapter;
    // Coordinator Layout
    public CoordinatorLayout coordinatorLayout;
    /**
     * The inflated layout, kept so status handlers can find the loading indicator long after
     * onCreateView has returned.
     */
    public View rootView;

    // Listeners
    public ResponseListener responseListener;
    /**
     * Read from AppConstants.rechargeListener when onCreate runs, so a listener set there later is
     * not seen; onStatusResult notifies it after each SUCCESS when it is non-null.
     */
    public id.HomeListener homeListener;
    public id.HomeListener selfListener;
    // Ekopay Code
    public int ekopay_request_code = 10923;
    /**
     * Holds the raw message of the most recent status 100 reply; it starts as "0" and is
     * overwritten before the message is checked, so it keeps even an empty or "null" reply.
     */
    public String last_response = "0";

// Eko api data

    public String ekoEnvironment = "", ekoProduct = "", ekoSecretKeyTimestamp = "", ekoSecretKey = "", ekoDeveloperKey = "", ekoInitiatorId = "", ekoCallbackUrl = "", ekoUserCode = "", ekoInitiatorLogoUrl = "", ekoPartnerName = "";


    /**
     * Builds the view tree from session state, so it relies on onCreate having set session. The
     * slider gets no banners here: loadBannerData only sends a request, and banners appear when a
     * status 899 reply reaches onStatusResult and calls showBanners.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home, container, false);

        coordinatorLayout = rootView.findViewById(R.id.coordinatorhome);
        // The indicator starts hidden; refresh_fab, onRechargeResult and onActivityResult show it,
        // and onStatusResult hides it again.
        rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);
        marqueeText = rootView.findViewById(R.id.marqueetext);
        // The text first fills its parent; the posted task below then fixes it to the pixel size
        // it received once layout has run.
        marqueeText.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // A notice of length 0 or 1 hides the view; longer text is rendered from HTML on a single
        // line and marked selected.
        if (session.getMarqueeText().length() > 1) {
            marqueeText.setText(Html.fromHtml(session.getMarqueeText()));
            marqueeText.setSingleLine(true);
            marqueeText.setSelected(true);
        } else {
            marqueeText.setVisibility(View.GONE);
        }


        // post runs the task after the view has been laid out, so getWidth and getHeight return
        // measured sizes rather than 0; the new params replace the MATCH_PARENT ones set above.
        marqueeText.post(new Runnable() {
            @Override
            public void run() {
                marqueeText.setLayoutParams(new RelativeLayout.LayoutParams(marqueeText.getWidth(), marqueeText.getHeight()));
            }
        });

        bannerSlider = rootView.findViewById(R.id.banner_slider1);

        // Only starts the request; the slider stays empty until the reply is handled.
        loadBannerData();
        textBox = rootView.findViewById(R.id.textbox);

        gridViewTab = rootView.findViewById(R.id.gridviewtab);
        // setupTabs needs gridViewTab, assigned just above, and rootView, which it uses to hide
        // the tab area when no tiles are built.
        setupTabs();
        textBox.setText(getString(R.string.recharge_paybills));

        // Sale Target & Remaining
        saletargetview = rootView.findViewById(R.id.saletarget);
        remainingtargetview = rootView.findViewById(R.id.remainingtarget);

        saletargetview.setText(session.getSaleTarget());
        remainingtargetview.setText(session.getRemainingTarget());


        // One try covers the whole card, so a failure at any step, such as a time string that does
        // not match the parse pattern, skips the remaining steps, and the catch shows the raw
        // stored time instead.
        try {
            rechargeProviderView = rootView.findViewById(R.id.recharge_provider);
            rechargeProviderView.setText(session.getLastRechargeProvider());
            rechargeMobileView = rootView.findViewById(R.id.recharge_mn);
            rechargeMobileView.setText(session.getLastRechargeMobile());
            rechargeAmountView = rootView.findViewById(R.id.recharge_amount);
            // AppConstants.CURRENCY is prefixed as given; the amount appears exactly as stored,
            // with no number formatting.
            rechargeAmountView.setText(AppConstants.CURRENCY + session.getLastRechargeAmount());
            rechargeTimeView = rootView.findViewById(R.id.recharge_time);
            rechargeStatusView = rootView.findViewById(R.id.recharge_status);

            // Both the literal text "null" and an empty string blank the time field instead of
            // reaching the parser.
            if (session.getLastRechargeTime().equals("null") || session.getLastRechargeTime().length() <= 0) {
                rechargeTimeView.setText("");
            } else {
                // The input must start with the yyyy-MM-dd'T'HH:mm:ss pattern and carry no zone;
                // parse(String) reads from the start and ignores trailing text. The output is a
                // short weekday, day, full month name, year and 12-hour time, with the am/pm
                // marker joined by a colon, in the default locale and time zone.
                Date dateObj = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(session.getLastRechargeTime());
                SimpleDateFormat newDate = new SimpleDateFormat("EE dd MMMM yyyy hh:mm:aa");
                String date = newDate.format(dateObj);
                rechargeTimeView.setText(date);
            }
            // Only the exact uppercase values FAILED and REFUND are drawn red; any other status,
            // including an empty one, uses the color parsed from the fixed hex string.
            if (session.getLastRechargeStatus().equals("FAILED") || session.getLastRechargeStatus().equals("REFUND")) {
                rechargeStatusView.setTextColor(Color.RED);
                rechargeStatusView.setText(session.getLastRechargeStatus());
            } else {
                rechargeStatusView.setTextColor(Color.parseColor("#259b24"));
                rechargeStatusView.setText(session.getLastRechargeStatus());
            }
        } catch (Exception e) {
            rechargeTimeView.setText(session.getLastRechargeTime());
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
        // Both buttons go to onClick, which tells them apart by view id.
        rootView.findViewById(R.id.refresh_fab).setOnClickListener(this);
        rootView.findViewById(R.id.fab_report).setOnClickListener(this);
        return rootView;
    }

    //Transactions
    public void fetchTransactions(boolean isloader) {
        // The flag picks the endpoint: true sends to TRANSACTIONS_ALL_URL and false to
        // TRANSACTIONS_URL, both with the same token and client parameters. onRechargeResult
        // passes true for section "logall" and false for "log".
        try {
            if (NetworkUtil.instance.isConnected(requireActivity())) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.KEY_SESSION_TOKEN, session.getSessionToken());
                params.put(AppConstants.KEY_CLIENT, AppConstants.CLIENT);
                if (isloader)
                    TransactionApi.getInstance(requireActivity()).sendRequest(responseListener, AppConstants.TRANSACTIONS_ALL_URL, params);
                else
                    TransactionApi.getInstance(requireActivity()).sendRequest(responseListener, AppConstants.TRANSACTIONS_URL, params);
            } else {
                // Offline, nothing is sent and a dialog reports the missing connection; every
                // request method here uses this same fallback.
                new AlertDialogBuilder(requireActivity(), 3).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    //Show Banners
    public final void showBanners() {
        // Builds the slider content from the shared static BannerData.bannerList. Spaces in each
        // URL become %20, so a path ending in "summer sale.jpg" loads as "summer%20sale.jpg";
        // other characters are left as they are. A null or empty list yields one drawable banner
        // from R.drawable.logo, so the slider is never handed an empty list.
        try {
            final List<Banner> remoteBanners = new ArrayList<>();
            if (BannerData.bannerList != null && BannerData.bannerList.size() > 0) {
                for (int i = 0; i < BannerData.bannerList.size(); i++) {
                    remoteBanners.add(new RemoteBanner(BannerData.bannerList.get(i).getBannerurl().replaceAll(" ", "%20")));
                }
            } else {
                remoteBanners.add(new DrawableBanner(R.drawable.logo));
            }
            bannerSlider.setBanners(remoteBanners);
            bannerSlider.setOnBannerClickListener(new OnBannerClickListener() {
                @Override
                public void onClick(int position) {
                }
            });
        } catch (Exception e) {
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    //Method to load tabs
    public final void setupTabs() {
        // buildHomeTabs is called anew for the adapter and again on each click, and each call
        // returns a fresh list read from the session. The click handler turns the tile's id, not
        // its position, into an action. Most ids open an activity through the shared start block
        // at the end; id 52 returns early after sending a request, and ids 12, 1000 and 1003 leave
        // the intent null.
        try {
            // buildHomeTabs always ends with two fixed tiles, so an empty list can only come from
            // an exception caught inside it; in that case the whole tab area is hidden.
            if (buildHomeTabs().size() > 0) {
                homeTabAdapter = new HomeTabAdapter(requireActivity(), buildHomeTabs(), "");

                gridViewTab.setAdapter(homeTabAdapter);
                gridViewTab.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent i = null;

                        // Position is looked up in a newly built list, so it names the tapped tile
                        // only while the session flags give the same list as when the adapter was
                        // made. Example: with only the mobile and DTH flags true, the list holds
                        // ids 1, 2, 1000, 1003; tapping position 1 reads id 2 and opens
                        // OperatorsActivity with the DTH title and TYPE_DTH.
                        int clickId = buildHomeTabs().get(position).getId();

                        // Ids 0 to 11 share one pattern, OperatorsActivity with a title extra and
                        // a type extra; only those two values differ between them.
                        if (clickId == 0) {
                            i = new Intent(requireActivity(), OperatorsActivity.class);
                            i.putExtra(AppConstants.EXTRA_TITLE, AppConstants.HOUSE_RENTAL_TITLE);
                            i.putExtra(AppConstants.EXTRA_TYPE, AppConstants.HOUSE_RENTAL_TYPE);
                        } else if (clickId == 1) {
                            i = new Intent(requireActivity(), OperatorsActivity.class);
                            i.putExtra(AppConstants.EXTRA_TITLE, requireActivity().getResources().getString(R.string.TITLE_MOBILE_HOME));
                            i.putExtra(AppConstants.EXTRA_TYPE, AppConstants.TYPE_MOBILE);
                        } else if (clickId == 2) {
                            i = new Intent(requireActivity(), OperatorsActivity.class);
                            i.putExtra(AppConstants.EXTRA_TITLE, requireActivity().getResources().getString(R.string.TITLE_DTH_HOME));
                            i.putExtra(AppConstants.EXTRA_TYPE, AppConstants.TYPE_DTH);
                        } else if (clickId == 3) {
                            i = new Intent(requireActivity(), OperatorsActivity.class);
                            i.putExtra(AppConstants.EXTRA_TITLE, requireActivity().getResources().getString(R.string.TITLE_POSTPAID_HOME));
                            i.putExtra(AppConstants.EXTRA_TYPE, AppConstants.TYPE_POSTPAID);
                        } else if (clickId == 4) {
                            i = new Intent(requireActivity(), OperatorsActivity.class);
                            i.putExtra(AppConstants.EXTRA_TITLE, requireActivity().getResources().getString(R.string.TITLE_BROADBAND_HOME));
                            i.putExtra(AppConstants.EXTRA_TYPE, AppConstants.TYPE_BROADBAND);
                        } else if (clickId == 5) {
                            i = new Intent(requireActivity(), OperatorsActivity.class);
                            i.putExtra(AppConstants.EXTRA_TITLE, requireActivity().getResources().getString(R.string.TITLE_LANDLINE_HOME));
                            i.putExtra(AppConstants.EXTRA_TYPE, AppConstants.TYPE_LANDLINE);
                        } else if (clickId == 6) {
                            i = new Intent(requireActivity(), OperatorsActivity.class);
                            i.putExtra(AppConstants.EXTRA_TITLE, requireActivity().getResources().getString(R.string.TITLE_DATACARD_HOME));
                            i.putExtra(AppConstants.EXTRA_TYPE, AppConstants.TYPE_DATACARD);
                        } else if (clickId == 7) {
                            i = new Intent(requireActivity(), OperatorsActivity.class);
                            i.putExtra(AppConstants.EXTRA_TITLE, requireActivity().getResources().getString(R.string.TITLE_DTH_CONN_HOME));
                            i.putExtra(AppConstants.EXTRA_TYPE, AppConstants.TYPE_DTH_CONNECTION);
                        } else if (clickId == 8) {
                            i = new Intent(requireActivity(), OperatorsActivity.class);
                            i.putExtra(AppConstants.EXTRA_TITLE, requireActivity().getResources().getString(R.string.TITLE_ELECTRICITY_HOME));
                            i.putExtra(AppConstants.EXTRA_TYPE, AppConstants.TYPE_ELECTRICITY);
                        } else if (clickId == 9) {
                            i = new Intent(requireActivity(), OperatorsActivity.class);
                            i.putExtra(AppConstants.EXTRA_TITLE, requireActivity().getResources().getString(R.string.TITLE_GAS_HOME));
                            i.putExtra(AppConstants.EXTRA_TYPE, AppConstants.TYPE_GAS);
                        } else if (clickId == 10) {
                            i = new Intent(requireActivity(), OperatorsActivity.class);
                            i.putExtra(AppConstants.EXTRA_TITLE, requireActivity().getResources().getString(R.string.TITLE_WATER_HOME));
                            i.putExtra(AppConstants.EXTRA_TYPE, AppConstants.TYPE_WATER);
                        } else if (clickId == 11) {
                            i = new Intent(requireActivity(), OperatorsActivity.class);
                            i.putExtra(AppConstants.EXTRA_TITLE, requireActivity().getResources().getString(R.string.TITLE_INSURANCE_HOME));
                            i.putExtra(AppConstants.EXTRA_TYPE, AppConstants.TYPE_INSURANCE);
                        } else if (clickId == 12) {
                            // Id 12 only shows a toast; i stays null, so nothing is started.
                            Toast.makeText(requireActivity(), requireActivity().getString(R.string.coming_soon), Toast.LENGTH_SHORT).show();
                        } else if (clickId == 13) {
                            // When isIpaydmrkycmandatory is true and isIsipaykycapproved is false,
                            // KYCIPayActivity opens; every other combination of the two flags
                            // opens MoneyIPayActivity.
                            if (session.getUserInfo().isIpaydmrkycmandatory()) {
                                if (session.getUserInfo().isIsipaykycapproved()) {
                                    i = new Intent(requireActivity(), MoneyIPayActivity.class);
                                } else {
                                    i = new Intent(requireActivity(), KYCIPayActivity.class);
                                }
                            } else {
                                i = new Intent(requireActivity(), MoneyIPayActivity.class);
                            }
                        } else if (clickId == 14) {
                            i = new Intent(requireActivity(), MoneyActivity.class);
                        } else if (clickId == 15) {
                            i = new Intent(requireActivity(), ClareMoneyActivity.class);
                        } else if (clickId == 18) {
                            i = new Intent(requireActivity(), OperatorsActivity.class);
                            i.putExtra(AppConstants.EXTRA_TITLE, requireActivity().getResources().getString(R.string.TITLE_UTILITIES_HOME));
                            i.putExtra(AppConstants.EXTRA_TYPE, AppConstants.TYPE_UTILITIES);
                        } else if (clickId == 26) {
                            i = new Intent(requireActivity(), OperatorsActivity.class);
                            i.putExtra(AppConstants.EXTRA_TITLE, requireActivity().getResources().getString(R.string.TITLE_WALLET_HOME));
                            i.putExtra(AppConstants.EXTRA_TYPE, AppConstants.TYPE_WALLET);
                        } else if (clickId == 27) {
                            i = new Intent(requireActivity(), OperatorsActivity.class);
                            i.putExtra(AppConstants.EXTRA_TITLE, requireActivity().getResources().getString(R.string.TITLE_FASTAG_HOME));
                            i.putExtra(AppConstants.EXTRA_TYPE, AppConstants.TYPE_FASTAG);
                        } else if (clickId == 28) {
                            i = new Intent(requireActivity(), GPlayActivity.class);
                        } else if (clickId == 29) {
                            // Ids 29, 30 and 31 pass the same AppConstants value as both title and
                            // type, instead of a string resource as the title.
                            i = new Intent(requireActivity(), OperatorsActivity.class);
                            i.putExtra(AppConstants.EXTRA_TITLE, AppConstants.TYPE_RECHARGE);
                            i.putExtra(AppConstants.EXTRA_TYPE, AppConstants.TYPE_RECHARGE);
                        } else if (clickId == 37) {
                            i = new Intent(requireActivity(), OperatorsActivity.class);
                            i.putExtra(AppConstants.EXTRA_TITLE, requireActivity().getResources().getString(R.string.TITLE_LPGGAS_HOME));
                            i.putExtra(AppConstants.EXTRA_TYPE, AppConstants.TYPE_LPG_GAS);
                        } else if (clickId == 30) {
                            i = new Intent(requireActivity(), OperatorsActivity.class);
                            i.putExtra(AppConstants.EXTRA_TITLE, AppConstants.TYPE_DTH_HOME);
                            i.putExtra(AppConstants.EXTRA_TYPE, AppConstants.TYPE_DTH_HOME);
                        } else if (clickId == 31) {
                            i = new Intent(requireActivity(), OperatorsActivity.class);
                            i.putExtra(AppConstants.EXTRA_TITLE, AppConstants.TYPE_FASTAG_HOME);
                            i.putExtra(AppConstants.EXTRA_TYPE, AppConstants.TYPE_FASTAG_HOME);
                        } else if (clickId == 51) {
                            i = new Intent(requireActivity(), LoadMoneyActivity.class);
                        } else if (clickId == 510) {
                            i = new Intent(requireActivity(), UsingMobRobUPIActivity.class);
                        } else if (clickId == 511) {
                            i = new Intent(requireActivity(), PhonePePgActivity.class);
                        } else if (clickId == 52) {
                            // Id 52 opens no screen here; openSettlement sends a request whose
                            // reply is handled in onStatusResult, and the return skips the start
                            // block.
                            openSettlement();
                            return;
                        } else if (clickId == 53) {
                            i = new Intent(requireActivity(), EkoSettlementActivity.class);
                        } else if (clickId == 1000) {
                            // Id 1000 sends a balance request; i stays null, so no activity opens.
                            reloadBalance();
                        } else if (clickId == 1001) {
                            i = new Intent(requireActivity(), HistoryActivity.class);
                        } else if (clickId == 1002) {
                            i = new Intent(requireActivity(), DMRHistoryActivity.class);
                        } else if (clickId == 1003) {
                            // The literal TEXT in AppConstants.WHATSAPP_URL is replaced by the
                            // session's stored number, and the URI is opened with ACTION_VIEW from
                            // the fragment itself, without the slide transition the other tiles
                            // use.
                            Uri uri = Uri.parse(AppConstants.WHATSAPP_URL.replace("TEXT", session.getWhatsAppNumber()));

                            Intent whatsApp = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(whatsApp);
                        }

                        // Every intent built above starts from the activity with the same slide
                        // animation pair; a null i means the branch already acted or the id has no
                        // action.
                        if (i != null) {
                            requireActivity().startActivity(i);
                            requireActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                    }
                });
            } else {
                rootView.findViewById(R.id.tab).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().recordException(e);
        }
    }

    // Reload balance
    public final void reloadBalance() {
        // Shows the non-cancelable progress dialog before sending, so the user waits until
        // onStatusResult hides it. The reply's status decides what happens next; no balance view
        // in this class is updated.
        try {
            if (NetworkUtil.instance.isConnected(requireActivity())) {
                progressDialog.setMessage(requireActivity().getString(R.string.please_wait));
                showProgress();

                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.KEY_SESSION_TOKEN, session.getSessionToken());
                params.put(AppConstants.KEY_CLIENT, AppConstants.CLIENT);

                BalanceApi.getInstance(requireActivity()).sendRequest(responseListener, AppConstants.BALANCE_URL, params);
            } else {
                new AlertDialogBuilder(requireActivity(), 3).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    //Method to Open Settlement
    public void openSettlement() {
        // Same pattern as reloadBalance with a fixed loading message; nothing more happens until a
        // reply reaches onStatusResult.
        try {
            if (NetworkUtil.instance.isConnected(requireActivity())) {
                progressDialog.setMessage("Please wait Loading.....");
                showProgress();

                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.KEY_SESSION_TOKEN, session.getSessionToken());
                params.put(AppConstants.KEY_CLIENT, AppConstants.CLIENT);

                SettlementApi.getInstance(requireActivity()).sendRequest(responseListener, AppConstants.SETTLEMENT_URL, params);
            } else {
                new AlertDialogBuilder(requireActivity(), 3).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    // Method to build the tabs
    public List<HomeTabBean> buildHomeTabs() {
        // Each tile is a HomeTabBean carrying the numeric id the click handler matches, an icon, a
        // label and the same id as a string. A flag must equal the exact text "true" to add its
        // tile, and the first two also need isServiceEnabled for their key. The order of adds is
        // the grid order, and the catch returns whatever was added before a failure.
        List<HomeTabBean> list = new ArrayList<>();
        try {
            if (session.getPhonePePgStatus().equals("true") && session.isServiceEnabled("phonepepg")) {
                list.add(new HomeTabBean(511, R.drawable.ic_rupees, getResources().getString(R.string.title_nav_money), "511"));
            }

            if (session.getUpiStatus().equals("true") && session.isServiceEnabled("mrobo")) {
                list.add(new HomeTabBean(510, R.drawable.ic_mobrob, getResources().getString(R.string.mob_robo), "510"));
            }

            if (session.getMobileStatus().equals("true")) {
                list.add(new HomeTabBean(1, R.drawable.ic_prepaid, getResources().getString(R.string.MOBILE_HOME), "1"));
            }

            if (session.getDthStatus().equals("true")) {
                list.add(new HomeTabBean(2, R.drawable.ic_dishtv, getResources().getString(R.string.DTH_HOME), "2"));
            }

            if (session.getPostpaidStatus().equals("true")) {
                list.add(new HomeTabBean(3, R.drawable.ic_postpaid, getResources().getString(R.string.POSTPAID_HOME), "3"));
            }

            if (session.getElectricityStatus().equals("true")) {
                list.add(new HomeTabBean(8, R.drawable.ic_elect, getResources().getString(R.string.ELECTRICITY_HOME), "8"));
            }

            // These two tiles are added with no condition, so a normal run always returns at least
            // two entries, ending with ids 1000 and 1003.
            list.add(new HomeTabBean(1000, R.drawable.question, getResources().getString(R.string.Call_Me), "1000"));
            list.add(new HomeTabBean(1003, R.drawable.ic_whatsapp, getResources().getString(R.string.talk2us), "1003"));
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().recordException(e);
        }
        return list;
    }

    // Method to load banners
    public void loadBannerData() {
        // Sends only the token and client; showBanners later reads the banners from
        // BannerData.bannerList, not from anything returned here. Offline, a dialog appears and
        // the slider stays empty.
        try {
            if (NetworkUtil.instance.isConnected(requireActivity())) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.KEY_SESSION_TOKEN, session.getSessionToken());
                params.put(AppConstants.KEY_CLIENT, AppConstants.CLIENT);

                BannerApi.getInstance(requireActivity()).sendRequest(responseListener, AppConstants.BANNER_URL, params);
            } else {
                new AlertDialogBuilder(requireActivity(), 3).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * Sets the keyboard to stay hidden on the host window, then creates every shared object later
     * methods assume is non-null: session, progressDialog and the listener references.
     * onCreateView and the request methods must therefore not run before it. The image loader is
     * initialised with default settings only if no earlier caller has done so.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        requireActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);

        session = new SessionManager(requireActivity());
        rechargeConfig = new RechargeConfig(requireActivity());

        // Requests receive this reference, so every reply goes to this instance's handlers.
        responseListener = this;
        selfListener = this;
        // Keeps a static reference to this fragment in AppConstants until onDestroy.
        AppConstants.HOME_LISTENER = this;
        homeListener = AppConstants.rechargeListener;

        progressDialog = new ProgressDialog(requireActivity());
        progressDialog.setCancelable(false);

        ImageLoader imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(requireActivity()));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A newer home screen may already have registered itself; only this one's reference goes.
        if (AppConstants.HOME_LISTENER == this) {
            AppConstants.HOME_LISTENER = null;
        }
    }

    //Method to fetch the recharge status
    public final void fetchRechargeStatus() {
        // Asks for the status of the transaction id stored as the last recharge, with an empty
        // parameter map. Callers show the indicator and block touches first; the offline branch
        // undoes both, because no reply will arrive to do it.
        try {
            if (NetworkUtil.instance.isConnected(requireActivity())) {
                HashMap<String, String> params = new HashMap<>();

                String txnId = session.getLastRechargeTxnId();
                RechargeStatusApi.getInstance(requireActivity()).sendRequest(responseListener, txnId, "1", true, AppConstants.RECHARGE_STATUS_URL, params);
            } else {
                rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);
                requireActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                new AlertDialogBuilder(requireActivity(), 3).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * The refresh button blocks all touches on the window while the status request runs;
     * onStatusResult, or the offline branch of fetchRechargeStatus, clears that flag. The report
     * button opens ReportServicesActivity with the slide animation, and any other id is ignored.
     */
    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.refresh_fab:
                    rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.VISIBLE);
                    requireActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    fetchRechargeStatus();
                    break;
                case R.id.fab_report:
                    Intent intent = new Intent(requireActivity(), ReportServicesActivity.class);
                    requireActivity().startActivity(intent);
                    requireActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * Only the request code used when starting EkoPayActivity is handled. Whatever the result
     * code, the indicator is shown, touches are blocked and the last recharge status is fetched
     * again. If any step throws, the catch clears both the indicator and the block so the screen
     * can be used again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Code to be executed when returning from EKO window
            if (requestCode == ekopay_request_code) {
                // Successful
                if (resultCode == Activity.RESULT_OK) {
                    // On success the result extra is read and written to the error-level log only
                    // when AppConstants.DEBUG is set.
                    String result = data.getStringExtra("result");
                    if (AppConstants.DEBUG) {
                        Log.e(TAG, result.toString());
                    }
                }
                // Error or Canceled
                else if (resultCode == Activity.RESULT_CANCELED) {
                    // A canceled return may come without a data intent, so each step is
                    // null-checked; the value read does not change what follows.
                    if (data != null) {
                        String result = data.getStringExtra("result");
                        if (result != null) {
                            if (result.equalsIgnoreCase("")) {

                            }
                        }
                    }
                }
                rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.VISIBLE);
                requireActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                fetchRechargeStatus();
            }
        } catch (Exception e) {
            rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);
            requireActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * A non-null session and bean start a status refresh with the screen blocked. Separately,
     * section "log" fetches from TRANSACTIONS_URL and "logall" from TRANSACTIONS_ALL_URL; any
     * other section only reaches the image loader check. Errors are recorded to ErrorLogger.
     */
    @Override
    public void onRechargeResult(SessionManager session, RechargeBean bean, final String section, String status) {
        try {
            if (session != null && bean != null) {
                rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.VISIBLE);
                requireActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                fetchRechargeStatus();
            }

            // Fetch transactions
            if (section.equals("log")) {
                fetchTransactions(false);
            }

            if (section.equals("logall")) {
                fetchTransactions(true);

            }

            ImageLoader imageLoader = ImageLoader.getInstance();
            if (!imageLoader.isInited()) {
                imageLoader.init(ImageLoaderConfiguration.createDefault(requireActivity()));
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().recordException(e);
        }
    }

    /**
     * While this screen is shown, every status first hides the loading indicator, clears the touch
     * block and dismisses the progress dialog, so any request that set these up is released here
     * whatever the outcome.
     */
    @Override
    public void onStatusResult(String status, final String message) {
        // A reply that arrives after this screen has closed has no activity to show it in.
        if (!isAdded()) {
            return;
        }
        try {
            rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);
            requireActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            hideProgress();
            // SUCCESS re-reads the marquee and the whole recharge card from the session, using the
            // same null, empty and parse rules as onCreateView. The sale target views are left
            // unchanged, and the marquee's visibility is not changed, so text set here stays
            // hidden if onCreateView hid it.
            if (status.equals("SUCCESS")) {
                marqueeText.setText(Html.fromHtml(session.getMarqueeText()));
                marqueeText.setSingleLine(true);
                marqueeText.setSelected(true);
                rechargeProviderView.setText(session.getLastRechargeProvider());
                rechargeMobileView.setText(session.getLastRechargeMobile());
                rechargeAmountView.setText(AppConstants.CURRENCY + session.getLastRechargeAmount());
                try {
                    if (session.getLastRechargeTime().equals("null") || session.getLastRechargeTime().length() <= 0) {
                        rechargeTimeView.setText("");
                    } else {
                        Date dateObj = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(session.getLastRechargeTime());
                        SimpleDateFormat newDate = new SimpleDateFormat("EE dd MMMM yyyy hh:mm:aa");
                        String date = newDate.format(dateObj);
                        rechargeTimeView.setText(date);
                    }
                    if (session.getLastRechargeStatus().equals("FAILED") || session.getLastRechargeStatus().equals("REFUND")) {
                        rechargeStatusView.setTextColor(Color.RED);
                        rechargeStatusView.setText(session.getLastRechargeStatus());
                    } else {
                        rechargeStatusView.setTextColor(Color.parseColor("#259b24"));
                        rechargeStatusView.setText(session.getLastRechargeStatus());
                    }
                } catch (Exception e) {
                    rechargeTimeView.setText(session.getLastRechargeTime());
                    ErrorLogger.getInstance().log(TAG);
                    ErrorLogger.getInstance().recordException(e);
                    e.printStackTrace();
                }
                // The listener gets a null bean, section "1" and status "2"; a HomeFragment
                // receiving those values would start neither a status fetch nor a transaction
                // fetch in onRechargeResult.
                if (homeListener != null) {
                    homeListener.onRechargeResult(session, null, "1", "2");
                }
            } else if (status.equals("899")) {
                // Status 899 builds the slider from whatever BannerData.bannerList holds at this
                // moment.
                showBanners();
            } else if (status.equals("CALL")) {
                // CALL shows the server's message in a dialog titled with the status word itself.
                new AlertDialogBuilder(requireActivity(), 2).setTitleText(status).setContentText(message).show();
            } else {
                // LOGOUT is the only status that resets the stored login state before opening
                // LoginActivity; FAILED and LOGINOTP also finish the host activity and open login,
                // but leave the session as it is. The toast uses "" + message, so a null message
                // prints as "null" instead of throwing.
                if (status.equals("LOGOUT")) {
                    session.setLoginState(AppConstants.LOGOUT_STATE, AppConstants.LOGOUT_VALUE, AppConstants.LOGOUT_VALUE);
                    startActivity(new Intent(requireActivity(), LoginActivity.class));
                    requireActivity().finish();
                    requireActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    Toast.makeText(requireActivity(), "" + message, Toast.LENGTH_LONG).show();
                } else if (status.equals("100")) {

                    // The message is parsed as JSON. A null, "null", empty or "[]" message is
                    // ignored with no feedback. A reply that does not parse, or lacks a key, is
                    // logged and shows the server-error dialog.
                    try {
                        last_response = message;

                        if (last_response == null || last_response.equals("null") || last_response.equals("") || last_response.equals("[]")) {
                        } else {
                            // statuscode chooses the path, and status supplies the toast text
                            // whenever statuscode is anything other than SUCCESS.
                            JSONObject jsonObject = new JSONObject(last_response);
                            String statusCode = jsonObject.getString("statuscode");
                            String statusText = jsonObject.getString("status");
                            if (statusCode.equals("SUCCESS")) {
                                // Open Eko Window
                                ekoEnvironment = jsonObject.getString("environment");
                                ekoProduct = jsonObject.getString("product");
                                ekoSecretKeyTimestamp = jsonObject.getString("secret_key_timestamp");
                                ekoSecretKey = jsonObject.getString("secret_key");
                                ekoDeveloperKey = jsonObject.getString("developer_key");
                                ekoInitiatorId = jsonObject.getString("initiator_id");
                                ekoCallbackUrl = jsonObject.getString("callback_url");
                                ekoUserCode = jsonObject.getString("user_code");
                                ekoInitiatorLogoUrl = jsonObject.getString("initiator_logo_url");
                                ekoPartnerName = jsonObject.getString("partner_name");


                                // Each value goes into the Bundle under the same key name it had
                                // in the JSON; for example, the reply's "product" value is stored
                                // under "product".
                                Intent ekoPay = new Intent(requireActivity(), EkoPayActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("environment", ekoEnvironment);
                                bundle.putString("product", ekoProduct);
                                bundle.putString("secret_key_timestamp", ekoSecretKeyTimestamp);
                                bundle.putString("secret_key", ekoSecretKey);
                                bundle.putString("developer_key", ekoDeveloperKey);
                                bundle.putString("initiator_id", ekoInitiatorId);
                                bundle.putString("callback_url", ekoCallbackUrl);
                                bundle.putString("user_code", ekoUserCode);
                                bundle.putString("initiator_logo_url", ekoInitiatorLogoUrl);
                                bundle.putString("partner_name", ekoPartnerName);
                                ekoPay.putExtras(bundle);

                                // Started for a result with ekopay_request_code, so the return
                                // lands in onActivityResult, which fetches the last recharge
                                // status again.
                                startActivityForResult(ekoPay, ekopay_request_code);
                            } else {
                                Toast.makeText(requireActivity(), "" + statusText, Toast.LENGTH_SHORT).show();
                            }
                        }

                    } catch (Exception e) {
                        ErrorLogger.getInstance().log(TAG);
                        ErrorLogger.getInstance().recordException(e);
                        new AlertDialogBuilder(requireActivity(), 3).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.server)).show();
                        e.printStackTrace();
                    }
                } else if (status.equals("101")) {
                    // Status 101 shows the server's message in the error dialog, while the final
                    // else shows a fixed server-error string and ignores the message.
                    new AlertDialogBuilder(requireActivity(), 3).setTitleText(getString(R.string.oops)).setContentText(message).show();
                } else if (status.equals("FAILED")) {
                    // FAILED opens LoginActivity and finishes the host activity, so going back
                    // does not return to this screen.
                    rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);
                    requireActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    startActivity(new Intent(requireActivity(), LoginActivity.class));
                    requireActivity().finish();
                    requireActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                } else if (status.equals("ERROR")) {
                    rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);
                    requireActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    new AlertDialogBuilder(requireActivity(), 3).setTitleText(getString(R.string.oops)).setContentText(message).show();
                } else if (status.equals("LOGINOTP")) {
                    rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);
                    requireActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    startActivity(new Intent(requireActivity(), LoginActivity.class));
                    requireActivity().finish();
                    requireActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                } else {
                    rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);
                    requireActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    new AlertDialogBuilder(requireActivity(), 3).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.server)).show();
                }
            }
        } catch (Exception e) {
            // The outer catch also clears the indicator and touch block, since an exception may
            // have been thrown before the first lines of the try cleared them.
            rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);
            requireActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * The isShowing guard means two requests in a row show a single dialog instead of calling show
     * twice.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Dismisses only a visible dialog, so onStatusResult can call this for every reply, including
     * replies to requests that never showed the dialog.
     */
    public final void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
