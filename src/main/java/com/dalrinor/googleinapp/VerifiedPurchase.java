/*
 * Holds one order parsed from signed billing JSON; Security.verifyPurchase builds one per accepted
 * order.
 */
package com.dalrinor.googleinapp;

import com.dalrinor.googleinapp.Consts.PurchaseState;

public class VerifiedPurchase {
    public PurchaseState m_purchaseState = null;
    /**
     * Null when the order JSON has no notificationId field.
     */
    public String m_notificationId = null;
    public String m_productId = null;
    /**
     * Empty string when the JSON has no orderId.
     */
    public String m_orderId = null;
    public long m_purchaseTime;
    /**
     * Null when absent from the JSON.
     */
    public String m_developerPayload = null;

    public VerifiedPurchase(PurchaseState purchaseState,
            String notificationId, String productId, String orderId,
            long purchaseTime, String developerPayload) {
        m_purchaseState = purchaseState;
        m_notificationId = notificationId;
        m_productId = productId;
        m_orderId = orderId;
        m_purchaseTime = purchaseTime;
        m_developerPayload = developerPayload;

    }
}
