package app.alarm;

import android.content.Context;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.fensabex.railways.pnr.CurrentSeatQueryResult;
import com.fensabex.railways.pnr.SeatQueryResult;
import com.fensabex.railways.pnr.R;

import utils.AppUtils;

/**
 * Dialog that lets the user pick a quota, saves its code to shared preferences and opens a
 * seat-availability result screen chosen by the "tag" preference. Unlike the class-picking dialog,
 * it asks for no class. For the "seat" tag, it copies the train and station codes into the
 * intent's extras; the train list writes these to the same preference file. Failures while
 * building the view are logged as an analytics event, and the view is still returned.
 */
@SuppressLint("NewApi")
public class SeatQueryDialog extends androidx.fragment.app.DialogFragment {
	SharedPreferences prefs;

	Spinner quotaSpinner;

	String []quotaCodes;
	/**
	 * Shared by all instances and set by the caller before the dialog is shown. When it is null,
	 * onCreateView opens the preferences through the host activity instead.
	 */
	static android.content.Context appContext;
	private FirebaseAnalytics firebaseAnalytics;

	public final android.view.View onCreateView (LayoutInflater inflater,android.view.ViewGroup container,android.os.Bundle savedInstanceState){
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());

		View rootView=inflater.inflate(R.layout.seat_query_dialog, container,false);

		
		try
		{
			prefs=(appContext != null ? appContext : getActivity()).getSharedPreferences("com.fensabex.railways.pnr_1",Context.MODE_PRIVATE);

			ImageView cancel=(ImageView)rootView.findViewById(R.id.dialog_cancel);

			quotaSpinner=(Spinner)rootView.findViewById(R.id.spinner_quota);

			quotaSpinner.setSelection(0);
			Button go=(Button)rootView.findViewById(R.id.dialog_go);

			
			// The quota spinner's selected position indexes this array, so both must list quotas
			// in the same order.
			quotaCodes=getResources().getStringArray(R.array.quota_codes);
			
			cancel.setOnClickListener(new android.view.View.OnClickListener() {
				public final void onClick(View v) {

					dismiss();
				}
			});
			
			go.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public final void onClick(View v) {

					Intent i;
					// Any tag other than "seat", including a missing one, opens the current-seat
					// screen with no extras.
					if(prefs.getString("tag","").equals("seat"))
					{
						i =  new Intent(getActivity(), SeatQueryResult.class);
						// SeatQueryResult reads the train and stations from its extras; the row
						// wrote them to the preferences.
						i.putExtra("src_code", prefs.getString("srccode", "").trim());
						i.putExtra("dst_code", prefs.getString("dstcode", "").trim());
						i.putExtra("train_code", prefs.getString("traincode", "").trim());
					}
					else{
						i = new Intent(getActivity(), CurrentSeatQueryResult.class);
					}



					// This uses commit, which writes synchronously, so the quota code is stored
					// before the next screen is started.
					prefs.edit().putString("quata", quotaCodes[quotaSpinner.getSelectedItemPosition()]).commit();

					startActivity(i);
					dismiss();
					
				}
			});
		}catch (Exception ex) {
			Bundle param=AppUtils.createBundle("Type", "CATCH","Class", "DialogFragmentSeatQueryWithClass - onCreateView");
			param.putString("error",ex.getMessage());
			firebaseAnalytics.logEvent("device_error",param);
		}

		return rootView;
	}
}
