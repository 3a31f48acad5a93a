/*
 * Builds and shows non-cancelable Android alert dialogs from string resources and reports the
 * user's choice through a two-method callback. The three preset methods only choose the title,
 * message and button texts. Each hands them, with a listener that forwards to the caller's, to
 * showAlertDialog, which does all the building. An empty string for the title or either button
 * leaves that part out. The caller's onDismiss runs whenever the dialog closes, including after a
 * confirm.
 */
package com.fennetix.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;

import com.fennetix.R;

public class DialogUtils {
    /**
     * Subscribe prompt with a resource title and message and confirm and cancel buttons; the
     * caller's listener must not be null, because both callbacks forward to it.
     */
    public static void showSubscribeDialog(Context context,final DialogActionListener dialogActionListener) {
        showAlertDialog(context,context.getResources().getString(R.string.str_remove_ads_title),
                context.getResources().getString(R.string.str_unlock_all_features),
                context.getResources().getString(R.string.str_confirm),
                context.getResources().getString(R.string.str_cancel), new DialogActionListener() {
            @Override
            public void onConfirm() {
                dialogActionListener.onConfirm();
            }
            @Override
            public void onDismiss() {
                dialogActionListener.onDismiss();
            }
        });
    }

    /**
     * Same as the subscribe prompt but with no title, since the empty string makes showAlertDialog
     * skip setTitle.
     */
    public static void showUnSubscribeDialog(Context context,final DialogActionListener dialogActionListener) {
        showAlertDialog(context,"", context.getResources().getString(R.string.str_unsubscribe_message),
                context.getResources().getString(R.string.str_confirm),
                context.getResources().getString(R.string.str_cancel), new DialogActionListener() {
            @Override
            public void onConfirm() {
                dialogActionListener.onConfirm();
            }
            @Override
            public void onDismiss() {
                dialogActionListener.onDismiss();
            }
        });
    }

    /**
     * Single-button notice: the empty negative label means only the OK button is added.
     */
    public static void showInfoDialog(Context context, String message,final DialogActionListener dialogActionListener) {
        showAlertDialog(context,"", message,
                context.getResources().getString(R.string.str_ok),
                "", new DialogActionListener() {
            @Override
            public void onConfirm() {
                dialogActionListener.onConfirm();
            }
            @Override
            public void onDismiss() {
                dialogActionListener.onDismiss();
            }
        });
    }

    /**
     * title, posBtn and negBtn must not be null, as isEmpty is called on each; message is passed
     * through unchanged.
     */
    public static void showAlertDialog(Context context, String title, String message,String posBtn, String negBtn,final DialogActionListener dialogActionListener) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        if (!title.isEmpty()) {
            alertDialogBuilder.setTitle(title);
        }
        // set alert dialog message
        alertDialogBuilder.setMessage(message);
        // Back presses and outside taps cannot close the dialog, so it ends only through its
        // buttons.
        alertDialogBuilder.setCancelable(false);
        if (!posBtn.isEmpty()) {
            alertDialogBuilder.setPositiveButton(posBtn, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // Cancelling closes the dialog, which also fires the dismiss listener set
                    // below, so a confirm reaches both onConfirm and onDismiss.
                    dialog.cancel();
                    dialogActionListener.onConfirm();
                }
            });
        }

        if (!negBtn.isEmpty()) {
            alertDialogBuilder.setNegativeButton(negBtn, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // The cancel button reports nothing itself; the caller learns of it only
                    // through onDismiss.
                    dialog.cancel();
                }
            });
        }

        // Show alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        // Covers every close path, both buttons alike, so onDismiss is the one callback that runs
        // each time the dialog closes.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                dialogActionListener.onDismiss();
            }
        });

        // The buttons are fetched only after show(); turning off all-caps keeps the labels as
        // written in the strings.
        Button confirmBtn = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        confirmBtn.setAllCaps(false);
        Button cancelBtn = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        cancelBtn.setAllCaps(false);
    }

    public interface DialogActionListener {
        void onConfirm();

        void onDismiss();
    }
}
