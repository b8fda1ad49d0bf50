package com.talrovik.view;

import androidx.fragment.app.DialogFragment;

/**
 * Top-up dialog of a game screen; the screen only closes it when it goes away.
 */
public class AddMoneyDialog extends DialogFragment {
}
