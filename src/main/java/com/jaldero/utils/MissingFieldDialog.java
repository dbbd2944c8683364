package com.jaldero.utils;

/**
 * The message dialog with one OK button that forms show for a missing or wrong field; it is
 * JaldeRoDialog's dialog, so showDialog(int, Context) is JaldeRoDialog.showDialog.
 */
public class MissingFieldDialog extends JaldeRoDialog {
}
