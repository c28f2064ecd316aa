package com.renvonia.winwinbettingtips.Util;

import java.util.HashMap;
import java.util.Map;

/**
 * The purchases the store holds for this user, by sku.
 */
public class Inventory {
    private final Map<String, Purchase> mPurchaseMap = new HashMap<>();

    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }

    void addPurchase(Purchase purchase) {
        mPurchaseMap.put(purchase.getSku(), purchase);
    }
}
