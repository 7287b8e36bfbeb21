package com.example.weight.utils;

public class StringUtils {
    //判断值是否为空：null、空白，或JSON的null转成的文字"null"
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0 || str.equals("null");
    }
}
