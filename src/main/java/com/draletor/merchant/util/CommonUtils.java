package com.draletor.merchant.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Formatting, validation and small platform helpers shared by the screens.
 */
public class CommonUtils {

    public static boolean isDebuggable(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * One "key:value" line a key; empty for a null bundle.
     */
    public static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                sb.append("\n").append(key).append(":").append(bundle.get(key));
            }
        }
        return sb.toString();
    }

    /**
     * 32 lower-case hex digits of the UTF-8 bytes.
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 4 to 16 letters and digits.
     */
    public static boolean isValidPassword(String password) {
        return password != null && password.matches("[A-Za-z0-9]{4,16}");
    }

    /**
     * An 11-digit mainland mobile number starting with 1.
     */
    public static boolean isMobileNO(String mobile) {
        return mobile != null && mobile.matches("1\\d{10}");
    }

    /**
     * A verification code of 4 to 6 digits.
     */
    public static boolean isValidValidateCode(String code) {
        return code != null && code.matches("\\d{4,6}");
    }

    /**
     * A whole positive amount in yuan: no sign, no decimals, no leading zero.
     */
    public static boolean isValidWithDraw(String amount) {
        return amount != null && amount.matches("[1-9]\\d*");
    }

    /**
     * Cents to yuan with two decimals, e.g. 12345 -> "123.45".
     */
    public static String convertRMB2String(long cents) {
        return BigDecimal.valueOf(cents).movePointLeft(2).setScale(2).toPlainString();
    }

    /**
     * Grams to kilograms with two decimals, rounded up, e.g. 12345 -> "12.35".
     */
    public static String convertG2KG(long grams) {
        return BigDecimal.valueOf(grams).movePointLeft(3).setScale(2, RoundingMode.UP).toPlainString();
    }

    /**
     * Millilitres to litres with two decimals, rounded up like the weights.
     */
    public static String convertMl2L(int ml) {
        return BigDecimal.valueOf(ml).movePointLeft(3).setScale(2, RoundingMode.UP).toPlainString();
    }

    /**
     * "今天 HH:mm" for today, "昨天 HH:mm" for yesterday, else "yyyy-MM-dd HH:mm".
     */
    public static String getLifeStyleDatetime(long timeMillis) {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        long startOfToday = today.getTimeInMillis();
        today.add(Calendar.DAY_OF_MONTH, -1);
        long startOfYesterday = today.getTimeInMillis();
        String time = format("HH:mm", timeMillis);
        if (timeMillis >= startOfToday && timeMillis < startOfToday + 24L * 3600 * 1000) {
            return "今天 " + time;
        } else if (timeMillis >= startOfYesterday && timeMillis < startOfToday) {
            return "昨天 " + time;
        }
        return format("yyyy-MM-dd HH:mm", timeMillis);
    }

    /**
     * The day as "yyyy年M月d日".
     */
    public static String getCurrentDatetimeChinese(long timeMillis) {
        return format("yyyy年M月d日", timeMillis);
    }

    /**
     * A short "MM-dd" label.
     */
    public static String timestamp2date(long timeMillis) {
        return format("MM-dd", timeMillis);
    }

    private static String format(String pattern, long timeMillis) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(timeMillis));
    }

    /**
     * The whole text of an asset, read as UTF-8.
     */
    public static String getFromAssets(Context context, String fileName) {
        try {
            InputStream in = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            throw new RuntimeException("cannot read asset " + fileName, e);
        }
    }

    public static void callTel(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
