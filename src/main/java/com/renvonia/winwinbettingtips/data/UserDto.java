/*
 * Holds one user's account data and purchase state, read and written mostly through plain getters
 * and setters. The purchase checks all go through getPurchasedIds. It turns the comma-separated
 * userAppIds string into integers and falls back to the T_FREE value when the string is missing or
 * unreadable. isAnyPurchased and isAppIdPurchased rescan that list on every call and also store
 * their answer in a field of the same name.
 */
package com.renvonia.winwinbettingtips.data;

import java.util.ArrayList;
import java.util.List;

public class UserDto {

    private boolean isLogin;

    private int id;
    private String name;
    private String surname;
    private String eMail;
    /**
     * SessionManager.createLoginSession does not write password or securityCode, so they exist
     * only on the object in memory.
     */
    private String password;
    private boolean isApprove;
    private String userAppName;
    private String securityCode;
    private boolean isEnd;
    private boolean isBanned;
    private String purchaseStartDate;
    private String purchaseEndDate;
    private String userAppIds;
    /**
     * isAnyPurchased and isAppIdPurchased overwrite these two fields on each call, so they hold
     * the last answer computed rather than independent state.
     */
    private boolean isAnyPurchased;
    private boolean isAppIdPurchased;
    private String imgUrl;
    private String message;

    private boolean purchaseFromInApp;

    private String purchaseTime;

    /**
     * SessionManager.getUserDetails creates the object with this constructor and then fills it
     * through setters.
     */
    public UserDto()
    {

    }

    /**
     * split drops trailing empty parts, so "3,5," gives [3, 5]. A lone "," gives no parts at all,
     * which the size check below turns into [T_FREE].
     */
    public List<Integer> getPurchasedIds() {

        List<Integer> ids = new ArrayList<>();

        // A null userAppIds throws NullPointerException here and lands in the catch.
        try {
            String[] purIds = getUserAppIds().split(",");

            for (String orderId:purIds
                 ) {
                ids.add(Integer.parseInt(orderId));
            }
        }
        catch (Exception exx)
        {
            // Ids parsed before the failing part stay in the list, so "3,x" yields [3, T_FREE],
            // while null or "" yields just [T_FREE].
            ids.add(EUserAppIndex.T_FREE.getValue());
        }

        // This check guarantees the returned list is never empty.
        if(ids.size() == 0)
            ids.add(EUserAppIndex.T_FREE.getValue());

        return ids;
    }

    public String getPurchaseTime() {
        return purchaseTime;
    }

    public void setPurchaseTime(String purchaseTime) {
        this.purchaseTime = purchaseTime;
    }

    public boolean isPurchaseFromInApp() {
        return purchaseFromInApp;
    }

    public void setPurchaseFromInApp(boolean purchaseFromInApp) {
        this.purchaseFromInApp = purchaseFromInApp;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public boolean isBanned() {
        return isBanned;
    }

    public void setBanned(boolean banned) {
        isBanned = banned;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getUserAppIds() {
        return userAppIds;
    }

    public void setUserAppIds(String userAppIds) {
        this.userAppIds = userAppIds;
    }

    public boolean isAnyPurchased() {

        isAnyPurchased = false;

        List<Integer> appIds = getPurchasedIds();

        for (Integer appId:appIds) {
            // Any id above the T_FREE value counts as a purchase, while T_FREE itself and smaller
            // ids do not.
            if(appId > EUserAppIndex.T_FREE.getValue())
            {
                isAnyPurchased = true;
                break;
            }
        }
        return isAnyPurchased;
    }

    /**
     * Matches against an EInAppType value while the fallback id comes from EUserAppIndex, and
     * returns true only if that exact number is in the list.
     */
    public boolean isAppIdPurchased(EInAppType eType)
    {
        isAppIdPurchased = false;

        List<Integer> appIds = getPurchasedIds();

        for (Integer appId:appIds) {
            // The Integer is unboxed for ==, so the values compare numerically rather than by
            // reference.
            if(appId == eType.getValue())
            {
                isAppIdPurchased = true;
                break;
            }
        }

        return isAppIdPurchased;
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public String geteMail() {
        return eMail;
    }

    public void seteMail(String eMail) {
        this.eMail = eMail;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isApprove() {
        return isApprove;
    }

    public void setApprove(boolean approve) {
        isApprove = approve;
    }

    public String getUserAppName() {
        return userAppName;
    }

    public void setUserAppName(String userAppName) {
        this.userAppName = userAppName;
    }

    public String getSecurityCode() {
        return securityCode;
    }

    public void setSecurityCode(String securityCode) {
        this.securityCode = securityCode;
    }

    public boolean isEnd() {
        return isEnd;
    }

    public void setEnd(boolean end) {
        isEnd = end;
    }

    public String getPurchaseStartDate() {
        return purchaseStartDate;
    }

    public void setPurchaseStartDate(String purchaseStartDate) {
        this.purchaseStartDate = purchaseStartDate;
    }

    public String getPurchaseEndDate() {
        return purchaseEndDate;
    }

    public void setPurchaseEndDate(String purchaseEndDate) {
        this.purchaseEndDate = purchaseEndDate;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean login) {
        isLogin = login;
    }

    /**
     * Sets every field except password, isAnyPurchased and isAppIdPurchased, and the last two are
     * recomputed by their methods anyway.
     */
    public UserDto(int id, String name, String surname, String eMail, boolean isApprove, String userAppName, String securityCode, boolean isEnd, String purchaseStartDate, String purchaseEndDate, String userAppIds, boolean isLogin, String message, String imgUrl, boolean isBanned, boolean purchaseFromInApp, String purchaseTime) {
        this.id = id;
        this.name = name;
        this.surname = surname;
        this.eMail = eMail;
        this.isApprove = isApprove;
        this.userAppName = userAppName;
        this.securityCode = securityCode;
        this.isEnd = isEnd;
        this.purchaseStartDate = purchaseStartDate;
        this.purchaseEndDate = purchaseEndDate;
        this.userAppIds = userAppIds;
        this.isLogin = isLogin;
        this.message = message;
        this.imgUrl = imgUrl;
        this.isBanned = isBanned;
        this.purchaseFromInApp = purchaseFromInApp;
        this.purchaseTime = purchaseTime;
    }
}
