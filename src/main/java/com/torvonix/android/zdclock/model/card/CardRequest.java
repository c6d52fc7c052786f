/*
 * Carries card request parameters: keywords, node and parent ids, a uid, a tid and a show type.
 * getKeywordsJson wraps the keywords as {"keywords": [...]} via JsonUtils.toJsonArray. If put
 * throws JSONException, the trace is printed and an empty object is returned.
 */
package com.torvonix.android.zdclock.model.card;

import com.torvonix.common.screen.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CardRequest implements Serializable {

    private static final long serialVersionUID = 3434422295850815636L;
    private ArrayList<Object> keywords;

    public ArrayList<Object> getKeywords() {
        return keywords;
    }

    public JSONObject getKeywordsJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("keywords", JsonUtils.toJsonArray(keywords));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    public int getNodeId() {
        return nodeId;
    }

    public int getParentId() {
        return parentId;
    }

    public int getShow_type() {
        return show_type;
    }

    public int getTid() {
        return tid;
    }

    public String getUid() {
        return uid;
    }

    public void setKeywords(ArrayList<Object> keywords) {
        this.keywords = keywords;
    }

    public void setNodeId(int nodeId) {
        this.nodeId = nodeId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public void setShow_type(int show_type) {
        this.show_type = show_type;
    }

    public void setTid(int tid) {
        this.tid = tid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    private int nodeId;
    private int parentId;

    /**
     * Defaults to 2 until setShow_type is called; the other ints default to 0 and uid to null.
     */
    private int show_type = 2;
    private String uid;
    private int tid;
}
