package com.tornerio.ad;

public class AdIdentifier{
    String value;

    public AdIdentifier(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
