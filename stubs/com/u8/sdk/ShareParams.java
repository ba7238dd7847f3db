package com.u8.sdk;

/** Stand-in for the channel SDK's share parameters: what the game sets, and the title it answers with. */
public class ShareParams {

    private String title;
    private String content;
    private String imgUrl;
    private String titleUrl;
    private String sourceName;
    private String sourceUrl;
    private String url;
    private boolean dialogMode;
    private int notifyIcon;
    private String notifyIconText;
    private String comment;

    public void setTitle(String title) { this.title = title; }
    public void setContent(String content) { this.content = content; }
    public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }
    public void setTitleUrl(String titleUrl) { this.titleUrl = titleUrl; }
    public void setSourceName(String sourceName) { this.sourceName = sourceName; }
    public void setSourceUrl(String sourceUrl) { this.sourceUrl = sourceUrl; }
    public void setUrl(String url) { this.url = url; }
    public void setDialogMode(boolean dialogMode) { this.dialogMode = dialogMode; }
    public void setNotifyIcon(int notifyIcon) { this.notifyIcon = notifyIcon; }
    public void setNotifyIconText(String notifyIconText) { this.notifyIconText = notifyIconText; }
    public void setComment(String comment) { this.comment = comment; }

    /**
     * Only the title can be read back in this stub, unlike the channel SDK's ShareParams, which
     * has a getter for each field it sets.
     */
    public String getTitle() { return title; }
}
