/*
 * Plain holder for one notification's id, title and description. The constructor sets all three
 * fields, and each can be read or replaced through its getter and setter.
 */
package com.renvonia.winwinbettingtips.data;

public class NotifyList {

    private int Id;
    private String Title;
    private String Description;

    public NotifyList(int id, String title, String description) {
        Id = id;
        Title = title;
        Description = description;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }
}
