package com.orange.integral;

import unnamed.StringDecoder;

public final class IntegralStringLookup {

    private static final StringDecoder decoder = new StringDecoder();

    public static String resolve(String s) {
        return decoder.decode(s, "ness");
    }

}
