package com.SensorsData.rogame;

public final class R {
    private R() {
    }
}
