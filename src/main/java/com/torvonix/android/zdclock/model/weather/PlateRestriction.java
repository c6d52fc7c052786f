/*
 * Builds a display sentence from the comma-separated "info" value by joining its parts after a
 * fixed prefix. Both constructors set category 13. When "info" is absent, restrictionText stays
 * null.
 */
package com.torvonix.android.zdclock.model.weather;

import org.json.JSONException;
import org.json.JSONObject;

public final class PlateRestriction extends ModelBase {

    public String restrictionText;

    public PlateRestriction() {
        this.setCategory(13);
    }

    public PlateRestriction(JSONObject json) {
        super();
        this.setCategory(13);
        try {
            if (!json.isNull("info")) {
                String info = json.getString("info");
                String[] arrInfo = info.split(",");
                if (arrInfo != null) {
                    if (arrInfo.length == 1) {
                        restrictionText = "尾号限行" + "  " + arrInfo[0];
                    } else if (arrInfo.length == 2) {
                        restrictionText = "尾号限行" + "  " + arrInfo[0] + "和" + arrInfo[1];
                    } else {
                        // For three or more parts, a comma goes before every middle part and the
                        // connector before the last, so "1,2,3" becomes the prefix plus "  1,2和3".
                        // split drops trailing empty parts, so "5,0," counts as two parts.
                        restrictionText = "尾号限行" + "  ";
                        for (int i = 0; i < arrInfo.length; i++) {

                            if (i == arrInfo.length - 1 || i == 0) {

                            } else  {
                                restrictionText += ",";
                            }

                            if (i == arrInfo.length - 1 && i != 0) {
                                restrictionText += "和";
                            }

                            restrictionText += arrInfo[i];
                        }

                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
