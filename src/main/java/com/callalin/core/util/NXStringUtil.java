package com.callalin.core.util;

import java.text.DecimalFormat;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NXStringUtil {

    /**
     * 입력된 문자열이 NULL 이거나 공백을 제외한 길이가 0 이면 true를 반환한다.
     * @param value 문자열
     * @return NULL 또는 공백뿐인 문자열이면 true 반환
     */
    public static boolean isNull(String value) {
    	return value == null || value.trim().length() == 0;
    }

    /**
     * isNull 의 반대
     * @param value 문자열
     * @return NOT NULL 일 경우 true
     */
    public static boolean isNotNull(String value) {
    	return !isNull(value);
    }

    /**
     * 파라미터가 Null 이면 공백문자열 리턴
     * @param value 문자열
     * @return Null 이면 공백문자열 Null 아니면 value 그대로
     */
    public static String escapeNull(String value) {
    	return value == null ? "" : value;
    }

    /**
     * double 문자열을 콤마가 찍힌 형태로 변환
     * @param value 금액형태의 double 값
     * @return 콤마를 찍힌 형태로 반환
     */
    public static String getCommaValue(double value) {
    	DecimalFormat formatter = new DecimalFormat("#,###");
        return formatter.format(value);
    }

    /**
     * Pattern 과 문자열과 일치하는 지 체크
     * @param pattern 검사할 패턴 문자열
     * @param str 검사할 문자열
     * @return 일치하면 true 반환
     */
    public static boolean matchingPattern(String pattern, String str) {
    	Matcher m = Pattern.compile(pattern).matcher(str);
    	return m.matches();
    }

    /**
     * 문자열 안에서 패턴과 일치하는 부분의 개수를 센다
     * @param pattern 비교할 패턴 문자열
     * @param str 비교할 문자열
     * @return 일치하는 부분의 개수
     */
    public static int getMatchCount(String pattern, String str) {
    	Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(str);
        int matchCount = 0;
        // Each search restarts at the previous match end, so matches never overlap; after an
        // empty match the next search starts one character further on.
        for (int i = 0; i <= str.length() && m.find(i); i = m.end() == m.start() ? m.end() + 1 : m.end()) matchCount++;
        
        return matchCount;
    }

    /**
     * CharSequence 형태로 이메일 유효성 검색
     * @param target CharSequence
     * @return 이메일 형태가 맞으면 true 반환
     */
    public static boolean isValidEmail(CharSequence target) {
        // The cast assumes the CharSequence is a String; other implementations throw
        // ClassCastException.
        if (isNull((String) target)) {
            return false;
        } else {
            // Local part 1 to 256 listed characters, a domain label starting alphanumeric, then
            // one or more dot-separated suffixes of 2 to 7 letters or hyphens starting with a
            // letter.
            Pattern emailPattern = Pattern.compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z][a-zA-Z\\-]{1,6})+");
            return emailPattern.matcher(target).matches();
        }
    }

    /**
     * Joins the items with the delimiter, or ", " when it is null; an empty list gives "".
     */
    public static String changeStringListToString(List<String> stringList, String delimeter){

        String str = "";
        for(int i = 0;i < stringList.size(); i++){
            str += stringList.get(i);
            if(i != stringList.size()-1){
                if(delimeter == null)
                    str += ", ";
                else
                    str += delimeter;
            }
        }
        return str;
    }

    /**
     * Keeps the first two characters of the name before '@' and masks the rest of it with '*',
     * e.g. "abcdef@mail.com" gives "ab****@mail.com". Text without '@' is returned as it is.
     */
    public static String getMaskedEmail(String email) {
        int at = email == null ? -1 : email.indexOf('@');
        if (at < 0) {
            return email;
        }
        StringBuilder masked = new StringBuilder(email.substring(0, Math.min(2, at)));
        for (int i = masked.length(); i < at; i++) {
            masked.append('*');
        }
        return masked.append(email.substring(at)).toString();
    }
}
