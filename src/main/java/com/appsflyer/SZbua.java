package com.appsflyer;

interface SZbua {
}
