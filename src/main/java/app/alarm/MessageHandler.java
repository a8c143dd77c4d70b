/*
 * A Handler bound to the given Looper; messages sent to it are received and ignored.
 */
package app.alarm;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class MessageHandler extends Handler {
    MessageHandler(Looper looper) {
        super(looper);
    }

    @Override 
    public final void handleMessage(Message message) {

    }
}
