/*
 * Static accessors over two private preference files: "LoginCredentials" holds login state and
 * "Option" holds the login type. Each string getter returns an empty string when its key is
 * absent. The existence check looks only for the "Initialized" key. removeSharedPreference clears
 * only "LoginCredentials", and nothing here writes values.
 */
package sipl.expressparcel.SharedPreferenceManager;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceManager {

    /**
     * The constructor ignores its context, because every method is static.
     */
    public SharedPreferenceManager(Context context) {

    }

    //Gets SharedPreference Existence
    public static boolean getSharedPreferenceExistence(Context pContext) {
        SharedPreferences preferences = pContext.getSharedPreferences("LoginCredentials", Context.MODE_PRIVATE);
        // Only the presence of the key matters; its stored value is never read.
        if(preferences.contains("Initialized")) {
            return true;
        } else {
            return false;
        }
    }

    //Gets ShowWayBill value
    public static String getShowWayBill(Context pContext) {
        SharedPreferences preferences = pContext.getSharedPreferences("LoginCredentials", Context.MODE_PRIVATE);
        return preferences.getString("ShowWayBill", "");
    }

    //Gets SharedPreference Values
    public static String LoginType(Context pContext) {
        // This reads the "Option" file, which removeSharedPreference does not clear, so the login
        // type survives that call.
        SharedPreferences preferences = pContext.getSharedPreferences("Option", Context.MODE_PRIVATE);
        return preferences.getString("LoginType", "");
    }

    //Gets SharedPreference values
    public static String getResult(Context pContext) {
        SharedPreferences preferences = pContext.getSharedPreferences("LoginCredentials", Context.MODE_PRIVATE);
        return preferences.getString("Results", "");
    }

    //Gets SharedPreference Values
    public static String LoginOptions(Context pContext) {
        SharedPreferences preferences = pContext.getSharedPreferences("LoginCredentials", Context.MODE_PRIVATE);
        return preferences.getString("LoginOption", "");
    }

    public static String getUserCode(Context pContext) {
        SharedPreferences preferences = pContext.getSharedPreferences("LoginCredentials", Context.MODE_PRIVATE);
        // The user code is stored under the "UserID" key.
        return preferences.getString("UserID", "");
    }

    //Removes SharedPreference
    public static void removeSharedPreference(Context pContext) {
        SharedPreferences preferences = pContext.getSharedPreferences("LoginCredentials", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.clear();
        // commit writes synchronously, so later reads see the emptied file. Because "Initialized"
        // is cleared too, getSharedPreferenceExistence then returns false.
        edit.commit();
    }

}
