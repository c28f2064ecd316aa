package com.renvonia.winwinbettingtips.data;

/**
 * The tips groups: a tip's GroupIndex and the list a tab asks the server for. T_FREE has the same
 * value as EInAppType.T_FREE.
 */
public enum EUserAppIndex {
    T_FREE(1),
    T_VIP(2),
    T_PREMIUM(3),
    T_HTFT(4),
    T_CORRECTSCORE(5);

    private final int value;

    EUserAppIndex(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
