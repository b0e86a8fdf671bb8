package com.qualador.spot.utils;

import android.app.Dialog;

public interface PasswordChangeListener {

    // the order DialogUtils.showChangePassDialog passes them in
    void onPasswordChange(String oldPassword, String confirmPassword, String newPassword, Dialog dialog);
}
