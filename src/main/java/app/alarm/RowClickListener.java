/*
 * Shows an options dialog for one train row of TrainResultAdapter and turns each option into a
 * screen launch. onClick inflates the dialog and attaches six handlers. Each handler first
 * dismisses the dialog, then reads the row's HashMap from adapter.rows, at position or at rowIndex
 * depending on the option. It then writes SharedPreferences keys or puts Intent extras before
 * starting the target activity. The seat and fare handlers also open two RailDataAdapter instances
 * for their lookups and close both in a finally block. The activity, rows list and prefs all come
 * from the adapter.
 */
package app.alarm;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fensabex.railways.pnr.CoachLocatorDetails;
import com.fensabex.railways.pnr.FareEnquiry;
import com.fensabex.railways.pnr.LiveStatusResult_expandable;
import com.fensabex.railways.pnr.PlatformEnquiryDetails;
import com.fensabex.railways.pnr.R;
import com.fensabex.railways.pnr.RouteResult;
import com.fensabex.railways.pnr.SeatQueryResult;

import app.rail.data.RailDataAdapter;
import app.ui.ViewHelpersKt;
import utils.AppUtils;

import java.util.HashMap;
import java.util.Objects;

/**
 * Holds the adapter and two indexes into adapter.rows. The route, live status and coach options
 * read the row at position; the seat, fare and platform options read it at rowIndex.
 * TrainResultAdapter passes the same value for both.
 */
final class RowClickListener implements View.OnClickListener {
    final TrainResultAdapter adapter;
    final int position;
    final int rowIndex;

    RowClickListener(TrainResultAdapter adapter, int position, int rowIndex) {
        this.adapter = adapter;
        this.position = position;
        this.rowIndex = rowIndex;
    }

    /**
     * A new dialog is built on every click, so each tap inflates the layout and rebinds all six
     * handlers. The handlers read adapter.rows only when tapped, so they see whatever row sits at
     * that index at tap time; after a filter() call that can be a different train.
     */
    public void onClick(View view) {
        final Dialog dialog = new Dialog(this.adapter.activity);
        dialog.setContentView(R.layout.custom_option_dialog_first_night);
        // ColorDrawable(0) is a fully transparent color, so only the layout's own background shows
        // around the dialog content.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        ((TextView) dialog.findViewById(R.id.title)).setText(this.adapter.activity.getResources().getString(R.string.options));
        ((LinearLayout) dialog.findViewById(R.id.full_route_layout)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Every option handler closes the dialog first and only then reads the row and
                // starts the next screen.
                dialog.dismiss();
                System.out.println("PUTTING <<<<< " + ((String) ((HashMap) RowClickListener.this.adapter.rows.get(RowClickListener.this.position)).get( "stationname")) + " - " + ((String) ((HashMap) RowClickListener.this.adapter.rows.get(RowClickListener.this.position)).get( "traincode")));
                Intent intent = new Intent(RowClickListener.this.adapter.activity, RouteResult.class);
                // commit() writes synchronously, so src5 and traincode are stored before
                // RouteResult is started. TrainResultAdapter's route button writes the same two
                // keys with the same values.
                RowClickListener.this.adapter.prefs.edit().putString("src5", (String) ((HashMap) RowClickListener.this.adapter.rows.get(RowClickListener.this.position)).get("stationname")).commit();
                RowClickListener.this.adapter.prefs.edit().putString("traincode", (String) ((HashMap) RowClickListener.this.adapter.rows.get(RowClickListener.this.position)).get("traincode")).commit();
                ViewHelpersKt.useViewAnimator = true;
                RowClickListener.this.adapter.activity.startActivity(intent);
            }
        });
        ((LinearLayout) dialog.findViewById(R.id.live_status_layout)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                Intent intent = new Intent(RowClickListener.this.adapter.activity, LiveStatusResult_expandable.class);
                // train_name carries the row's stationname value, the text the list shows after
                // the train code. dateOfJourney is sent as an empty string.
                intent.putExtra("train_no", (String) ((HashMap) RowClickListener.this.adapter.rows.get(RowClickListener.this.position)).get( "traincode"));
                intent.putExtra("train_name", (String) ((HashMap) RowClickListener.this.adapter.rows.get(RowClickListener.this.position)).get("stationname"));
                intent.putExtra("dateOfJourney", "");
                ViewHelpersKt.useViewAnimator = true;
                RowClickListener.this.adapter.activity.startActivity(intent);
            }
        });
        ((LinearLayout) dialog.findViewById(R.id.seat_availablity_layout)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                // Two RailDataAdapter instances are created and prepared with createDatabase() and
                // open2(). The finally block closes both whatever happens in between, and only
                // dbHelper is used for lookups.
                RailDataAdapter db = new RailDataAdapter(RowClickListener.this.adapter.activity);
                db.createDatabase();
                db.open2();
                RailDataAdapter dbHelper = new RailDataAdapter(RowClickListener.this.adapter.activity);
                dbHelper.createDatabase();
                dbHelper.open2();
                try {
            	
            	// The codes come from rowIndex and are trimmed. A missing key yields null, so
            	// trim() throws NullPointerException, which leaves onClick after the finally block
            	// has closed both adapters.
            	String TRAIN_CODE = ((String) ((HashMap) RowClickListener.this.adapter.rows.get(rowIndex)).get("traincode")).trim();
                
            	String SOURCE_CODE = ((String) ((HashMap) RowClickListener.this.adapter.rows.get(rowIndex)).get("srccode")).trim();
            	
            	String DST_CODE = ((String) ((HashMap) RowClickListener.this.adapter.rows.get(rowIndex)).get("dstcode")).trim();
            	String TRAIN_NAME = dbHelper.getRouteLongName(TRAIN_CODE.trim()).trim();
            	// Both stop lookups act only as checks. If either code has no stop name,
            	// requireNonNull throws before any preference is written or any screen starts.
            	Objects.requireNonNull(dbHelper.getStopName(SOURCE_CODE));
            	
            	Objects.requireNonNull(dbHelper.getStopName(DST_CODE));

                // The route's long name from the database, not the row's stationname, is stored as
                // trainname. The seat row click in TrainResultAdapter writes these same keys and
                // values.
                AppUtils.savePref( RowClickListener.this.adapter.prefs, "tag", "seat");
                
                AppUtils.savePref( RowClickListener.this.adapter.prefs, "srccode", SOURCE_CODE);
                
                AppUtils.savePref( RowClickListener.this.adapter.prefs, "dstcode", DST_CODE);
                
                AppUtils.savePref( RowClickListener.this.adapter.prefs, "traincode", TRAIN_CODE); 
                
                AppUtils.savePref( RowClickListener.this.adapter.prefs, "trainname", TRAIN_NAME);
                AppUtils.savePref( RowClickListener.this.adapter.prefs, "withclass", "yes");
                
                RowClickListener.this.adapter.prefs.edit().putString( "tag", "seat").commit();
                
                Intent intent = new Intent(RowClickListener.this.adapter.activity, SeatQueryResult.class);
                
                // The three codes also travel as extras, in addition to the preferences saved
                // above.
                intent.putExtra( "src_code", SOURCE_CODE.trim() );
                intent.putExtra( "dst_code", DST_CODE.trim() );
                intent.putExtra( "train_code", TRAIN_CODE.trim() );
                
                ViewHelpersKt.useViewAnimator = true;
                RowClickListener.this.adapter.activity.startActivity(intent);
                } finally {
                    db.close();
                    dbHelper.close();
                }
            }
        });
        ((LinearLayout) dialog.findViewById(R.id.train_fare_layout)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                RailDataAdapter db = new RailDataAdapter(RowClickListener.this.adapter.activity);
                db.createDatabase();
                db.open2();
                RailDataAdapter dbHelper = new RailDataAdapter(RowClickListener.this.adapter.activity);
                dbHelper.createDatabase();
                dbHelper.open2();
                try {
                String TRAIN_CODE = ((String) ((HashMap) RowClickListener.this.adapter.rows.get(rowIndex)).get("traincode")).trim();
                // Only the presence of srccode and dstcode is checked; neither is sent on.
                // FareEnquiry gets the long train name and the trimmed train code.
                Objects.requireNonNull(((HashMap<String,String>)RowClickListener.this.adapter.rows.get(rowIndex)).get("srccode"));
                Objects.requireNonNull(((HashMap<String,String>)RowClickListener.this.adapter.rows.get(rowIndex)).get("dstcode"));
                
                String TRAIN_NAME = dbHelper.getRouteLongName(TRAIN_CODE.trim()).trim();
                
                Intent intent = new Intent(RowClickListener.this.adapter.activity, FareEnquiry.class);
                intent.putExtra( "train", TRAIN_NAME );
                intent.putExtra( "code_s", TRAIN_CODE );
                intent.putExtra( "from_class", "st" );
                RowClickListener.this.adapter.activity.startActivity(intent);
                } finally {
                    db.close();
                    dbHelper.close();
                }
            }
        });
        ((LinearLayout) dialog.findViewById(R.id.coach_position_layout)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                // Rebuilds the list label "stationname - traincode" and takes everything after the
                // last '-' as coach_no. For "Abc Express - 12345" that is " 12345", trimmed to
                // "12345"; a hyphen inside the code itself would cut the value shorter.
                String stationName = ((String) ((HashMap) RowClickListener.this.adapter.rows.get(RowClickListener.this.position)).get("stationname")) + " - " + (String) ((HashMap) RowClickListener.this.adapter.rows.get(RowClickListener.this.position)).get("traincode");
                String coachNo = stationName.substring(stationName.lastIndexOf("-") + 1);
                
                Intent intent = new Intent(RowClickListener.this.adapter.activity, CoachLocatorDetails.class);
                intent.putExtra("coach_no", coachNo.trim());
                intent.putExtra("coach_name", stationName.trim());
                ViewHelpersKt.useViewAnimator = true;
                RowClickListener.this.adapter.activity.startActivity(intent);
            }
        });
        ((LinearLayout) dialog.findViewById(R.id.platform_number_layout)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                // Any exception here, such as a missing traincode or stationname key, is
                // swallowed. The dialog has already closed, and PlatformEnquiryDetails is not
                // started.
                try{
                Intent intent = new Intent(RowClickListener.this.adapter.activity, PlatformEnquiryDetails.class);
                intent.putExtra("train_no", ((String) ((HashMap) RowClickListener.this.adapter.rows.get(RowClickListener.this.rowIndex)).get( "traincode")).trim() );
                intent.putExtra("train_name", ((String) ((HashMap) RowClickListener.this.adapter.rows.get(RowClickListener.this.rowIndex)).get( "stationname")).trim() );
                ViewHelpersKt.useViewAnimator = true;
                RowClickListener.this.adapter.activity.startActivity(intent);
                }catch(Exception ex){}
            }
        });
        // show() runs only after all six handlers are attached, so no option can be tapped before
        // it is wired.
        dialog.show();
    }
}
