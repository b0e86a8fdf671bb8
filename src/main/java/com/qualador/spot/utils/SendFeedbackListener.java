/*
 * Callback that sends a feedback message together with its dialog.
 */
package com.qualador.spot.utils;

import android.app.Dialog;

public interface SendFeedbackListener {

    void sendFeedback(String message, Dialog dialog);
}
