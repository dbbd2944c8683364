/*
 * Shows a cancelable progress dialog tied to an AsyncTask: cancelling the dialog cancels the task,
 * dismisses the dialog and shows a "canceled" toast. One shared instance is kept, and each
 * getInstance call replaces its context and task, so the dialog acts on the latest caller's pair.
 */
package com.jaldero.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.jaldero.R;

public class DialogHandler implements DialogInterface.OnCancelListener {


    private static DialogHandler instance = null;
    private ProgressDialog dialog;


    private Context context;
    private AsyncTask task;

    /**
     * Callers that share the instance overwrite each other's context and task; the last call wins.
     */
    public static DialogHandler getInstance(Context context , AsyncTask task) {
        if(instance==null) {
            instance = new DialogHandler(context , task);
        }
        instance.context = context;
        instance.task = task;
        return instance;
    }


    public DialogHandler(Context context , AsyncTask task) {
        this.task = task;
        this.context = context;
    }

    public Dialog displayDialog(String message){

        dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        // A back press cancels the dialog and reaches onCancel, while touches outside it are
        // ignored.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        dialog.setOnCancelListener(this);

        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (task != null)
            task.cancel(true);
        task = null;
        dismissDialog();

        if (context != null) {
            Toast.makeText(context, context.getString(R.string.canceled), Toast.LENGTH_SHORT).show();
        }
    }

    public void dismissDialog() {
        if (dialog != null && context != null) {
            // Dismiss can throw if the dialog's window is no longer attached; the error is logged
            // here rather than passed on.
            try {

                dialog.dismiss();

            } catch (Throwable th) {
                Log.e("JaldeRo", "", th);
            }
        }
    }

    public boolean dialogExists() {
        return dialog == null;
    }


}
