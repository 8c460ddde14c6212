package sipl.expressparcel.helper;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.EditText;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Today's date and a date picker dialog, both written as day-month-year (dd-MMM-yyyy).
 */
public class CustomDatePicker {

    /**
     * Pattern letters for the month in the dates the picker writes: 3 gives the short name
     * ("Mar"), 4 the full name ("March"). Shared by every picker.
     */
    private static int monthLetters = 3;

    private Context context;

    /**
     * Only getDate and getCurrentDate may be used on a picker made without a context.
     */
    public CustomDatePicker() {

    }

    public CustomDatePicker(Context context) {
        this.context = context;
    }

    /**
     * From this call on, every picker writes the month with this many pattern letters.
     */
    public static void setFullMonthName(int letters) {
        monthLetters = letters;
    }

    /**
     * Today as dd-MMM-yyyy.
     */
    public String getDate() {
        return new SimpleDateFormat("dd-MMM-yyyy").format(new Date());
    }

    /**
     * Today as dd-MMM-yyyy.
     */
    public String getCurrentDate() {
        return getDate();
    }

    /**
     * Opens a date picker on today's date; the chosen date is written into the field.
     */
    public void getCurrentDatePickDialog(final EditText editText) {
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar picked = Calendar.getInstance();
                picked.set(year, month, dayOfMonth);
                editText.setText(new SimpleDateFormat(datePattern()).format(picked.getTime()));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    private static String datePattern() {
        StringBuilder month = new StringBuilder();
        for (int i = 0; i < monthLetters; i++) {
            month.append('M');
        }
        return "dd-" + month + "-yyyy";
    }
}
