/*
 * Turns a booking date and an optional provider id into a GET query string, converting Arabic
 * digits in the date to ASCII first.
 */
package com.cyvovel.model.requestModels;

public class BookingTimesModel {

    private String date;
    private String providerId;

    public BookingTimesModel(String date, String providerId) {
        this.date = date;
        this.providerId = providerId;
    }

    /**
     * Example: date "١٢" with provider "5" gives "?booking_date=12&provider_id=5". If providerId
     * is null, only booking_date is added. Neither value is URL-encoded.
     */
    public String generateGetParams() {
        String params = "?booking_date=" + arabicToDecimal(date);
        if (providerId != null)
            params += "&provider_id=" + providerId;
        return params;
    }

    /**
     * Subtracts the block offset from digits in U+0660–U+0669 and U+06F0–U+06F9; for example, '٣'
     * (U+0663) becomes '3'. All other characters are copied unchanged.
     */
    public static String arabicToDecimal(String number) {
        char[] chars = new char[number.length()];
        for (int i = 0; i < number.length(); i++) {
            char ch = number.charAt(i);
            if (ch >= '\u0660' && ch <= '\u0669')
                ch -= '\u0660' - '0';
            else if (ch >= '\u06f0' && ch <= '\u06f9')
                ch -= '\u06f0' - '0';
            chars[i] = ch;
        }
        return new String(chars);
    }
}
