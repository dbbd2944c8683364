/*
 * Builds "dd MMM" week-range labels such as "03 - 09 Mar" by moving the caller's Calendar, which
 * each method leaves on the range's last day. getCurrentWeek resets it to today's Monday-to-Sunday
 * week; from that Sunday, getNextWeek covers the following Monday to Sunday and getLastWeek the
 * previous one, so the order of calls decides which week each label shows.
 */
package com.jaldero.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CalendarUtils {

    public static String getLastWeek(Calendar calendar){

        // From a Sunday, minus 13 days lands on the Monday of the week before and plus 6 on its
        // Sunday; from a Sunday the 16th this gives the 3rd to the 9th.
        calendar.add(Calendar.DAY_OF_YEAR, -13);
        Date lastWeekStart = calendar.getTime();

        calendar.add(Calendar.DAY_OF_YEAR, 6);
        Date lastWeekEnd = calendar.getTime();

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM");
        String start =   simpleDateFormat.format(lastWeekStart);
        String end =   simpleDateFormat.format(lastWeekEnd);

        String startStr ;

        // Characters from index 3 on hold the month; when both ends share it the start keeps only
        // its day, so "03 Mar" and "09 Mar" give "03 - 09 Mar", while a month change keeps both,
        // as in "28 Feb - 06 Mar".
        if(start.substring(3).equals(end.substring(3))){
            startStr = start.substring(0,2);
        }
        else
            startStr = start;


        return startStr + " - " + end;
    }


    public static String getCurrentWeek(Calendar calendar){
        calendar.setTime(new Date());
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so a Wednesday (4) moves by 2 - 4 = -2
        // to Monday, and a Sunday moves back 6 days, keeping Sunday as the week's last day.
        calendar.add(Calendar.DAY_OF_YEAR, day == Calendar.SUNDAY ? -6 : Calendar.MONDAY - day);

        Date currentWeekStart = calendar.getTime();

        calendar.add(Calendar.DAY_OF_YEAR, 6);
        Date currentWeekEnd = calendar.getTime();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM");
        String start =   simpleDateFormat.format(currentWeekStart);
        String end =   simpleDateFormat.format(currentWeekEnd);

        String startStr ;

        if(start.substring(3).equals(end.substring(3))){
            startStr = start.substring(0,2);
        }
        else
            startStr = start;


        return startStr + " - " + end;
    }

    public static String getNextWeek(Calendar calendar){

        // Expects the calendar on a week's last day, where getCurrentWeek leaves it; plus 1
        // reaches the next Monday and plus 6 more reaches its Sunday.
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        Date nextWeekStart = calendar.getTime();

        calendar.add(Calendar.DAY_OF_YEAR, 6);
        Date nextWeekEnd = calendar.getTime();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM");
        String start =   simpleDateFormat.format(nextWeekStart);
        String end =   simpleDateFormat.format(nextWeekEnd);

        String startStr ;

        if(start.substring(3).equals(end.substring(3))){
            startStr = start.substring(0,2);
        }
        else
            startStr = start;


        return startStr + " - " + end;
    }


}
