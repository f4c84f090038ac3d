package com.selviro.ai.ui.dialog;

/**
 * The AI screens' name for the app's text input dialog (same setters and OnDialogClick).
 */
public class EditDialogFragment extends com.tellerix.audio.ui.dialog.EditDialogFragment {
}
