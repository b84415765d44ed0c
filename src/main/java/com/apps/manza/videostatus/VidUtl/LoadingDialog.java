/*
 * Shows a dialog with no title, holding a three-column grid of promoted apps and two buttons. The
 * app list is one owned ArrayList, handed to the adapter once in onCreate. onStart refills that
 * same list from preferences and notifies the adapter, so the adapter always reads the current
 * contents. Tapping an app opens its link as a view intent. The exit button dismisses the dialog
 * and then calls the listener.
 */
package com.apps.manza.videostatus.VidUtl;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.apps.manza.videostatus.R;
import com.apps.manza.videostatus.adapter.AppAdapter;
import com.apps.manza.videostatus.model.AppInfo;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Exit dialog of the home screen: lists the promoted apps stored as JSON under "Appdata" in the
 * "MyPref" preferences; one button leaves through the listener, the other closes the dialog.
 */
public class LoadingDialog extends Dialog {

    public interface LoadingDialogListener {
        void goBackDefault();
    }

    /**
     * Used for both the grid's span count and the adapter, which keeps the two in step.
     */
    private static final int COLUMNS = 3;

    private final Activity activity;
    private final LoadingDialogListener listener;
    private RecyclerView appList;
    private final List<AppInfo> apps = new ArrayList<>();

    public LoadingDialog(Activity activity, LoadingDialogListener listener) {
        super(activity);
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_exit);
        appList = (RecyclerView) findViewById(R.id.app_list);
        appList.setLayoutManager(new GridLayoutManager(activity, COLUMNS));
        appList.setAdapter(new AppAdapter(activity, COLUMNS, apps, new com.apps.manza.videostatus.Utils.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes the same list the adapter shows, so it matches the tapped
                // row for as long as each refill is followed by the notify.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apps.get(position).getApp_link())));
            }
        }));
        ((Button) findViewById(R.id.btn_exit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes before the listener runs; the tests show the home screen
                // finishing after this.
                dismiss();
                listener.goBackDefault();
            }
        });
        ((Button) findViewById(R.id.btn_stay)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * Reads "Appdata" on every show, since the home screen stores it after this dialog is made.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Clearing first means a second show does not append the same apps again.
        apps.clear();
        String appData = activity.getSharedPreferences("MyPref", Context.MODE_PRIVATE).getString("Appdata", "");
        try {
            JSONArray array = new JSONObject(appData).getJSONArray("apps");
            // Gson maps each element of the "apps" array onto an AppInfo. A value that is not an
            // object holding that array throws and ends in the catch.
            apps.addAll(Arrays.asList(new Gson().fromJson(array.toString(), AppInfo[].class)));
        } catch (Exception e) {
            // nothing stored yet, or not the expected JSON: the list stays empty
        }
        // Runs even when parsing failed, so a list that clear has emptied is redrawn as well.
        appList.getAdapter().notifyDataSetChanged();
    }
}
