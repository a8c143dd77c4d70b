package dialogs;

import android.app.ProgressDialog;
import android.content.Context;

// A spinner with a message, shown while data loads.
public class LoadingDialog extends ProgressDialog {
    public LoadingDialog(Context context, String message) {
        super(context);
        setMessage(message);
        setIndeterminate(true);
    }
}
