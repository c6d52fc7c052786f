/*
 * Hosts the live fragment and decides which node it opens. onCreate uses a positive node_id extra
 * directly. Otherwise a nonzero pushId starts LiveDataLoadTask with the push manager, and failing
 * both, the node comes from the other intent extras. loadNodeInfo turns a page state into a node
 * id and name, and showFragment points the fragment at that node and sets up the title bar's back
 * icon.
 */
package com.torvonix.android.zdcalendar.live;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.splash.PushLiveManager;
import com.torvonix.android.zdclock.model.PageState;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveActivity extends FragmentActivity {

    LiveFragment liveFragment;

    int pushId;

    /**
     * Any exception here, such as a missing fragment or a failed cast, finishes the activity
     * instead of showing a half-built page.
     */
    private void showFragment(int nodeId, String name) {
        try {
            // liveFragment is only assigned here, and onActivityResult calls refresh on it, so
            // that path depends on showFragment having run.
            liveFragment = (LiveFragment)getSupportFragmentManager().findFragmentById(R.id.fragment_live);
            ((TextView)findViewById(R.id.title_left)).setText(name);
            liveFragment.selectPage(nodeId);
            View view = findViewById(R.id.title_icon_left);
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(new LiveCloseClickListener(this));

            getIntent().getBooleanExtra("extra_key_push_message_clicked", false);
        } catch (Exception e) {
            finish();
        }

    }

    /**
     * position must be a valid index into pageStates, or get throws. Page types other than 1 and 2
     * fall through with id 0 and an empty name.
     */
    public final void loadNodeInfo(List<PageState> pageStates, int position) {
        int nodeId = 0;
        String nodeName = "";
        PageState pageState = pageStates.get(position);
        switch (pageState.getPageType()) {
            case 1:
                try {
                    long currentId = pageState.getCurrentId();
                    // The narrowing cast keeps the low 32 bits, so ids above Integer.MAX_VALUE
                    // wrap around.
                    nodeId = (int)currentId;
                    // For type 1, the folders string is parsed as a JSON array, and the first
                    // object whose id equals the current id supplies the name. If none matches,
                    // the name stays empty.
                    JSONArray jSONArray = new JSONArray(pageState.getFolders());
                    for (int i = 0; i < jSONArray.length(); i ++) {
                        JSONObject jSONObject = jSONArray.getJSONObject(i);
                        if (jSONObject != null && jSONObject.getInt("") == nodeId) {
                            nodeName = jSONObject.getString("name");
                            break;
                        }
                    }
                } catch (JSONException e) {
                }
                break;

            // For type 2, the current node string is a single JSON object holding both the id and
            // the name.
            case 2:
                try {
                    String currentNodeStr = pageState.getCurrentNode();
                    JSONObject jSONObject = new JSONObject(currentNodeStr);
                    nodeId = jSONObject.getInt("");
                    nodeName = jSONObject.getString("name");

                } catch (JSONException e) {}
                break;
        }

        // This runs for every page type, including when parsing failed.
        showFragment(nodeId, nodeName);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK reloads the fragment; any other result just passes through to the
        // superclass.
        if (resultCode == RESULT_OK) {
            liveFragment.refresh();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("LiveActivity", "onCreate");
        setContentView(R.layout.liveactivity);
        pushId = getIntent().getIntExtra("pushId", 0);
        int nodeId = getIntent().getIntExtra("node_id", 0);
        // The checks run in priority order: a positive node id, then a nonzero push id, then the
        // plain extras.
        if (nodeId > 0) {
            showFragment(nodeId, getIntent().getStringExtra("node_name"));
        }
        else if (pushId != 0) {
            PushLiveManager liveManager = PushLiveManager.getInstance(this);
            LiveDataLoadTask liveDataLoadTask = new LiveDataLoadTask(this, liveManager);
            // This path returns without selecting a page, so nothing is shown here until the task
            // finishes.
            liveDataLoadTask.execute(new Void[0]);
            return;
        } else {
            showFragment(getIntent().getIntExtra("", 0), getIntent().getStringExtra("name"));
        }

    }
}
