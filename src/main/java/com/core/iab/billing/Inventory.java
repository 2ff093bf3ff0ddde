package com.core.iab.billing;

import java.util.ArrayList;
import java.util.List;

/**
 * The purchases that an inventory query found owned, each one verified.
 */
public class Inventory {
    List<Purchase> mPurchases = new ArrayList<>();

    public List<Purchase> getAllPurchases() { return mPurchases; }
}
