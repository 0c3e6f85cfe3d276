// Replacement for the DialogSheet library, which no registry here serves: a plain dialog showing one layout.
package com.marcoscg.popupsheet;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

public class DialogSheet extends Dialog {
    private View inflatedView;

    public DialogSheet(Context context) {
        super(context);
    }

    public DialogSheet setView(int layoutRes) {
        inflatedView = getLayoutInflater().inflate(layoutRes, null);
        setContentView(inflatedView);
        return this;
    }

    public View getInflatedView() {
        return inflatedView;
    }
}
