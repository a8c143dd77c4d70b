package app.alarm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.fensabex.railways.pnr.CurrentSeatQueryResult;
import com.fensabex.railways.pnr.SeatQueryResult;
import com.fensabex.railways.pnr.R;

import java.util.ArrayList;

import utils.AppUtils;

/**
 * Dialog that lets the user pick a travel class and a quota, saves both choices to shared
 * preferences and opens one of two seat-availability result screens. The class list arrives as a
 * fragment argument set by newInstance. The quota codes come from a string array resource, indexed
 * by the quota spinner's position. The "tag" preference, written before the dialog is shown, picks
 * both the dialog title and which result screen starts. Any failure while building the view is
 * logged as an analytics event, and the partly wired view is still returned.
 */
@SuppressLint("NewApi")
public class SeatQueryClassDialog extends androidx.fragment.app.DialogFragment{
	SharedPreferences prefs;
	ArrayList<String>classList;
	Spinner classSpinner,quotaSpinner;

	/**
	 * Indexed by the quota spinner's selected position, so the spinner's entries and this array
	 * must be in the same order.
	 */
	String []quotaCodes;
	/**
	 * Set by newInstance and shared by all instances. If it is still null when the view is
	 * built, it is taken from the hosting activity's application context.
	 */
	static android.content.Context appContext;
	private FirebaseAnalytics firebaseAnalytics;

	public final android.view.View onCreateView (LayoutInflater inflater,android.view.ViewGroup container,android.os.Bundle savedInstanceState){
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		View rootView=inflater.inflate(R.layout.seat_query_class_dialog, container,false);
		firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
		if(appContext==null)
		{
			appContext=getActivity().getApplicationContext();
		}
		try
		{
			classList=getArguments().getStringArrayList("cl_array");
			// This is the same preference file that the train list writes the selected train's
			// codes and the tag into.
			prefs=appContext.getSharedPreferences("com.fensabex.railways.pnr_1",Context.MODE_PRIVATE);
			AdRequest adRequest1 = new AdRequest.Builder().build();
			ImageView cancel=(ImageView)rootView.findViewById(R.id.dialog_cancel);
			classSpinner=(Spinner)rootView.findViewById(R.id.spinner_class);

			// The class labels shown here are the same strings the go handler later maps to codes.
			ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(appContext, android.R.layout.simple_list_item_1, classList);

			arrayAdapter.setDropDownViewResource (android.R.layout.simple_spinner_dropdown_item);
			classSpinner.setAdapter(arrayAdapter);
			classSpinner.setSelection(0);

			quotaSpinner=(Spinner)rootView.findViewById(R.id.spinner_quota);

			quotaSpinner.setSelection(0);
			Button go=(Button)rootView.findViewById(R.id.dialog_go);

			quotaCodes=getResources().getStringArray(R.array.quota_codes);
			TextView title=(TextView)rootView.findViewById(R.id.dialog_title);

			// Only the exact value "seat" gives the seat title. Any other value, or a missing tag
			// read as "", gives the current-seat title.
			if(prefs.getString("tag","").equals("seat"))
			{
				title.setText(getActivity().getResources().getString(R.string.seat_query_title));
			}
			else{
				title.setText(getActivity().getResources().getString(R.string.current_seat_query_title));
			}

			cancel.setOnClickListener(new android.view.View.OnClickListener() {
				public final void onClick(View v) {
					dismiss();
				}
			});
			
			go.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public final void onClick(View v) {

					Intent i;
					// The tag is checked again at click time. Only the seat screen receives the
					// class list and the codes as extras; the current-seat screen gets a bare
					// intent.
					if(prefs.getString("tag","").equals("seat"))
					{
						i =  new Intent(getActivity(), SeatQueryResult.class);
						i.putStringArrayListExtra("class_array", classList);
						// SeatQueryResult reads the train and stations from its extras; the row
						// wrote them to the preferences.
						i.putExtra("src_code", prefs.getString("srccode", "").trim());
						i.putExtra("dst_code", prefs.getString("dstcode", "").trim());
						i.putExtra("train_code", prefs.getString("traincode", "").trim());
					}
					else
					{
						i = new Intent(getActivity(), CurrentSeatQueryResult.class);

					}
					// Maps the selected label to a two-letter class code, ignoring case; for
					// example "Sleeper Class" gives SL. Any label not listed falls through to 2S.
					String selClass=classSpinner.getSelectedItem().toString();
					String code="";
					if(selClass.equalsIgnoreCase("FIRST AC"))
					{
						code="1A";
					}
					else if(selClass.equalsIgnoreCase("SECOND AC"))
					{
						code="2A";
					}
					else if(selClass.equalsIgnoreCase("THIRD AC"))
					{
						code="3A";
					}
					else if(selClass.equalsIgnoreCase("3 AC ECONOMY"))
					{
						code="3E";
					}
					else if(selClass.equalsIgnoreCase("AC CHAIR CAR"))
					{
						code="CC";
					}
					else if(selClass.equalsIgnoreCase("FIRST CLASS"))
					{
						code="FC";
					}
					else if(selClass.equalsIgnoreCase("SLEEPER CLASS"))
					{
						code="SL";
					}
					else{
						code="2S";
					}

					// The class code is stored under "classopt" and the quota code under "quata".
					// The quota line uses commit, which writes synchronously.
					AppUtils.savePref(prefs, "classopt", code);
					// If the spinner has more entries than quotaCodes, this index throws.
					prefs.edit().putString("quata", quotaCodes[quotaSpinner.getSelectedItemPosition()]).commit();

					startActivity(i);
					// The dialog closes only after the result screen has been started.
					dismiss();
					
				}
			});
		}catch (Exception ex) {
			Bundle param=AppUtils.createBundle("Type", "CATCH","Class", "DialogFragmentSeatQuery - onCreateView");
			param.putString("error",ex.getMessage());
			firebaseAnalytics.logEvent("device_error",param);
		}
		return rootView;
	}
	/**
	 * Writes the context into the static field, so the latest call applies to every instance. The
	 * class list is passed under "cl_array", the key onCreateView reads.
	 */
	static SeatQueryClassDialog newInstance(final Context context,ArrayList<String> classList){
		SeatQueryClassDialog frag=new SeatQueryClassDialog();
		appContext=context;
		Bundle args=new Bundle();
		args.putStringArrayList("cl_array",classList);
		frag.setArguments(args);
		return frag;
	}
}
