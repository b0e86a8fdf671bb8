/*
 * Builds, styles and shows the app's confirmation dialogs, input forms and tooltip bubbles, and
 * passes each user choice back through listeners the caller supplies. Most dialog methods follow
 * one order: build an AlertDialog from a themed context, style its buttons in an OnShowListener,
 * call show(), then set the window background. Forms that must check input first replace the
 * positive button's click listener after show(), so bad input leaves the dialog open with a
 * message. No state is kept between calls, and night mode is read from AppCompatDelegate every
 * time.
 */
package com.qualador.spot.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.qualador.spot.R;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;
import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltipUtils;

import java.util.Calendar;

/**
 * Static helpers with no fields. Every method creates and shows views, so callers must be on the
 * Android main thread.
 */
public class DialogUtils {
    /**
     * Asks the user to confirm a call to callNumber. The positive button calls callOnClickListener
     * with a null view, so that listener must not rely on its argument. The theme and strings come
     * from context, while the button colors and fonts come from res.
     */
    public static void showCallDialog(Context context, String callNumber, Context res, View.OnClickListener callOnClickListener) {
        // Only MODE_NIGHT_YES picks the dark style. MODE_NIGHT_FOLLOW_SYSTEM, or any other mode,
        // gets the light style whatever the system setting is.
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, AppCompatDelegate
                .getDefaultNightMode() != AppCompatDelegate.MODE_NIGHT_YES ? R.style.AlertDialogLightBcg : R.style.AlertDialogDarkBcg));
        builder.setTitle(context.getResources().getString(R.string.call) +" "+ callNumber + "?");
        builder.setPositiveButton(context.getResources().getString(R.string.call), (dialog, which) -> {
            callOnClickListener.onClick(null);
        });
        builder.setNegativeButton(context.getResources().getString(R.string.cancel), (dialog, which) -> {
            dialog.cancel();
        });
        // Accent in night mode, gray otherwise. The show listener below captures this value to
        // color the positive button.
        int color = AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES ? R.color.colorAccent : R.color.main_gray;


        AlertDialog alert = builder.create();

        // AlertDialog buttons exist only once the dialog has been shown, so they are styled here
        // instead of right after create().
        alert.setOnShowListener(dialog -> {
            alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(res.getResources().getColor(R.color.gray_text));
            alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(res.getResources().getColor(color));

            alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(ResourcesCompat.getFont(res, R.font.light));
            alert.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(ResourcesCompat.getFont(res, R.font.bold));
        });

        alert.show();
        alert.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);
        // Dim amount runs from 0 (no shade) to 1 (black), so 0.9 darkens the screen behind the
        // dialog almost fully.
        alert.getWindow().setDimAmount(0.9f);

        // This is registered after show(), so it does not run for the current showing. A dialog
        // keeps a single show listener, so if this dialog is shown again only the decor background
        // is set and the buttons are not restyled.
        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                AlertDialog d =(AlertDialog)dialog;

                d.getWindow().getDecorView().setBackgroundResource(R.drawable.dialog_bg);
            }
        });
    }
    /**
     * Shows a change-password form and returns the open dialog, so the caller can dismiss it once
     * the change finishes. activityContext supplies only the theme; mContext supplies the strings,
     * colors and fonts. Apart from the caller, only the Close button dismisses it.
     */
    public static Dialog showChangePassDialog(Context activityContext, Context mContext,  LayoutInflater inflater, PasswordChangeListener passwordChangeListener) {
        final EditText et_old_password, et_new_password, et_confim_password;
        int color = AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES ? R.color.colorAccent : R.color.main_gray;

        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activityContext,R.style.AlertDialogCustom));

        // Inflated with a null parent, so the root's layout params from the XML are not applied;
        // the builder installs the view as the dialog's content.
        View view = inflater.inflate(R.layout.dialog_change_pasword, null);

        et_old_password = view.findViewById(R.id.et_old_password);
        et_new_password = view.findViewById(R.id.et_new_password);
        et_confim_password = view.findViewById(R.id.et_confim_password);
        final TextView tv_message = view.findViewById(R.id.tv_message);

        et_old_password.setHint(mContext.getText(R.string.old_password));
        et_new_password.setHint(mContext.getText(R.string.new_password));
        et_confim_password.setHint(mContext.getText(R.string.confirm_new_password));

        final ProgressBar progress = view.findViewById(R.id.progress);

        builder.setView(view);
        builder.setTitle(mContext.getResources().getString(R.string.change_password));
        // Declaring the positive button, even with an empty handler, makes the dialog create it.
        // The real click logic is attached after show().
        builder.setPositiveButton(mContext.getResources().getString(R.string.change_password), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setNegativeButton(mContext.getResources().getString(R.string.close), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.setOnShowListener(d -> {
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor( mContext.getResources().getColor(R.color.gray_text));
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(mContext.getResources().getColor(color));

            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(ResourcesCompat.getFont(mContext, R.font.light));
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(ResourcesCompat.getFont(mContext, R.font.bold));
        });
        // Window features must be requested before the dialog installs its content, which happens
        // during show(), so this call has to stay before show().
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);
        // Replacing the button's View.OnClickListener bypasses the builder handler and the
        // automatic dismiss that goes with it. Invalid input therefore keeps the dialog open and
        // shows tv_message instead.
        Button theButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        theButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and the first match wins: old or new is empty, then new
                // differs from confirm, then new equals old. For example, old "abc", new "xyz",
                // confirm "xy" gives the mismatch message, while old "abc" with new and confirm
                // both "abc" gives the same-password message. An empty confirm field is caught
                // only by the match test.
                String passwordOld = et_old_password.getText().toString(),passwordNew=et_new_password.getText().toString();
                if (passwordOld.isEmpty() || passwordNew.isEmpty()) {
                    tv_message.setVisibility(View.VISIBLE);
                    tv_message.setText(mContext.getResources().getString(R.string.fields_empty));
                }
                else if (!et_new_password.getText().toString().equals(et_confim_password.getText().toString())) {
                    tv_message.setVisibility(View.VISIBLE);
                    tv_message.setText(mContext.getResources().getString(R.string.old_new_pass_not_match));
                }
                else if (et_new_password.getText().toString().equals(et_old_password.getText().toString())) {
                    tv_message.setText(mContext.getResources().getString(R.string.new_pass_cant_be_same));
                     tv_message.setVisibility(View.VISIBLE);
                }
                else {
                    // The progress bar is shown and the dialog stays open; the listener receives
                    // the dialog and is expected to close it. The arguments are passed as old,
                    // confirm, new, not old, new, confirm.
                    progress.setVisibility(View.VISIBLE);
                    passwordChangeListener.onPasswordChange(et_old_password.getText().toString(), et_confim_password.getText().toString(), et_new_password.getText().toString(), dialog);
                }
            }
        });
        ((EditText) dialog.findViewById(R.id.et_old_password)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {

                // The font is light while the field is empty, so the hint shows, and book once
                // anything is typed. dialog.findViewById finds the same EditText as
                // et_old_password because the inflated view is the dialog's content. The two
                // watchers below repeat this for the other fields.
                if (s.toString().equals("")) {
                    ((EditText) dialog.findViewById(R.id.et_old_password)).setTypeface(ResourcesCompat.getFont(mContext, R.font.light));

                } else {
                    ((EditText) dialog.findViewById(R.id.et_old_password)).setTypeface(ResourcesCompat.getFont(mContext, R.font.book));

                }
            }
        });

        ((EditText) dialog.findViewById(R.id.et_new_password)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {

                if (s.toString().equals("")) {
                    ((EditText) dialog.findViewById(R.id.et_new_password)).setTypeface(ResourcesCompat.getFont(mContext, R.font.light));

                } else {
                    ((EditText) dialog.findViewById(R.id.et_new_password)).setTypeface(ResourcesCompat.getFont(mContext, R.font.book));

                }
            }
        });
        ((EditText) dialog.findViewById(R.id.et_confim_password)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {

                if (s.toString().equals("")) {
                    ((EditText) dialog.findViewById(R.id.et_confim_password)).setTypeface(ResourcesCompat.getFont(mContext, R.font.light));

                } else {
                    ((EditText) dialog.findViewById(R.id.et_confim_password)).setTypeface(ResourcesCompat.getFont(mContext, R.font.book));

                }
            }
        });
        return dialog;
    }
    /**
     * Prompts the user to turn on location and returns the alert. Settings starts the system
     * location settings screen for a result with request code 123, which the calling activity
     * receives in onActivityResult. Cancel cancels the dialog and then forwards the same click to
     * listener. activityContext is cast to AppCompatActivity when Settings is pressed, so it must
     * be one.
     */
    public static AlertDialog showSettingsAlert(Context activityContext, Context appContext, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activityContext, AppCompatDelegate
                .getDefaultNightMode() != AppCompatDelegate.MODE_NIGHT_YES ? R.style.AlertDialogLightBcg : R.style.AlertDialogDarkBcg));
        builder.setTitle(activityContext.getResources().getString(R.string.location_settings));
        builder.setMessage(activityContext.getResources().getString(R.string.location_not_enabled));
        builder.setPositiveButton(activityContext.getResources().getString(R.string.settings), (dialog, which) -> {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            ((AppCompatActivity)activityContext).startActivityForResult(intent, 123);
        });
        builder.setNegativeButton(activityContext.getResources().getString(R.string.cancel), (dialog, which) -> {
            dialog.cancel();
            listener.onClick(dialog, which);
        });
        // Not cancelable, so back presses and outside touches are ignored and one of the two
        // buttons must be chosen.
        builder.setCancelable(false);
        int color = AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES ? R.color.colorAccent : R.color.main_gray;


        AlertDialog alert = builder.create();

        alert.setOnShowListener(dialog -> {
            alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(appContext.getResources().getColor(R.color.gray_text));
            alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(appContext.getResources().getColor(color));

            alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(ResourcesCompat.getFont(appContext, R.font.light));
            alert.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(ResourcesCompat.getFont(appContext, R.font.bold));
        });

        // Shown only for an AppCompatActivity that is not finishing. For any other context the
        // alert is still configured and returned but not shown, so callers can check isShowing().
        if (activityContext instanceof AppCompatActivity && !((AppCompatActivity) activityContext).isFinishing())
            alert.show();
        // Runs whether or not the alert was shown above.
        alert.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);
        // This replaces the styling listener. If the alert was not shown above and the caller
        // shows it later, this one runs instead, setting the decor background but leaving the
        // button colors and fonts unstyled.
        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                AlertDialog d =(AlertDialog)dialog;

                d.getWindow().getDecorView().setBackgroundResource(R.drawable.dialog_bg);
            }
        });
        return alert;
    }


    /**
     * Shows a one-button message from the registered_successfully layout with desc as the body.
     * With show_title false the title view is hidden; otherwise it shows title. The dialog cannot
     * be canceled, so the ok view is the only way out: it dismisses first and then calls
     * callOnClickListener, when not null, with a null view.
     */
    public static void showCustomDialog(Context context, View.OnClickListener callOnClickListener, CharSequence desc, CharSequence title, boolean show_title) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.registered_successfully);
        ((TextView) dialog.findViewById(R.id.desc)).setText(desc);
        if (!show_title)
            dialog.findViewById(R.id.title1).setVisibility(View.GONE);
        else
            ((TextView) dialog.findViewById(R.id.title1)).setText(title);

        dialog.findViewById(R.id.ok).setOnClickListener(v -> {
            dialog.dismiss();
            if (callOnClickListener != null) {
                callOnClickListener.onClick(null);
            }
        });
        if (dialog.getWindow() != null)
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Built and dropped without showing unless the context is an AppCompatActivity that is not
        // finishing. The transparent window background removes the default dialog frame, so only
        // the layout's own drawing is visible.
        if (context instanceof AppCompatActivity && !((AppCompatActivity) context).isFinishing()) {
            if (dialog.getWindow() != null)
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();
        }

    }

    /**
     * Shows a form for a new email plus the current password, and returns the open dialog. Valid
     * input goes to emailChangeListener along with a callback. The dialog closes only when that
     * callback reports "success" or when Close is pressed.
     */
    public static Dialog showChangeEmailDialog(Context activityContext, Context mContext, LayoutInflater inflater, EmailChangeClickListener emailChangeListener) {
        EditText et_email, et_password;
        int color = AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES ? R.color.colorAccent : R.color.main_gray;

        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activityContext, R.style.AlertDialogCustom));
        View view = inflater.inflate(R.layout.dialog_change_email, null);

        et_email = view.findViewById(R.id.et_email);
        et_password = view.findViewById(R.id.et_password);
        final TextView tv_message = view.findViewById(R.id.tv_message);

        et_email.setHint(mContext.getText(R.string.enter_new_email));
        et_password.setHint(mContext.getText(R.string.enter_password_to_confirm));

        final ProgressBar progress = view.findViewById(R.id.progress);
        builder.setView(view);
        builder.setTitle(mContext.getResources().getString(R.string.change_email));
        // The empty handler makes the button exist; its click logic is replaced after show() so
        // the dialog stays open while input is checked.
        builder.setPositiveButton(mContext.getResources().getString(R.string.change), (dialog, which) -> {
        });
        builder.setNegativeButton(mContext.getResources().getString(R.string.close), (dialog, which) -> dialog.dismiss());

        AlertDialog dialog = builder.create();
        dialog.setOnShowListener(d -> {
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(mContext.getResources().getColor(R.color.gray_text));
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(mContext.getResources().getColor(color));

            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(ResourcesCompat.getFont(mContext, R.font.light));
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(ResourcesCompat.getFont(mContext, R.font.bold));
        });
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);

        Button theButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        theButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = et_email.getText().toString(), password = et_password.getText().toString();

                if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    tv_message.setText(mContext.getResources().getString(R.string.invalid_username));
                    tv_message.setVisibility(View.VISIBLE);
                    return;
                }
                if (email.isEmpty() || password.isEmpty()) {
                    tv_message.setVisibility(View.VISIBLE);
                    tv_message.setText(mContext.getResources().getString(R.string.fields_empty));

                } else {
                    // The callback's result is compared with the exact string "success". Any other
                    // string is shown as-is in tv_message and the dialog stays open for another
                    // try. result must not be null, because equals is called on it.
                    emailChangeListener.onEmailChange(email, password, result -> {
                        if (result.equals("success")) {
                            dialog.dismiss();
                        } else {
                            tv_message.setVisibility(View.VISIBLE);
                            tv_message.setText(result);
                        }
                    });

                }
            }
        });
        return dialog;
    }

    /**
     * A Yes/No confirmation with msg as the body. Yes calls listener with the clicked button view
     * and then dismisses; No only dismisses. Canceling the dialog, for example with back, calls
     * nothing.
     */
    public static void showAreYouSureDialog(View.OnClickListener listener, Context activityContext, String msg) {
        int color = AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES ? R.color.colorAccent : R.color.main_gray;
        AlertDialog.Builder alert_dialog = new AlertDialog.Builder(new ContextThemeWrapper(activityContext, R.style.AlertDialogCustom))
                .setTitle(activityContext.getResources().getString(R.string.are_you_sure))
                .setMessage(msg);
        alert_dialog.setPositiveButton(activityContext.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alert_dialog.setNegativeButton(activityContext.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        final AlertDialog dialog = alert_dialog.create();
        dialog.setOnShowListener(d -> {
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(activityContext.getResources().getColor(R.color.gray_text));
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(ResourcesCompat.getFont(activityContext, R.font.light));

            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(activityContext.getResources().getColor(color));
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(ResourcesCompat.getFont(activityContext, R.font.bold));
        });
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);
        // The builder's Yes handler is empty, so listener runs only because of this replacement
        // after show(). listener runs before dismiss, so it still sees the dialog open.
        Button theButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        theButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
    }

    /**
     * Collects free text and passes it, together with the dialog, to sendFeedbackListener, which
     * decides when to dismiss; Close only dismisses. The text is not validated, so an empty report
     * is passed on as an empty string.
     */
    public static void showFeedbackDialog(Context activityContext, Context mContext, LayoutInflater inflater, SendFeedbackListener sendFeedbackListener) {
        EditText feedback_et;
        int color = AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES ? R.color.colorAccent : R.color.main_gray;

        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activityContext, R.style.AlertDialogCustom));
        View view = inflater.inflate(R.layout.dialog_feedback, null);
        feedback_et = view.findViewById(R.id.feedback);
        builder.setView(view);
        ((TextView) view.findViewById(R.id.send_feedback_text)).setText(mContext.getString(R.string.please_briefly_summarize_the_issue_you_encountered));
        builder.setTitle(mContext.getString(R.string.what_went_wrong));
        builder.setPositiveButton(mContext.getString(R.string.compose_report), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setNegativeButton(mContext.getResources().getString(R.string.close), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.setOnShowListener(d -> {
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(mContext.getResources().getColor(R.color.gray_text));
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(ResourcesCompat.getFont(mContext, R.font.light));

            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(mContext.getResources().getColor(color));
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(ResourcesCompat.getFont(mContext, R.font.bold));
        });
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);
        Button theButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // Replaces the auto-dismissing handler so the dialog stays up until sendFeedbackListener
        // closes it.
        theButton.setOnClickListener(v -> {

            String feedbackText = feedback_et.getText().toString();
            sendFeedbackListener.sendFeedback(feedbackText, dialog);
            // The same text is also written to logcat under the FEEDBACK tag, after the listener
            // returns.
            Log.i("FEEDBACK", feedbackText);
        });
    }

    /**
     * Asks the user to confirm logging out. Yes dismisses and then calls listener with the button
     * view; No only dismisses. activityContext gives the theme, and mContext gives the strings,
     * colors and fonts.
     */
    public static void showLogOutDialog(Context activityContext, Context mContext, View.OnClickListener listener) {
        int color = AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES ? R.color.colorAccent : R.color.main_gray;

        AlertDialog alert_dialog = new AlertDialog.Builder(new ContextThemeWrapper(activityContext, R.style.AlertDialogCustom))
                .setTitle(mContext.getResources().getString(R.string.log_out))
                .setMessage(mContext.getResources().getString(R.string.are_you_sure_logout))
                .setPositiveButton(mContext.getResources().getString(R.string.yes), (dialog, which) -> {
                    dialog.dismiss();

                })
                .setNegativeButton(mContext.getResources().getString(R.string.no), (dialog, which) -> {
                    dialog.dismiss();

                })
                .create();
        alert_dialog.setOnShowListener(d -> {
            alert_dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(mContext.getResources().getColor(R.color.gray_text));
            alert_dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(ResourcesCompat.getFont(mContext, R.font.light));

            alert_dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(mContext.getResources().getColor(color));
            alert_dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(ResourcesCompat.getFont(mContext, R.font.bold));
            // Set inside the show listener, once the button exists, so it overrides the builder's
            // Yes handler. dismiss runs first, so listener runs after the dialog is gone.
            alert_dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
                alert_dialog.dismiss();
                listener.onClick(v);
            });

        });
        alert_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alert_dialog.show();
        alert_dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);

    }

    /**
     * Shows a date picker that cannot go past the time it is built, and reports the chosen date.
     * The input order is year, month, day, but onDateSelected receives day, month, year. Month
     * uses DatePicker's zero-based numbering both ways: updateDate(y, 0, 15) shows the 15th of the
     * first month and reports (15, 0, y).
     */
    public static void displayDatePickerDialog(LayoutInflater inflater, Context context, int year, int month, int day, String title, DateSelectedListener dateSelectedListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = inflater.inflate(R.layout.datepicker, null);
        DatePicker daily_datepicker = view.findViewById(R.id.daily_datepicker);


        View customView = inflater.inflate(R.layout.dialog_title, null);
        TextView title_tv = customView.findViewById(R.id.title);

        title_tv.setText(title);
        // The limit is taken when the dialog is built, so later days cannot be picked even if the
        // dialog stays open past midnight.
        daily_datepicker.setMaxDate(Calendar.getInstance().getTimeInMillis());
        // A day of -1 means no preset: the picker keeps its default of today, and year and month
        // are ignored.
        if (day != -1) {
            daily_datepicker.updateDate(year, month, day);
        }
        // setCustomTitle installs the dialog_title view as the title, so that view, not the plain
        // setTitle text, is shown at the top.
        AlertDialog dialog = builder.setTitle(title)
                .setView(view)
                .setCustomTitle(customView)
                .setPositiveButton(R.string.set, (dialog1, which) -> {
                    dialog1.dismiss();

                })
                .setNegativeButton(android.R.string.no, (dialog2, which) -> {
                    dialog2.dismiss();

                })
                .create();
        dialog.setOnShowListener(d -> {
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(context.getResources().getColor(R.color.gray_text));
            // The positive text is colorAccent in every night mode, unlike the other dialogs in
            // this class.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.colorAccent));


            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(ResourcesCompat.getFont(context, R.font.bold));
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(ResourcesCompat.getFont(context, R.font.light));

            // Replaces the Set handler: it dismisses, then reads the picker's current day, month
            // and year and passes them on.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
                dialog.dismiss();
                dateSelectedListener.onDateSelected(daily_datepicker.getDayOfMonth(), daily_datepicker.getMonth(), daily_datepicker.getYear());
            });
        });
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);
    }

    /**
     * Shows a modal info tooltip anchored to anchorView, with the text from tooltipRes inside the
     * tooltip layout, and tints extra_info_button while the tooltip is open. titleRes and
     * headerImageRes take -1 to hide those parts. Any touch inside or outside the tooltip
     * dismisses it.
     */
    public static void displayPopupWindow(View anchorView, ImageView extra_info_button, int tooltipRes, int titleRes,
                                          int headerImageRes, Context context, boolean grey, int tooltipShape,
                                          boolean setColorFilter, int gravity) {
        SimpleTooltip simpleTooltip = new SimpleTooltip.Builder(context)
                .anchorView(anchorView)
                .text(context.getString(tooltipRes))
                .gravity(gravity)
                .maxWidth(SimpleTooltipUtils.pxFromDp(gravity == Gravity.BOTTOM ? 300 : 250))
                .dismissOnOutsideTouch(true)
                .dismissOnInsideTouch(true)
                .modal(true)
                .highlightShape(tooltipShape)
                .arrowColor(context.getResources().getColor(R.color.white))
                .animationPadding(SimpleTooltipUtils.pxFromDp(0))
                .onDismissListener(t -> {
                    // Restores the button on dismiss. With setColorFilter the info_icon drawable
                    // comes back first. The tint is then light_gray when grey is true, otherwise
                    // accent in night mode and main_gray in any other mode, so grey takes
                    // precedence over night mode.
                    if (setColorFilter) {
                        extra_info_button.setImageDrawable(context.getResources().getDrawable(R.drawable.info_icon));
                    }
                    if (grey) {
                        extra_info_button.setColorFilter(ContextCompat.getColor(context, R.color.light_gray));
                    }
                    else if (AppCompatDelegate.getDefaultNightMode()==AppCompatDelegate.MODE_NIGHT_YES){
                        extra_info_button.setColorFilter(ContextCompat.getColor(context, R.color.colorAccent));
                    }else{
                        extra_info_button.setColorFilter(ContextCompat.getColor(context, R.color.main_gray));
                    }

                })
                .overlayMatchParent(true)
                .overlayWindowBackgroundColor(context.getResources().getColor(R.color.main_gray))
                .onShowListener(t -> {
                    // While the tooltip is open, the button is tinted white in night mode.
                    // Otherwise it is tinted main_gray and, with setColorFilter, switched to the
                    // info drawable, which the dismiss listener switches back to info_icon.
                    if (AppCompatDelegate.getDefaultNightMode()==AppCompatDelegate.MODE_NIGHT_YES){
                        extra_info_button.setColorFilter(ContextCompat.getColor(context, R.color.white));
                    }
                    else {
                        extra_info_button.setColorFilter(ContextCompat.getColor(context, R.color.main_gray));
                        if (setColorFilter)
                            extra_info_button.setImageDrawable(context.getResources().getDrawable(R.drawable.info));
                    }
                })
                .transparentOverlay(false)
                .contentView(R.layout.tooltip, R.id.text)
                .focusable(true)
                .overlayOffset(0)
                .build();

        // The header and title views of the tooltip layout are filled in after show(), through the
        // tooltip's own view lookup.
        simpleTooltip.show();
        // A headerImageRes of -1 hides only the image; any other value is loaded as a drawable
        // into header_image.
        if (headerImageRes != -1) {
            ImageView header_image = simpleTooltip.findViewById(R.id.header_image);
            header_image.setImageDrawable(context.getResources().getDrawable(headerImageRes));
        } else {
            simpleTooltip.findViewById(R.id.header_image).setVisibility(View.GONE);
        }
        // A titleRes of -1 hides the whole header block and its divider, not just the title text.
        if (titleRes != -1) {
            TextView title = simpleTooltip.findViewById(R.id.title);
            title.setText(context.getString(titleRes));
        } else {
            simpleTooltip.findViewById(R.id.header).setVisibility(View.GONE);
            simpleTooltip.findViewById(R.id.divider).setVisibility(View.GONE);
        }

    }
    /**
     * Returns an unbuilt SimpleTooltip.Builder for a full-width tutorial bubble, so the caller can
     * add more options and then build() and show() it. Touches inside and outside are set not to
     * dismiss it, so the caller must dismiss it. The bubble is not focusable.
     */
    public static SimpleTooltip.Builder displayTutorialBubble(View anchorView, int contentView, Context context,
                                                           int highlightShape, int gravity, boolean showArrow,
                                                           boolean modal, boolean clickInsideAnchor){
        return new SimpleTooltip.Builder(context)
                .anchorView(anchorView)
                .gravity(gravity)
                .modal(modal)
                .allowClickWithinAnchorView(clickInsideAnchor)
                .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .highlightShape(highlightShape)
                .showArrow(showArrow)
                .animationPadding(SimpleTooltipUtils.pxFromDp(0))
                .overlayMatchParent(true)
                .overlayWindowBackgroundColor(context.getResources().getColor(R.color.main_gray))
                .transparentOverlay(false)
                .dismissOnInsideTouch(false)
                .dismissOnOutsideTouch(false)
                .contentView(contentView)
                .focusable(false)
                .overlayOffset(0);

    }
}
