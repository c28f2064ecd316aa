/*
 * Plain holder for a proof entry's title, path and web URL. The constructor sets all three fields,
 * and each has a getter and setter for later reads or changes.
 */
package com.renvonia.winwinbettingtips.data;

public class ProofDto {

    private String Title;
    private String Path;
    private String UserAppWebUrl;

    public String getUserAppWebUrl() {
        return UserAppWebUrl;
    }

    public void setUserAppWebUrl(String userAppWebUrl) {
        UserAppWebUrl = userAppWebUrl;
    }

    public String getPath() {
        return Path;
    }

    public void setPath(String path) {
        Path = path;
    }


    public ProofDto(String title, String path, String userAppWebUrl) {
        Title = title;
        Path = path;
        UserAppWebUrl = userAppWebUrl;
    }



    public String getTitle() {
        return Title;
    }


    public void setTitle(String title) {
        Title = title;
    }
}
