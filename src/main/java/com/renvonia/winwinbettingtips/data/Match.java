/*
 * Holds the data for one tip row, plus a flag drawable id that is worked out once, at
 * construction. Both constructors copy their arguments into fields. They then build a name from
 * flagNo as "f" followed by at least three zero-padded digits, and look up a drawable with that
 * name in the app package. MatchDate and Clock are set by no constructor, only by their setters,
 * so they stay null until then. The shown adapters read the getters to fill their list rows.
 */
package com.renvonia.winwinbettingtips.data;

import android.content.Context;

import java.util.Date;

public class Match {


    private int Id;
    /**
     * Compared with EUserAppIndex values by MatchAdapterHistory to pick the per-row badge image.
     */
    private int GroupIndex;
    private int UserAppId;
    private String SecurityCode;
    private String FlagUrl;
    private int FlagNo;
    private String LigNameTR;
    private String LigNameEN;
    private String TeamName;
    private String MatchCode;
    private Date MatchDate;
    private String MatchResult;
    private String Hour;
    private String Rate;
    private String Score;
    /**
     * Three-state: the adapters show a pending icon for null, a win icon for true, and a faded
     * lost icon for false.
     */
    private Boolean TheBet;
    private String TheBetClass;
    private String DayName;
    private String Clock;
    /**
     * Drawable id from Resources.getIdentifier, which returns 0 when no drawable has the built
     * name.
     */
    private int ResId;


    public int getGroupIndex() {
        return GroupIndex;
    }

    public void setGroupIndex(int groupIndex) {
        GroupIndex = groupIndex;
    }


    /**
     * Left false by the first constructor. MatchAdapter hides rate and result for a true value
     * unless a purchase or a session reward overrides it.
     */
    private boolean IsRewarded;


    public boolean isRewarded() {
        return IsRewarded;
    }

    public void setRewarded(boolean rewarded) {
        IsRewarded = rewarded;
    }

    /**
     * Takes no isRewarded argument, so IsRewarded keeps its default of false.
     */
    public Match(Context context, int id, int groupIndex, int userAppId, String securityCode, String flagUrl, int flagNo, String ligNameTR, String ligNameEN, String teamName, String matchCode, String matchResult, String hour, String rate, String score, Boolean theBet, String theBetClass, String dayName) {
        Id = id;
        GroupIndex = groupIndex;
        UserAppId = userAppId;
        SecurityCode = securityCode;
        FlagUrl = flagUrl;
        FlagNo = flagNo;
        LigNameTR = ligNameTR;
        LigNameEN = ligNameEN;
        TeamName = teamName;
        MatchCode = matchCode;
        MatchResult = matchResult;
        Hour = hour;
        Rate = rate;
        Score = score;
        TheBet = theBet;
        TheBetClass = theBetClass;
        DayName = dayName;
        // %03d sets a minimum width, not a maximum: flagNo 7 gives "f007", 123 gives "f123", and
        // 1234 gives "f1234".
        String fName = String.format("f%03d", flagNo);
        // The application context's resources and package name are used for the lookup, so the
        // result does not depend on which Activity context is passed.
        this.ResId = context.getApplicationContext().getResources().getIdentifier(fName,
                "drawable", context.getApplicationContext().getPackageName());
    }

    /**
     * Same as the first constructor except that IsRewarded is taken from the caller.
     */
    public Match(Context context, int id, int groupIndex, int userAppId, String securityCode, String flagUrl, int flagNo, String ligNameTR, String ligNameEN, String teamName, String matchCode, String matchResult, String hour, String rate, String score, Boolean theBet, String theBetClass, String dayName, boolean isRewarded) {
        Id = id;
        GroupIndex = groupIndex;
        UserAppId = userAppId;
        SecurityCode = securityCode;
        FlagUrl = flagUrl;
        FlagNo = flagNo;
        LigNameTR = ligNameTR;
        LigNameEN = ligNameEN;
        TeamName = teamName;
        MatchCode = matchCode;
        MatchResult = matchResult;
        Hour = hour;
        Rate = rate;
        Score = score;
        TheBet = theBet;
        TheBetClass = theBetClass;
        DayName = dayName;
        IsRewarded = isRewarded;
        // Same name rule and lookup as the first constructor; any change to the naming must be
        // made in both.
        String fName = String.format("f%03d", flagNo);
        this.ResId = context.getApplicationContext().getResources().getIdentifier(fName,
                "drawable", context.getApplicationContext().getPackageName());
    }


    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public int getUserAppId() {
        return UserAppId;
    }

    public void setUserAppId(int userAppId) {
        UserAppId = userAppId;
    }

    public String getSecurityCode() {
        return SecurityCode;
    }

    public void setSecurityCode(String securityCode) {
        SecurityCode = securityCode;
    }

    public int getFlagNo() {
        return FlagNo;
    }

    /**
     * ResId is not recomputed here, so the row keeps the flag found at construction unless
     * setResId is also called.
     */
    public void setFlagNo(int flagNo) {
        FlagNo = flagNo;
    }

    public String getFlagUrl() {
        return FlagUrl;
    }

    public void setFlagUrl(String flagUrl) {
        FlagUrl = flagUrl;
    }

    public String getLigNameTR() {
        return LigNameTR;
    }

    public void setLigNameTR(String ligNameTR) {
        LigNameTR = ligNameTR;
    }

    public String getLigNameEN() {
        return LigNameEN;
    }

    public void setLigNameEN(String ligNameEN) {
        LigNameEN = ligNameEN;
    }

    public String getTeamName() {
        return TeamName;
    }

    public void setTeamName(String teamName) {
        TeamName = teamName;
    }

    public String getMatchCode() {
        return MatchCode;
    }

    public void setMatchCode(String matchCode) {
        MatchCode = matchCode;
    }

    public Date getMatchDate() {
        return MatchDate;
    }

    public void setMatchDate(Date matchDate) {
        MatchDate = matchDate;
    }

    public String getMatchResult() {
        return MatchResult;
    }

    public void setMatchResult(String matchResult) {
        MatchResult = matchResult;
    }

    public String getHour() {
        return Hour;
    }

    public void setHour(String hour) {
        Hour = hour;
    }

    public String getRate() {
        return Rate;
    }

    public void setRate(String rate) {
        Rate = rate;
    }

    public String getScore() {
        return Score;
    }

    public void setScore(String score) {
        Score = score;
    }

    public Boolean getTheBet() {
        return TheBet;
    }

    public void setTheBet(Boolean theBet) {
        TheBet = theBet;
    }

    public String getTheBetClass() {
        return TheBetClass;
    }

    public void setTheBetClass(String theBetClass) {
        TheBetClass = theBetClass;
    }

    public int getResId() {
        return ResId;
    }

    /**
     * Replaces the looked-up id outright; nothing checks that it points to a drawable.
     */
    public void setResId(int resId) {
        ResId = resId;
    }

    public String getDayName() {
        return DayName;
    }

    public void setDayName(String dayName) {
        DayName = dayName;
    }

    public String getClock() {
        return Clock;
    }

    public void setClock(String clock) {
        Clock = clock;
    }
}
