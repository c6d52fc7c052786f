/*
 * Loads the contacts for the picker off the main thread and hands them to SelectContactsActivity.
 * doInBackground starts from the cached recent contacts and appends device contacts that have no
 * match among them. It then fills each entry's pinyin and index letter, sorts the list and builds
 * a letter-to-row map. onPostExecute runs on the main thread and either installs an adapter built
 * from that list and map, or shows the empty view.
 */
package com.torvonix.android.zdcalendar;

import android.os.AsyncTask;
import android.view.View;

import com.torvonix.android.common.pinyin.PinyinIndex;
import com.torvonix.android.zdcalendar.service.RelationshipService;
import com.torvonix.android.zdcalendar.util.ContactsUtils;
import com.torvonix.android.zdcalendar.util.ContactsUtils.BasicInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class ContactsLoadTask extends AsyncTask<Object, Object, Object> {

    final SelectContactsActivity activity;
    /**
     * Maps each index letter to the row of its first contact. It is written in doInBackground and
     * read in onPostExecute, and it stays null when the merged list is empty; onPostExecute
     * returns early in that case.
     */
    private Map<String, Integer> letterIndex;

    ContactsLoadTask(SelectContactsActivity activity) {
        this.activity = activity;
    }

    /**
     * Expects infos to be sorted so that equal letters are adjacent, and "*" always maps to row 0.
     * For example, letters A, A, B give A→0 and B→2. Starting str at " " records the first
     * contact's letter. If a letter reappears after a different one, the later start overwrites
     * the earlier one.
     */
    private static Map<String, Integer> buildLetterIndex(List<BasicInfo> infos) {
        Map<String, Integer> letters = new HashMap<String, Integer>();
        letters.put("*", 0);

        BasicInfo info;
        String str = " ";
        int index = 0;
        for (int i = 0, len = infos.size(); i < len; i++) {
            info = infos.get(i);
            String letter = info.letter;
            if (!str.equals(letter)) {
                letters.put(letter, index);
            }
            index++;
            str = letter;
        }
        return  letters;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        List<BasicInfo> infoList = ContactsUtils.getContacts(activity.getApplicationContext());
        List<BasicInfo> recentContactInfos = RelationshipService.loadCache(activity.getApplicationContext(), "rc");
        // The copy starts with the recent contacts, and a device contact is appended only when
        // containsMatch finds no counterpart among them. A contact present in both lists is
        // therefore kept once, as its cached entry.
        List<BasicInfo> merge = new ArrayList<BasicInfo>(recentContactInfos);
        if (!infoList.isEmpty()) {
            for (BasicInfo bi : infoList) {
                if (!RelationshipService.containsMatch(recentContactInfos, bi)) {
                    merge.add(bi);
                }
            }
        }

        if (!merge.isEmpty()) {

            // 设置字母、拼音
            Pattern pattern = Pattern.compile("[a-zA-Z]");
            PinyinIndex pinyinUtils = PinyinIndex.getInstance();
            StringBuffer pinyinBuffer;
            for (BasicInfo info: merge) {
                pinyinBuffer = new StringBuffer();
                // Concatenates the pinyin of every lookup entry for the name. An empty lookup
                // leaves info.pinyin empty and info.letter unchanged.
                for (PinyinIndex.Entry pinyinInfo : pinyinUtils.lookup(info.name)) {
                    pinyinBuffer.append(pinyinInfo.pinyin);
                }
                info.pinyin = pinyinBuffer.toString();

                // The letter is replaced only when the first pinyin character is an ASCII letter,
                // and it is uppercased: pinyin "zhang" gives "Z". Any other first character keeps
                // the letter the entry already had.
                if (pinyinBuffer.length() > 0) {
                    final String str = pinyinBuffer.substring(0, 1);
                    final Matcher m = pattern.matcher(str);
                    if (m.matches()) {
                        info.letter = str.toUpperCase();
                    }

                }
            }

            // The sort must come before buildLetterIndex, which relies on equal letters being
            // adjacent. The order itself comes from BasicInfo's compareTo.
            Collections.sort(merge);
            letterIndex = buildLetterIndex(merge);
        }
        return merge;
    }

    @Override
    protected final void onPostExecute(Object result) {
        List<BasicInfo> infoList = (List<BasicInfo>) result;

        activity.loadingLayout.setVisibility(View.GONE);

        // An empty list shows the empty view and leaves the list without an adapter, an item
        // listener or a letter listener.
        if (infoList == null || infoList.isEmpty()) {
            activity.findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
            return;
        }

        activity.adapter = new SelectContactsActivity.ContactsAdapter(activity, infoList, letterIndex);
        activity.listView.setAdapter(activity.adapter);
        // The item listener receives this task so that it can reach the activity for setResult and
        // finish.
        final ContactPickItemListener listener = new ContactPickItemListener(this);
        activity.listView.setOnItemClickListener(listener);
        activity.letterView.setOnLetterChangedListener(activity.letterTouchListener);
    }
}
