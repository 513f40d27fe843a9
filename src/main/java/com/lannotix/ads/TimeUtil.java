/*
 * Time helpers. One formats milliseconds as hours, minutes and seconds with Chinese unit suffixes.
 * Another turns a count into milliseconds, and the last returns the time left until a deadline,
 * capped by that amount.
 */
package com.lannotix.ads;

public class TimeUtil {
    public static String formatDuration(long milliseconds) {
        StringBuilder timeBuilder = new StringBuilder();

        if (milliseconds <= 0) {
            return "0s";
        }

        int millis = (int) milliseconds;
        // 毫秒换算到以时分秒为单位，不足1秒的忽略
        int hours = millis % (24 * 60 * 60 * 1000) / (60 * 60 * 1000);
        int minutes = millis % (60 * 60 * 1000) / (60 * 1000);
        int seconds = millis % (60 * 1000) / 1000;

        // 只有时长不为0才加入显示
        if (hours != 0) {
            timeBuilder.append(hours).append("时");
        }
        if (minutes != 0) {
            timeBuilder.append(minutes).append("分");
        }
        // Seconds are always appended, so 500 ms gives "0秒". Zero or negative input returns "0s"
        // instead.
        timeBuilder.append(seconds).append("秒");

        return timeBuilder.toString();
    }

    public static long tenHoursToMillis(int tenHours){
        // The integer division by 10 happens first, so 25 gives 2 × 3,600,000 = 7,200,000 ms and
        // any value below 10 gives 0.
        return (tenHours / 10) * 60 * 60 * 1000;
    }

    public static long getRemainingMillis(int tenHours,long latestTime) {
        long totalTime = tenHoursToMillis(tenHours);
        // A deadline at or before the current time gives 0. Otherwise the result is the time until
        // the deadline, capped at the converted total; for example, an input of 20 caps it at
        // 7,200,000 ms.
        if(System.currentTimeMillis() - latestTime >= 0){
            return 0;
        }
        return Math.min(totalTime, latestTime - System.currentTimeMillis());
    }
}
