/**
 * Stand-in for the SMS verification SDK's SMSSDK (the SMS service can't be had here): the code "sent" to a
 * phone is written to the log (tag "SMSSDK"), where the user reads it.
 */
package cn.smssdk;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class SMSSDK {

    public static final int RESULT_COMPLETE = -1;
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;

    private static final List<EventHandler> handlers = new ArrayList<EventHandler>();
    private static final Map<String, String> codes = new HashMap<String, String>();
    private static final Random random = new Random();

    /**
     * The app key and secret are ignored here; the real SDK registers them with its service.
     */
    public static void initSDK(Context context, String appKey, String appSecret) {
    }

    public static void registerEventHandler(EventHandler handler) {
        handlers.add(handler);
    }

    public static void unregisterAllEventHandler() {
        handlers.clear();
    }

    public static void getVerificationCode(String country, String phone) {
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(phone, code);
        Log.i("SMSSDK", "verification code for " + phone + ": " + code);
        afterEvent(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, data(country, phone));
    }

    public static void submitVerificationCode(String country, String phone, String code) {
        String sent = codes.get(phone);
        if (sent == null) {
            afterEvent(EVENT_SUBMIT_VERIFICATION_CODE, 0, new Throwable("{\"status\":518}"));
        } else if (!sent.equals(code)) {
            afterEvent(EVENT_SUBMIT_VERIFICATION_CODE, 0, new Throwable("{\"status\":520}"));
        } else {
            afterEvent(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, data(country, phone));
        }
    }

    private static Map<String, String> data(String country, String phone) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("country", country);
        data.put("phone", phone);
        return data;
    }

    private static void afterEvent(int event, int result, Object data) {
        // Handlers run at once on the caller's thread here, unlike the real SDK's later callbacks
        // off the UI thread.
        for (EventHandler handler : new ArrayList<EventHandler>(handlers)) handler.afterEvent(event, result, data);
    }
}
