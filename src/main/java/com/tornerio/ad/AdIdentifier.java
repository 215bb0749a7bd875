package com.tornerio.ad;

public class AdIdentifier{
    String value;

    public AdIdentifier(String msg) {
        this.value = msg;
    }

    public String getValue() {
        return value;
    }
}
