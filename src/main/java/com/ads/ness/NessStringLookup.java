package com.ads.ness;

import unnamed.StringDecoder;

public final class NessStringLookup {

    private static final StringDecoder decoder = new StringDecoder();

    public static String resolve(String s) {
        return decoder.decode(s, "ness");
    }

}
