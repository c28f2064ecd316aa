/*
 * Carries price strings for one user app as a Serializable bean. It has six groups (VIP, PREMIUM,
 * HTFT, OVERUNDER, CORRECTSCORE, LIVE), each with a month, three-month, six-month and year price,
 * plus an app id string, an in-app purchase flag and a purchase time. Every field is public and
 * also has a getter and setter that act on that same field, so both routes see the same value. The
 * class has no logic or validation, and the no-argument constructor leaves every field null or
 * false.
 */
package com.renvonia.winwinbettingtips.data;

import java.io.Serializable;

/**
 * Default Java serialization covers every field, since each one is a String or a boolean.
 */
public class UserAppDto implements Serializable {

    /**
     * Kept as one plain string, which nothing in this class splits or checks.
     */
    public String UserAppIds;

    /**
     * The accessors drop the Is prefix: isPurchaseFromInApp and setPurchaseFromInApp both act on
     * this field.
     */
    public boolean IsPurchaseFromInApp;

    /**
     * Stored as text rather than a number, so any parsing is left to the caller.
     */
    public String PurchaseTime;

    /**
     * Each group's accessors come before its four fields, which Java allows because member order
     * inside a class does not affect field access.
     */
    public String getVIPPriceMonth() {
        return VIPPriceMonth;
    }

    public void setVIPPriceMonth(String VIPPriceMonth) {
        this.VIPPriceMonth = VIPPriceMonth;
    }

    public String getVIPPriceThreeMonth() {
        return VIPPriceThreeMonth;
    }

    public void setVIPPriceThreeMonth(String VIPPriceThreeMonth) {
        this.VIPPriceThreeMonth = VIPPriceThreeMonth;
    }

    public String getVIPPriceSixMonth() {
        return VIPPriceSixMonth;
    }

    public void setVIPPriceSixMonth(String VIPPriceSixMonth) {
        this.VIPPriceSixMonth = VIPPriceSixMonth;
    }

    public String getVIPPriceYear() {
        return VIPPriceYear;
    }

    public void setVIPPriceYear(String VIPPriceYear) {
        this.VIPPriceYear = VIPPriceYear;
    }

    /**
     * The prices are strings, so they can hold formatted text such as a currency code, and nothing
     * here parses them as numbers.
     */
    public String VIPPriceMonth;
    public String VIPPriceThreeMonth;
    public String VIPPriceSixMonth;
    public String VIPPriceYear;

    public String getPREMIUMPriceMonth() {
        return PREMIUMPriceMonth;
    }

    public void setPREMIUMPriceMonth(String PREMIUMPriceMonth) {
        this.PREMIUMPriceMonth = PREMIUMPriceMonth;
    }

    public String getPREMIUMPriceThreeMonth() {
        return PREMIUMPriceThreeMonth;
    }

    public void setPREMIUMPriceThreeMonth(String PREMIUMPriceThreeMonth) {
        this.PREMIUMPriceThreeMonth = PREMIUMPriceThreeMonth;
    }

    public String getPREMIUMPriceSixMonth() {
        return PREMIUMPriceSixMonth;
    }

    public void setPREMIUMPriceSixMonth(String PREMIUMPriceSixMonth) {
        this.PREMIUMPriceSixMonth = PREMIUMPriceSixMonth;
    }

    public String getPREMIUMPriceYear() {
        return PREMIUMPriceYear;
    }

    public void setPREMIUMPriceYear(String PREMIUMPriceYear) {
        this.PREMIUMPriceYear = PREMIUMPriceYear;
    }

    /**
     * The PREMIUM group has the same four durations and the same public-field-plus-accessor
     * pattern as the VIP group above.
     */
    public String PREMIUMPriceMonth;
    public String PREMIUMPriceThreeMonth;
    public String PREMIUMPriceSixMonth;
    public String PREMIUMPriceYear;

    public String getHTFTPriceMonth() {
        return HTFTPriceMonth;
    }

    public void setHTFTPriceMonth(String HTFTPriceMonth) {
        this.HTFTPriceMonth = HTFTPriceMonth;
    }

    public String getHTFTPriceThreeMonth() {
        return HTFTPriceThreeMonth;
    }

    public void setHTFTPriceThreeMonth(String HTFTPriceThreeMonth) {
        this.HTFTPriceThreeMonth = HTFTPriceThreeMonth;
    }

    public String getHTFTPriceSixMonth() {
        return HTFTPriceSixMonth;
    }

    public void setHTFTPriceSixMonth(String HTFTPriceSixMonth) {
        this.HTFTPriceSixMonth = HTFTPriceSixMonth;
    }

    public String getHTFTPriceYear() {
        return HTFTPriceYear;
    }

    public void setHTFTPriceYear(String HTFTPriceYear) {
        this.HTFTPriceYear = HTFTPriceYear;
    }

    public String HTFTPriceMonth;
    public String HTFTPriceThreeMonth;
    public String HTFTPriceSixMonth;
    public String HTFTPriceYear;

    public String getOVERUNDERPriceMonth() {
        return OVERUNDERPriceMonth;
    }

    public void setOVERUNDERPriceMonth(String OVERUNDERPriceMonth) {
        this.OVERUNDERPriceMonth = OVERUNDERPriceMonth;
    }

    public String getOVERUNDERPriceThreeMonth() {
        return OVERUNDERPriceThreeMonth;
    }

    public void setOVERUNDERPriceThreeMonth(String OVERUNDERPriceThreeMonth) {
        this.OVERUNDERPriceThreeMonth = OVERUNDERPriceThreeMonth;
    }

    public String getOVERUNDERPriceSixMonth() {
        return OVERUNDERPriceSixMonth;
    }

    public void setOVERUNDERPriceSixMonth(String OVERUNDERPriceSixMonth) {
        this.OVERUNDERPriceSixMonth = OVERUNDERPriceSixMonth;
    }

    public String getOVERUNDERPriceYear() {
        return OVERUNDERPriceYear;
    }

    public void setOVERUNDERPriceYear(String OVERUNDERPriceYear) {
        this.OVERUNDERPriceYear = OVERUNDERPriceYear;
    }

    /**
     * Like the other groups, the OVERUNDER fields have no initializers and stay null until a
     * setter or direct assignment fills them.
     */
    public String OVERUNDERPriceMonth;
    public String OVERUNDERPriceThreeMonth;
    public String OVERUNDERPriceSixMonth;
    public String OVERUNDERPriceYear;

    public String getCORRECTSCOREPriceMonth() {
        return CORRECTSCOREPriceMonth;
    }

    public void setCORRECTSCOREPriceMonth(String CORRECTSCOREPriceMonth) {
        this.CORRECTSCOREPriceMonth = CORRECTSCOREPriceMonth;
    }

    public String getCORRECTSCOREPriceThreeMonth() {
        return CORRECTSCOREPriceThreeMonth;
    }

    public void setCORRECTSCOREPriceThreeMonth(String CORRECTSCOREPriceThreeMonth) {
        this.CORRECTSCOREPriceThreeMonth = CORRECTSCOREPriceThreeMonth;
    }

    public String getCORRECTSCOREPriceSixMonth() {
        return CORRECTSCOREPriceSixMonth;
    }

    public void setCORRECTSCOREPriceSixMonth(String CORRECTSCOREPriceSixMonth) {
        this.CORRECTSCOREPriceSixMonth = CORRECTSCOREPriceSixMonth;
    }

    public String getCORRECTSCOREPriceYear() {
        return CORRECTSCOREPriceYear;
    }

    public void setCORRECTSCOREPriceYear(String CORRECTSCOREPriceYear) {
        this.CORRECTSCOREPriceYear = CORRECTSCOREPriceYear;
    }

    public String CORRECTSCOREPriceMonth;
    public String CORRECTSCOREPriceThreeMonth;
    public String CORRECTSCOREPriceSixMonth;
    public String CORRECTSCOREPriceYear;

    public String getLIVEPriceMonth() {
        return LIVEPriceMonth;
    }

    public void setLIVEPriceMonth(String LIVEPriceMonth) {
        this.LIVEPriceMonth = LIVEPriceMonth;
    }

    public String getLIVEPriceThreeMonth() {
        return LIVEPriceThreeMonth;
    }

    public void setLIVEPriceThreeMonth(String LIVEPriceThreeMonth) {
        this.LIVEPriceThreeMonth = LIVEPriceThreeMonth;
    }

    public String getLIVEPriceSixMonth() {
        return LIVEPriceSixMonth;
    }

    public void setLIVEPriceSixMonth(String LIVEPriceSixMonth) {
        this.LIVEPriceSixMonth = LIVEPriceSixMonth;
    }

    public String getLIVEPriceYear() {
        return LIVEPriceYear;
    }

    public void setLIVEPriceYear(String LIVEPriceYear) {
        this.LIVEPriceYear = LIVEPriceYear;
    }

    public String LIVEPriceMonth;
    public String LIVEPriceThreeMonth;
    public String LIVEPriceSixMonth;

    /**
     * Leaves every price null and IsPurchaseFromInApp false, so callers fill the object through
     * setters or the public fields.
     */
    public UserAppDto() {

    }

    /**
     * This is declared after the constructor but is still an ordinary instance field, and since it
     * has no initializer its position changes nothing.
     */
    public String LIVEPriceYear;

    public String getUserAppIds() {
        return UserAppIds;
    }

    public void setUserAppIds(String userAppIds) {
        this.UserAppIds = userAppIds;
    }

    public boolean isPurchaseFromInApp() {
        return IsPurchaseFromInApp;
    }

    public void setPurchaseFromInApp(boolean purchaseFromInApp) {
        IsPurchaseFromInApp = purchaseFromInApp;
    }

    public String getPurchaseTime() {
        return PurchaseTime;
    }

    public void setPurchaseTime(String purchaseTime) {
        PurchaseTime = purchaseTime;
    }

}
