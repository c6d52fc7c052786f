/*
 * Holds the metadata of one attachment (size, link and thumbnail addresses, title, a numeric type
 * and a position), filled in through setters; toString is the only way its values are read back
 * here.
 */
package com.torvonix.android.zdclock.model;

public final class Attachment {
    // 附件大小
    private long size;
    // 附件地址
    private String linkUrl;
    // 缩略图
    private String thumbUrl;
    // 标题
    private String title;
    private int type;
    
    @SuppressWarnings("unused")
    private long position;

    public final void setPosition(long position) {
        this.position = position;
    }

    public final void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public final void setSize(long size) {
        this.size = size;
    }

    public final void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setType(int type) {
        this.type = type;
    }
    
    @Override
    public final String toString() {
        // Builds a comma-separated key=value line of size, link, thumbnail and title; type and
        // position are left out, and null strings print as "null".
        StringBuilder sb = new StringBuilder();
        sb.append("size=").append(size)
        .append(",linkUrl=").append(linkUrl)
        .append(",thumbUrl=").append(thumbUrl)
        .append(",title=").append(title);
        return sb.toString();
    }
}
