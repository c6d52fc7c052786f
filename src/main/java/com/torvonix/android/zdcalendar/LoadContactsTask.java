/*
 * Loads contacts off the main thread and fills the contact picker. doInBackground merges manually
 * entered relationships with phone contacts, derives each entry's pinyin and upper-case initial,
 * sorts, and builds the letter-to-first-row sectionIndex; onPostExecute hides the loading view and
 * either shows the empty view or installs a ContactAdapter, the item click listener and the
 * side-bar letter listener.
 */
package com.torvonix.android.zdcalendar;

import android.os.AsyncTask;
import android.view.View;

import com.torvonix.android.common.pinyin.PinyinConverter;
import com.torvonix.android.common.pinyin.PinyinToken;
import com.torvonix.android.zdcalendar.service.RelationshipService;
import com.torvonix.android.zdcalendar.util.ContactsUtils;
import com.torvonix.android.zdcalendar.util.ContactsUtils.BasicInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

final class LoadContactsTask extends AsyncTask<Object, Void, Object> {

    final SelectContactsActivity activity;

    private Map<String, Integer> sectionIndex;

    LoadContactsTask(SelectContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        List<BasicInfo> contactsList = ContactsUtils.loadContacts(activity.getApplicationContext());

        // 获取手动输入的人员信息
        List<BasicInfo> relaList = RelationshipService.getRelationships(activity.getApplicationContext(), "rc");

        // Relationships come first, and a phone contact is added only if containsContact finds no
        // match among them, so a duplicate keeps the manual entry.
        List<BasicInfo> allList = new ArrayList<BasicInfo>(relaList);
        if (!contactsList.isEmpty()) {
            for (BasicInfo bi : contactsList) {
                if (!RelationshipService.containsContact(relaList, bi)) {
                    // 不是已经存在手动输入列表中的用户才加入
                    allList.add(bi);
                }
            }
        }

        if (!allList.isEmpty()) {
            Pattern pattern = Pattern.compile("[a-zA-Z]");
            PinyinConverter chineseToPinyin = PinyinConverter.getInstance();
            List<PinyinToken> pinYinStringList;
            StringBuffer pinYin;
            String key;

            for (BasicInfo bi : allList) {
                pinYinStringList = chineseToPinyin.convert(bi.name);
                pinYin = new StringBuffer();
                for (PinyinToken output : pinYinStringList) {
                    pinYin.append(output.pinyin);
                }
                bi.pinyin = pinYin.toString();
                if (pinYin.length() > 0) {
                    key = pinYin.substring(0, 1);
                    // Only an ASCII letter becomes the section key; a name whose pinyin starts
                    // with a digit or other symbol keeps whatever letter it already had.
                    if (pattern.matcher(key).matches()) {
                        bi.letter = key.toUpperCase();
                    }
                }
            }

            // Sorting must precede buildSectionIndex, which treats entries sharing a letter as
            // adjacent.
            Collections.sort(allList);
            sectionIndex = buildSectionIndex(allList);
        }

        return allList;
    }

    @Override
    protected final void onPostExecute(Object result) {
        List<BasicInfo> allList = (List<BasicInfo>) result;
        activity.loadingView.setVisibility(View.GONE);
        // An empty list leaves sectionIndex unset; this branch builds no adapter, so it is never
        // read.
        if (allList == null || allList.isEmpty()) {
            activity.findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
        } else {
            activity.contactAdapter = new ContactAdapter(activity, allList, sectionIndex);
            activity.listView.setAdapter(activity.contactAdapter);

            ContactItemClickListener itemClickListener = new ContactItemClickListener(this);
            activity.listView.setOnItemClickListener(itemClickListener);

            activity.sideBar.setOnLetterSelectedListener(activity.letterListener);
        }
    }

    private static Map<String, Integer> buildSectionIndex(List<BasicInfo> contacts) {
        Map<String, Integer> sectionMap = new HashMap<String, Integer>();
        // The "*" key maps to row 0 regardless of which letters are present.
        sectionMap.put("*", 0);

        String prevLetter = " ";
        String curLetter;
        // A new entry is recorded at each change of letter, e.g. letters A, A, B, C, C give {*:0,
        // A:0, B:2, C:3}; a letter that reappears in a later run is overwritten with that run's
        // start.
        for (int i = 0, length = contacts.size(); i < length; i++) {
            curLetter = contacts.get(i).letter;
            if (!prevLetter.equals(curLetter)) {
                sectionMap.put(curLetter, i);
            }
            prevLetter = curLetter;
        }

        return sectionMap;
    }
}
