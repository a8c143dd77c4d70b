package app.alarm;

import android.content.Context;

/**
 * Shows the partially-cancelled-trains page (link "link_partially" from the settings) the way
 * CancelledTrainsFragment shows the cancelled ones.
 */
public class PartiallyCancelledTrainsFragment extends CancelledTrainsFragment {

    @Override
    String pageUrl() {
        return getActivity().getSharedPreferences("com.fensabex.railways.pnr_1", Context.MODE_PRIVATE)
                .getString("link_partially", "https://enquiry.indianrail.gov.in/mntes/q?opt=ExcpTrains&subOpt=show");
    }

    @Override
    String errorLabel() {
        return "TrainCancelled_Partially";
    }
}
