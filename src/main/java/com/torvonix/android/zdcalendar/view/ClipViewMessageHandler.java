/*
 * Handler callback that applies the Matrix carried in each message to the clip view's image. On
 * the message flagged as final it also copies that matrix into the view's draw and saved matrices,
 * between the view's prepare and updated hooks.
 */
package com.torvonix.android.zdcalendar.view;

import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;

class ClipViewMessageHandler implements Handler.Callback {

    final ClipView clipView;

    ClipViewMessageHandler(ClipView clipView) {
        this.clipView = clipView;
    }

    @Override
    public boolean handleMessage(Message msg) {
        Matrix matrix = (Matrix) msg.obj;
        clipView.imageView.setImageMatrix(matrix);
        // arg1 == 1 marks the final matrix of the animation
        if (msg.arg1 == 1) {
            // prepareMatrixUpdate runs before both copies and onMatrixUpdated runs after them, so
            // the hooks bracket the change.
            clipView.prepareMatrixUpdate();
            clipView.drawMatrix.set(matrix);
            clipView.savedMatrix.set(matrix);
            clipView.onMatrixUpdated();
        }
        // Returning true marks the message as handled, so the Handler's own handleMessage is not
        // called for it.
        return true;
    }
}
