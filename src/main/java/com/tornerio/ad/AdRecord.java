package com.tornerio.ad;

public class AdRecord {
}
