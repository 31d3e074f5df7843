/*
 * Shows a progress dialog with a bar, a message line and a cancel control, and reports cancel
 * clicks, pauses and starts to one listener. Callers push values in through setMax, setProgress
 * and setProgressText. Each of these does nothing until onCreateView has looked up its view, so
 * values set earlier are dropped rather than queued.
 */
package com.velrotor.reader.weekli.weekliwebwidgets.download;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.velrotor.reader.weekli.R;

public class WISProgressDialogFragment extends DialogFragment {
    public final String dialogTag = "pbDialog";
    private ProgressBar progressBar;
    private OnProgressDialogListeners listener;
    private TextView messageView;

    public static WISProgressDialogFragment newInstance() {
        return new WISProgressDialogFragment();
    }

    public void setMax(int max) {
        if (progressBar != null) {
            progressBar.setMax(max);
        }
    }

    public void setListener(OnProgressDialogListeners listener) {
        this.listener = listener;
    }

    public void setProgress(int progress) {
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
    }

    /**
     * Formats the number into string resource c as its argument, so passing 42 shows that string
     * with 42 filled in.
     */
    public void setProgressText(int progress) {
        if (messageView != null) {
            messageView.setText(getString(R.string.c, progress));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.b, container, false);
        Dialog d = this.getDialog();
        if (d != null) {
            // Taps outside the dialog do not dismiss it.
            d.setCanceledOnTouchOutside(false);
            // It has to be requested before the dialog content is set.
            d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        this.progressBar = v.findViewById(R.id.d);
        this.messageView = v.findViewById(R.id.f);
        // The cancel control only notifies the listener and does not itself close the dialog; with
        // no listener set, clicks do nothing.
        v.findViewById(R.id.e).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (listener != null) {
                    listener.onCancel();
                }

            }
        });
        return v;
    }

    @Override
    public void onPause() {
        // The listener hears of the pause before the superclass handles it.
        if (this.listener != null) {
            this.listener.onPause();
        }
        super.onPause();

    }

    @Override
    public void onStart() {
        super.onStart();
        // The listener is only notified once the view has been created
        if (this.messageView == null) {
            return;
        }
        if (this.listener != null) {
            this.listener.onStart();
        }

    }

    public interface OnProgressDialogListeners {
        void onCancel();

        void onPause();

        void onStart();
    }
}
