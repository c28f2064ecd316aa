/*
 * Gives each purchase type a fixed id, kept as decimal text in the user's app id list; the splash
 * stores T_FREE's 1 for a new user.
 */
package com.renvonia.winwinbettingtips.data;

/**
 * App ids of the purchases, as kept in UserAppIds. Every paid type is above T_FREE.
 */
public enum EInAppType {
    /**
     * After T_FREE come four ids per group, ordered month, three months, six months, year: VIP 2
     * to 5, premium 6 to 9, HTFT 10 to 13, correct score 14 to 17.
     */
    T_FREE(1),
    T_VIP_SMART_MONTH(2),
    T_VIP_SMART_THREE_MONTH(3),
    T_VIP_SMART_SIX_MONTH(4),
    T_VIP_SMART_YEAR(5),
    T_PREMIUM_SMART_MONTH(6),
    T_PREMIUM_SMART_THREE_MONTH(7),
    T_PREMIUM_SMART_SIX_MONTH(8),
    T_PREMIUM_SMART_YEAR(9),
    T_HTFT_SMART_MONTH(10),
    T_HTFT_SMART_THREE_MONTH(11),
    T_HTFT_SMART_SIX_MONTH(12),
    T_HTFT_SMART_YEAR(13),
    T_CORRECTSCORE_SMART_MONTH(14),
    T_CORRECTSCORE_SMART_THREE_MONTH(15),
    T_CORRECTSCORE_SMART_SIX_MONTH(16),
    T_CORRECTSCORE_SMART_YEAR(17);

    private final int value;

    EInAppType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
