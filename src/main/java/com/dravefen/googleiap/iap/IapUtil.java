/*
 * Sends Google Play purchase data to a pay server and reports each outcome as an iap_buy event
 * through AneExtension.dispatch_event. save_payload and provide each start an AsyncTask whose
 * worker thread posts form data to a script under AneExtension.PAY_SERVER_URL and reads back a
 * plain-text reply. consume instead hands the purchase to AneExtension.iab_instance.consumeAsync.
 * The requests also read AneExtension.DB_INDEX, and a saved payload leaves the purchase in
 * AneExtension.reserved_purchase. Callers share one instance reached through getIntance.
 */
package com.dravefen.googleiap.iap;

import android.os.AsyncTask;

import com.dravefen.googleiap.AneExtension;
import com.dravefen.googleiap.util.IabHelper;
import com.dravefen.googleiap.util.Purchase;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class IapUtil {
    /**
     * The single shared instance is created when the class loads; because the constructor is
     * private, getIntance is the only way callers reach it.
     */
    private static final IapUtil instance_ = new IapUtil();
    public static IapUtil getIntance() { return instance_; }
    private static final String TAG = "IapUtil";
    private IapUtil() {
    }

    /**
     * Events are sent under EVENT_ID with a payload of the form result|detail, where detail is the
     * sku or one of the reason strings below, for example ok|gem_pack.
     */
    public static final String EVENT_ID = "iap_buy";
    public static final String BUY_RESULT_OK = "ok";
    public static final String BUY_RESULT_FAIL = "fail";
    public static final String BUY_RESULT_FAIL_VERIFY = "fail_verify";
    public static final String BUY_RESULT_FAIL_REASON_NEED_INIT = "need_init";
    public static final String BUY_RESULT_FAIL_REASON_INSTANCE_NULL = "instance_null";
    public static final String BUY_RESULT_FAIL_REASON_GOODS_INVALUD = "goods_info_is_invalid";
    public static final String BUY_RESULT_FAIL_REASON_GOODS_INFO_IS_NULL = "goods_info_is_null";
    public static final String BUY_RESULT_FAIL_REASON_PAYLOAD_NULL = "payload_null";
    public static final String BUY_RESULT_FAIL_REASON_PROVIDE = "fail_provide";
    public static final String BUY_RESULT_FAIL_REASON_COMSUME_FAIL = "consume_fail";
    public static final String BUY_RESULT_FAIL_REASON_PROVIDE_FAIL = "provide_fail";

    public static final String BUY_RESULT_OK_SAVE_PAYLOAD = "ok_save_payload";
    public static final String BUY_RESULT_FAIL_REASON_SAVE_PAYLOAD = "fail_save_payload";
    public static final String BUY_RESULT_FAIL_REASON_PAYLOAD_FAIL = "payload_fail";

    /**
     * Runs the verification request on an AsyncTask worker thread so the network call stays off
     * the calling thread. It then reports ok|sku when the server accepted the purchase and
     * fail_verify|sku otherwise, including after any network error.
     */
    public void provide(final String in_user_id, final Purchase in_purchase, final String in_nation) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String sku = in_purchase.getSku();
                boolean result = provide_internal(in_user_id, in_purchase, in_nation);
                if (false == result) {
                    AneExtension.dispatch_event(IapUtil.EVENT_ID, IapUtil.BUY_RESULT_FAIL_VERIFY + "|" + sku);
                }
                else {
                    AneExtension.dispatch_event(EVENT_ID, BUY_RESULT_OK + "|" + sku);
                }
                return "";
            }

            @Override
            protected void onPostExecute(String msg) {

            }
        }.execute(null, null, null);
    }

    /**
     * Posts the purchase to the server's verify script and returns true only when the last line of
     * the reply is exactly ok. Any exception leaves the result false, such as an HTTP error status
     * that makes getInputStream throw.
     */
    private boolean provide_internal(final String in_user_id, final Purchase in_purchase, final String in_nation) {
        boolean result = false;
        if ("" == in_user_id) return result;
        if (null == in_purchase) return result;
        try {
            String url_path = AneExtension.PAY_SERVER_URL + "iap/android_verify_2bc1_3.php";
            URL url = new URL(url_path);
            HttpURLConnection url_con = (HttpURLConnection)url.openConnection();
            url_con.setRequestMethod("POST");
            url_con.setDoInput(true);
            url_con.setDoOutput(true);
            url_con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Each {n} token is filled with String.replace, which substitutes every occurrence and
            // inserts the value exactly as given; the filled string is then written as the form
            // body.
            String body = "uid={0}&db_idx={1}&product_id={2}&signature={3}&payload={4}&token={5}&package_name={6}&json={7}&nation={8}";
            body = body.replace("{0}", in_user_id);
            body = body.replace("{1}", String.valueOf(AneExtension.DB_INDEX));
            body = body.replace("{2}", in_purchase.getSku());
            body = body.replace("{3}", in_purchase.getSignature());
            body = body.replace("{4}", in_purchase.getDeveloperPayload());
            body = body.replace("{5}", in_purchase.getToken());
            body = body.replace("{6}", in_purchase.getPackageName());
            body = body.replace("{7}", in_purchase.getOriginalJson());
            body = body.replace("{8}", in_nation);
            OutputStream out_stream = url_con.getOutputStream();
            out_stream.write(body.getBytes());
            out_stream.flush();
            out_stream.close();
            BufferedReader buff_reader = new BufferedReader(new InputStreamReader(url_con.getInputStream()));
            String temp_str = null;
            String return_string = "";
            // Only the final line survives the loop. A reply of notice followed by ok on the next
            // line counts as success, while ok followed by any other line does not.
            while (null != (temp_str = buff_reader.readLine())) {
                return_string = temp_str;
            }
            AneExtension.set_log(TAG, "provide result : " + return_string, false);
            if (true == return_string.equals("ok")) {
                result = true;
            }
        }
        catch (Exception e) {
        }
        return result;
    }

    /**
     * Checks the inputs before starting the task. On success it stores the purchase in
     * AneExtension.reserved_purchase and dispatches ok_save_payload|sku; on failure it dispatches
     * fail|fail_save_payload without the sku.
     */
    public void save_payload(final String in_user_id, final Purchase in_purchase) {
        if ("" == in_user_id) return;
        if (null == in_purchase) return;
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                boolean result = save_payload_internal(in_user_id, in_purchase);
                if (false == result) {
                    AneExtension.dispatch_event(IapUtil.EVENT_ID, IapUtil.BUY_RESULT_FAIL + "|" + IapUtil.BUY_RESULT_FAIL_REASON_SAVE_PAYLOAD);
                }
                else {
                    AneExtension.reserved_purchase = in_purchase;
                    AneExtension.dispatch_event(EVENT_ID, BUY_RESULT_OK_SAVE_PAYLOAD + "|" + in_purchase.getSku());
                }
                return "";
            }

            @Override
            protected void onPostExecute(String msg) {

            }
        }.execute(null, null, null);
    }

    /**
     * Uses the same request and reply handling as provide_internal against the payload script. The
     * uid field comes from AneExtension.USER_ID, so in_user_id only takes part in the early-return
     * check.
     */
    private boolean save_payload_internal(final String in_user_id, final Purchase in_purchase) {
        boolean result = false;
        if ("" == in_user_id) return result;
        if (null == in_purchase) return result;
        try {
            String url_path = AneExtension.PAY_SERVER_URL + "iap/save_payload.php";
            URL url = new URL(url_path);
            HttpURLConnection url_con = (HttpURLConnection)url.openConnection();
            url_con.setRequestMethod("POST");
            url_con.setDoInput(true);
            url_con.setDoOutput(true);
            url_con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            String body = "uid={0}&db_idx={1}&product_id={2}&signature={3}&payload={4}";
            body = body.replace("{0}", AneExtension.USER_ID);
            body = body.replace("{1}", String.valueOf(AneExtension.DB_INDEX));
            body = body.replace("{2}", in_purchase.getSku());
            body = body.replace("{3}", in_purchase.getSignature());
            body = body.replace("{4}", in_purchase.getDeveloperPayload());

            OutputStream out_stream = url_con.getOutputStream();
            out_stream.write(body.getBytes());
            out_stream.flush();
            out_stream.close();
            BufferedReader buff_reader = new BufferedReader(new InputStreamReader(url_con.getInputStream()));
            String temp_str = null;
            String return_string = "";
            while (null != (temp_str = buff_reader.readLine())) {
                return_string = temp_str;
            }
            if (true == return_string.equals("ok")) {
                result = true;
            }
        }
        catch (Exception e) {
        }
        return result;
    }

    /**
     * Returns true once the consume request has been handed to AneExtension.iab_instance, not once
     * it has finished; the outcome arrives later through in_listener. It returns false without
     * calling anything when the purchase or listener is null.
     */
    public boolean consume(final String in_user_id, final Purchase in_purchase, IabHelper.OnConsumeFinishedListener in_listener) {
        boolean result = false;
        if ("" == in_user_id) return result;
        if (null == in_purchase) return result;
        if (null == in_listener) return result;
        AneExtension.iab_instance.consumeAsync(in_purchase, in_listener);
        return true;
    }
}
