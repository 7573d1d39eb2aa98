/*
 * Shows customer-service contact details: a phone number and two QQ numbers. They come from the
 * user-center screen as a Gson-serialized MKUsersResponse under the "usersResponse" extra. Tapping
 * any of the three fields copies its displayed text to the system clipboard and shows a
 * confirmation toast. The back control starts MKUserCenterActivity again and finishes this screen,
 * because the user center finishes itself when it opens this one.
 */
package com.mk.sdk.ui.activity.users;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mk.sdk.models.respone.MKUsersResponse;
import com.mk.sdk.ui.activity.MKBaseActivity;
import com.mk.sdk.utils.MKResourceHelper;
import com.mk.sdk.utils.ui.MKUIUtils;

public class MKServiceActivity extends MKBaseActivity {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and view ids are resolved by name at runtime through MKResourceHelper, so these
        // names must match the resources packaged with the host app.
        setContentView(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.LAYOUT, "mk_service_layout"));

        final TextView tvServicePhone = findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_sdk_servicephone_tv"));
        final TextView tvServiceQQ = findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_sdk_serviceqq_tv"));
        final TextView tvPlayerGroupQQ = findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_sdk_palyergroupqq_tv"));
        LinearLayout backBtn = findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_title_back_ly"));
        final String jsonString = getIntent().getStringExtra("usersResponse");

        // Gson returns null for a null or empty JSON string, so a missing extra skips the block
        // below and the three fields keep whatever text the layout gives them.
        MKUsersResponse usersResponse = new Gson().fromJson(jsonString, MKUsersResponse.class);
        if (usersResponse != null) {
            tvServicePhone.setText(usersResponse.getServiceMobile());
            tvPlayerGroupQQ.setText(usersResponse.getQQPlayerGroup());
            tvServiceQQ.setText(usersResponse.getQQServiceGroup());
        }
        tvServiceQQ.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the view's text at click time rather than a value from the response, so
                // the clipboard gets exactly what is on screen.
                cm.setText(tvServiceQQ.getText());
                MKUIUtils.showToast(MKServiceActivity.this,"复制成功");
            }
        });
        tvPlayerGroupQQ.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(tvPlayerGroupQQ.getText());
                MKUIUtils.showToast(MKServiceActivity.this,"复制成功");
            }
        });
        tvServicePhone.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(tvServicePhone.getText());
                MKUIUtils.showToast(MKServiceActivity.this,"复制成功");
            }
        });
        backBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The user center has to be started again here because it called finish() when it
                // opened this screen, and its onResume then fetches the account details afresh.
                Intent intent = new Intent(MKServiceActivity.this, MKUserCenterActivity.class);
                startActivity(intent);
                finish();
                MKUIUtils.backViewAnim(MKServiceActivity.this);
            }
        });

    }
}
