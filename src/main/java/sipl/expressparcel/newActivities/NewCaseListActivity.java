/*
 * The employee's case list: three tabs, Pending, Delivered and Undelivered, each showing its
 * fragment in the frame below them. Pending opens first. The fragments read everything they need
 * from the local database themselves. Started from NewOptionsActivity, EntryForm and
 * TarckingActivity; back (and the action bar's up button) returns to NewOptionsActivity.
 */
package sipl.expressparcel.newActivities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.sipl.expressparcel.R;

import sipl.expressparcel.databseOperation.DataBaseHandlerSelect;
import sipl.expressparcel.fragments.DeliveredFragment;
import sipl.expressparcel.fragments.PendingFragment;
import sipl.expressparcel.fragments.UnDeliveredFragment;

public class NewCaseListActivity extends AppCompatActivity implements View.OnClickListener {

    TextView tabPending, tabDelivered, tabUndelivered;
    DataBaseHandlerSelect dbSel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_case_list);

        dbSel = new DataBaseHandlerSelect(this);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Case List");
            getSupportActionBar().setSubtitle(dbSel.GetUserName() + " / " + dbSel.GetEcode());
        }

        getControls();

        // On a re-creation the fragment manager restores the shown fragment by itself.
        if (savedInstanceState == null) {
            showTab(tabPending, new PendingFragment());
        }
    }

    public void getControls() {

        tabPending = (TextView) findViewById(R.id.tabPending);
        tabDelivered = (TextView) findViewById(R.id.tabDelivered);
        tabUndelivered = (TextView) findViewById(R.id.tabUndelivered);

        tabPending.setOnClickListener(this);
        tabDelivered.setOnClickListener(this);
        tabUndelivered.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.tabPending:
                showTab(tabPending, new PendingFragment());
                break;

            case R.id.tabDelivered:
                showTab(tabDelivered, new DeliveredFragment());
                break;

            case R.id.tabUndelivered:
                showTab(tabUndelivered, new UnDeliveredFragment());
                break;

            default:
                break;
        }
    }

    /**
     * Puts the fragment in the frame in place of the one shown and marks its tab as the selected
     * one; each tap builds a fresh fragment, so the tab reloads its rows.
     */
    private void showTab(TextView tab, Fragment fragment) {
        tabPending.setBackgroundColor(Color.parseColor("#E8EAF6"));
        tabDelivered.setBackgroundColor(Color.parseColor("#E8EAF6"));
        tabUndelivered.setBackgroundColor(Color.parseColor("#E8EAF6"));
        tab.setBackgroundColor(Color.parseColor("#9FA8DA"));

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frameCaseList, fragment)
                .commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(NewCaseListActivity.this, NewOptionsActivity.class);
        startActivity(intent);
        finish();
    }
}
