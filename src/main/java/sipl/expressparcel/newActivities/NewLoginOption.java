/*
 * The screen shown after the splash when nobody is logged in, and after logout. Client login and
 * Employee login store the choice as "LoginOption" in the "LoginCredentials" preferences, which
 * NewMainActivity reads for its heading and sends with the login request, and then open
 * NewMainActivity. Track shipment opens TarckingActivity with fromPage "LoginType", whose back
 * returns here. Back on this screen leaves the app.
 */
package sipl.expressparcel.newActivities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.sipl.expressparcel.R;

import sipl.expressparcel.Client.TarckingActivity;

public class NewLoginOption extends AppCompatActivity implements View.OnClickListener {

    Button btnClientLogin, btnEmployeeLogin, btnTrackShipment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_login_option);
        getControls();
    }

    public void getControls() {

        btnClientLogin = (Button) findViewById(R.id.btnClientLogin);
        btnEmployeeLogin = (Button) findViewById(R.id.btnEmployeeLogin);
        btnTrackShipment = (Button) findViewById(R.id.btnTrackShipment);

        btnClientLogin.setOnClickListener(this);
        btnEmployeeLogin.setOnClickListener(this);
        btnTrackShipment.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.btnClientLogin:
                saveLoginOption("Client");
                startActivity(new Intent(NewLoginOption.this, NewMainActivity.class));
                finish();
                break;

            case R.id.btnEmployeeLogin:
                saveLoginOption("Employee");
                startActivity(new Intent(NewLoginOption.this, NewMainActivity.class));
                finish();
                break;

            case R.id.btnTrackShipment:
                Intent intGo = new Intent(NewLoginOption.this, TarckingActivity.class);
                // TarckingActivity's back opens this screen again for "LoginType".
                intGo.putExtra("fromPage", "LoginType");
                startActivity(intGo);
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Stores "Client" or "Employee" as "LoginOption", read back through
     * SharedPreferenceManager.LoginOptions.
     */
    private void saveLoginOption(String option) {
        SharedPreferences sp = getSharedPreferences("LoginCredentials", Activity.MODE_PRIVATE);
        SharedPreferences.Editor myEdit = sp.edit();
        myEdit.putString("LoginOption", option);
        myEdit.commit();
    }

    @Override
    public void onBackPressed() {
        finishAffinity();
    }
}
