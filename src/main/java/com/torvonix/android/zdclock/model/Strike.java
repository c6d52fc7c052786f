package com.torvonix.android.zdclock.model;

import android.content.Context;

import com.torvonix.android.zdclock.logic.AppConstants;

import java.io.Serializable;

/**
 * Strike模型。<br>
 * 类型(type)：0=内置默认，1=apk，2=目录
 */
public final class Strike implements Serializable {
    private String name;
    private long createTime;
    private int apiVersion;
    private int pkgVersion;
    private String author;
    private String path;
    private String preview;
    private long size;
    private String detail;
    private String downloadUrl;
    private long updateTime;
    private String thumbUrl;
    private String summary;
    // 程序内置
    private boolean builtin;
    // 0=内置默认，1=apk，2=目录
    private int type;
    private String guid;
    private String extra;
    private String notes;
    private String sourceUrl;

    public Strike() {
    }

    /**
     * Sets type 1 directly, so equality for such an entry rests on the given path.
     */
    public Strike(String name, String path, String downloadUrl) {
        this.name = name;
        this.path = path;
        this.downloadUrl = downloadUrl;
        type = 1;
    }

    /**
     * Reads the name and author from the app's string resources through the context, stamps the
     * current time as the creation time and fixes the path, guid and builtin flag, so every
     * default entry compares equal to any other type 0 entry.
     */
    public static Strike createDefault(Context context) {
        Strike strike = new Strike();
        strike.setName(context.getString(AppConstants.StringRes.default_strike_name));
        strike.setCreateTime(System.currentTimeMillis());
        strike.setAuthor(context.getString(AppConstants.StringRes.default_strike_author));
        // parse recognises only the apk and dir prefixes, so passing this path back to parse
        // yields an entry with type 0 and a null path.
        strike.setPath("zdclock://strike/def/");
        strike.setType(0);
        strike.setGuid("79db82a3-b36f-11e1-8cf3-3c0754212410");
        strike.setBuiltin(true);
        return strike;
    }

    /**
     * 解析Path生成一个对象。<br>
     * zdclock://strike/apk/{path}  类型1<br>
     * zdclock://strike/dir/{path}  类型2
     */
    public static Strike parse(String strikePath) {
        Strike strike = null;
        // A null argument returns null; every other string returns a new entry, and one matching
        // neither prefix keeps the defaults of type 0 and a null path.
        if (strikePath != null) {
            strike = new Strike();
            if (strikePath.startsWith("zdclock://strike/apk/")) {
                strike.setPath(strikePath.substring(21));
                strike.setType(1);
            } else if (strikePath.startsWith("zdclock://strike/dir/")) {
                strike.setPath(strikePath.substring(21));
                strike.setType(2);
            }
        }
        return strike;
    }

    public final String getPath() {
        return path;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public final void setPath(String path) {
        this.path = path;
    }

    public final void setBuiltin(boolean builtin) {
        this.builtin = builtin;
    }

    public final String getName() {
        return name;
    }

    public final void setApiVersion(int apiVersion) {
        this.apiVersion = apiVersion;
    }

    public final void setSize(long size) {
        this.size = size;
    }

    public final void setName(String name) {
        this.name = name;
    }
    
    public final int getType() {
        return type;
    }

    public final void setPkgVersion(int pkgVersion) {
        this.pkgVersion = pkgVersion;
    }

    public final void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public final void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public final String getDownloadUrl() {
        return downloadUrl;
    }

    public final void setAuthor(String author) {
        this.author = author;
    }

    public final String getAuthor() {
        return author;
    }

    public final void setPreview(String preview) {
        this.preview = preview;
    }
    
    @Override
    public final boolean equals(Object o) {
        boolean result = false;
        // Entries of different types are never equal. Within type 1 the paths are compared and
        // within type 2 the guids, and a null path or guid on this side gives false; any two type
        // 0 entries are equal, and any other type value gives false.
        if(o != null && o instanceof Strike) {
            Strike src = (Strike)o;
            if(this.type == src.type) {
                if(this.type == 1) {
                    if(path != null) {
                        result = path.equals(src.path);
                    }
                } else if(this.type == 2) {
                    if(guid != null) {
                        result = guid.equals(src.guid);
                    }
                } else if(this.type == 0) {
                    result = true;
                }
            }
        }
        return result;
    }

    @Override
    public final int hashCode() {
        // Follows equals: type 1 hashes the path and type 2 the guid, using 1 or 2 when that field
        // is null, and every other type hashes to its own number, so all type 0 entries share hash
        // 0.
        if (type == 1) {
            return path != null ? path.hashCode() : 1;
        } else if (type == 2) {
            return guid != null ? guid.hashCode() : 2;
        }
        return type;
    }

    public final void setSummary(String summary) {
        this.summary = summary;
    }

    public final boolean isBuiltin() {
        return builtin;
    }

    public final void setExtra(String extra) {
        this.extra = extra;
    }

    public final String getPreview() {
        return preview;
    }

    public final String getThumbUrl() {
        return thumbUrl;
    }

    public final void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public final void setDetail(String detail) {
        this.detail = detail;
    }

    public final String getSummary() {
        return summary;
    }

    public final void setNotes(String notes) {
        this.notes = notes;
    }

    public final long getCreateTime() {
        return createTime;
    }

    public final void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public final long getSize() {
        return size;
    }

    public final void setGuid(String guid) {
        this.guid = guid;
    }

    public final String getExtra() {
        return extra;
    }

    public final long getUpdateTime() {
        return updateTime;
    }

    public final int getApiVersion() {
        return apiVersion;
    }

    public final int getPkgVersion() {
        return pkgVersion;
    }

    public final String getDetail() {
        return detail;
    }

    public final String getNotes() {
        return notes;
    }

    public final String getSourceUrl() {
        return sourceUrl;
    }

    public final String getGuid() {
        return guid;
    }

    @Override
    public final String toString() {
        // Lists name, path, author, detail, both versions, download URL, creation time and size;
        // type, guid and the remaining fields are left out.
        StringBuilder sb = new StringBuilder();
        sb.append("name=").append(name)
        .append(",path=").append(path)
        .append(",author=").append(author)
        .append(",detail=").append(detail)
        .append(",apiVer=").append(apiVersion)
        .append(",pkgVer=").append(pkgVersion)
        .append(",downloadUrl=").append(downloadUrl)
        .append(",createTime=").append(createTime)
        .append(",size=").append(size);
        return sb.toString();
    }
}
