/*
 * Shows a one-line summary of a multi-choice selection and lets the user edit that selection in a
 * dialog. setItems loads the items and resets both boolean arrays, and the setSelection overloads
 * rewrite the two arrays together. While the dialog is open, onClick updates the live array and
 * the shown text. Ok then copies the live selection into the snapshot and notifies the listener,
 * while Annulla restores the text and the selection from the snapshot. setItems must come before
 * the setSelection overloads, getSelectedStrings, getSelectedIndices or a click, since they index
 * the arrays it creates.
 */
package com.taldario.utilities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.SpinnerAdapter;

import androidx.appcompat.widget.AppCompatSpinner;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Spinner a selezione multipla
 *
 */
public class MultiSelectionSpinner extends AppCompatSpinner implements
        DialogInterface.OnMultiChoiceClickListener {

    /**
     * Index i of mSelection and mSelectionAtStart refers to _items[i].
     */
    String[] _items = null;                 // elenco tutti gli items nello spinner
    /**
     * Live ticks, changed by each dialog click before Ok or Annulla decides whether they stick.
     */
    boolean[] mSelection = null;            // array selezione di tutti gli items
    /**
     * Last confirmed selection. negativeAction copies it back into mSelection, positiveAction
     * overwrites it, and setItems and every setSelection keep it equal to mSelection.
     */
    boolean[] mSelectionAtStart = null;     // al click su OK rappresentera' lo stato POST cambiamenti
    /**
     * Summary text captured when the dialog opens, put back on Annulla.
     */
    String _itemsAtStart = null;            // a fine cambiamenti conterra' il valore da settare nello spinner
    /**
     * After each update it holds exactly one string, which is what the closed spinner displays.
     */
    ArrayAdapter<String> simple_adapter;
    /**
     * Called directly by positiveAction, so it must be set before the user presses Ok.
     */
    private OnMultipleItemsSelectedListener listener;

    // costruttore sovrascritto (1)
    public MultiSelectionSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Goes to the superclass because this class's own setAdapter override throws.
        super.setAdapter(simple_adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item));
    }

    // costruttore sovrascritto (2)
    public MultiSelectionSpinner(Context context) {
        super(context);
        super.setAdapter(simple_adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item));
    }

    // click
    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        // Throws if setItems has not run or if which is past the last item.
        if (mSelection != null && which < mSelection.length) {
            mSelection[which] = isChecked;
            // Refreshes the closed spinner's text on every tick, even before Ok; Annulla undoes
            // this with _itemsAtStart.
            simple_adapter.clear();
            simple_adapter.add(buildSelectedItemString());
        } else {
            throw new IllegalArgumentException(
                    "Argument 'which' is out of bounds.");
        }
    }

    // performa il click
    @Override
    public boolean performClick() {

        super.performClick();

        AlertDialog.Builder builder = new AlertDialog.Builder( getContext() );

        builder.setTitle("Ripeti automaticamente");

        // Passing mSelection opens the dialog with the current ticks and sends each tick to
        // onClick.
        builder.setMultiChoiceItems(_items, mSelection, this);

        // Captured before show so Annulla can restore the text that onClick changes.
        _itemsAtStart = buildSelectedItemString();

        builder.setPositiveButton("Ok", (dialog, which) -> positiveAction(dialog, which));

        builder.setNegativeButton("Annulla", (dialog, which) -> negativeAction(dialog, which));

        builder.show();

        return true;
    }

    // passa gli items allo spinner, selezionando il primo
    public void setItems(String[] items) {

        _items = items;

        mSelection = new boolean[_items.length];
        mSelectionAtStart = new boolean[_items.length];

        simple_adapter.clear();
        // Requires at least one item, because an empty array makes _items[0] throw. The first item
        // itself is shown, not the buildSelectedItemString summary.
        simple_adapter.add( _items[0]);

        Arrays.fill(mSelection, false);

        // Item 0 starts selected in both arrays, so an immediate Annulla keeps it.
        mSelection[0] = true;
        mSelectionAtStart[0] = true;

    }

    // set sistemi di selezione custom 1
    public void setSelection(String[] selection) {

        // Clears both arrays first, so the result is exactly the given names.
        for (int i = 0; i < mSelection.length; i++) {

            mSelection[i] = false;
            mSelectionAtStart[i] = false;

        }

        // Names are matched with equals against every item. Unknown names are ignored, and a name
        // occurring twice in _items marks both. Example: with items {"Lun","Mar","Mer"} and
        // selection {"Mer","Dom"}, only index 2 is set.
        for (String cell : selection) {

            for (int j = 0; j < _items.length; ++j) {

                if (_items[j].equals(cell)) {

                    mSelection[j] = true;
                    mSelectionAtStart[j] = true;

                }

            }

        }

        simple_adapter.clear();
        simple_adapter.add( buildSelectedItemString());

    }

    // seleziona gli items presenti nella lista
    public void setSelection(List<String> selection) {

        for (int i = 0; i < mSelection.length; i++) {

            mSelection[i] = false;
            mSelectionAtStart[i] = false;

        }

        // Same matching as the String[] overload.
        for (String sel : selection) {

            for (int j = 0; j < _items.length; ++j) {

                if (_items[j].equals(sel)) {

                    mSelection[j] = true;
                    mSelectionAtStart[j] = true;

                }

            }

        }

        simple_adapter.clear();
        simple_adapter.add( buildSelectedItemString());

    }

    // ritorna una stringa coi valori "spuntati" (stile testo separato con virgola)
    public String getSelectedItemsAsString() {

        // Unlike buildSelectedItemString, this gives "" for no selection and the full comma list
        // even when everything is selected.
        StringBuilder sb = new StringBuilder();
        boolean foundOne = false;

        if( _items == null )
            return "";

        for (int i = 0; i < _items.length; ++i) {

            if (mSelection[i]) {

                if (foundOne)
                    sb.append(", ");

                foundOne = true;
                sb.append(_items[i]);

            }

        }

        return sb.toString();

    }

    // restituisce la lista degli spuntati "selezionati"
    public List<String> getSelectedStrings() {

        // Names follow item order, not the order in which they were ticked.
        List<String> selection = new LinkedList<String>();

        for (int i = 0; i < _items.length; ++i) {

            if (mSelection[i]) {

                selection.add(_items[i]);

            }

        }

        return selection;

    }

    // trasfo ogni singolo item visualizzato
    private String buildSelectedItemString() {

        // Example with items {"Lun","Mar","Mer"}: ticks at 0 and 2 give "Lun, Mer", no ticks give
        // "nessuna ripetizione", and all three give "Tutti i giorni".
        StringBuilder sb = new StringBuilder();
        boolean foundOne = false;
        int selitems = 0;

        for (int i = 0; i < _items.length; ++i) {

            if (mSelection[i]) {

                selitems++;

                if (foundOne) {
                    sb.append(", ");
                }

                foundOne = true;

                sb.append(_items[i]);

            }

        }

        String resp = foundOne? sb.toString(): "nessuna ripetizione";

        // The foundOne check stops an empty item list, where 0 == 0, from reading "Tutti i
        // giorni".
        if (foundOne && selitems == _items.length)
            resp = "Tutti i giorni";

        return resp;

    }

    // passa gli items allo spinner, selezionando il primo
    public void setItems(List<String> items) {

        // The list is copied into a new array, so later list changes don't reach the spinner.
        _items = items
                .toArray(new String[items.size()]);

        mSelection = new boolean[_items.length];

        mSelectionAtStart = new boolean[_items.length];

        simple_adapter.clear();
        simple_adapter.add( _items[0]);

        Arrays.fill(mSelection, false);
        mSelection[0] = true;
        mSelectionAtStart[0] = true;

    }

    // restituisce gli indici delle righe spuntate
    public List<Integer> getSelectedIndices() {

        List<Integer> selection = new LinkedList<Integer>();

        for (int i = 0; i < _items.length; ++i) {

            if (mSelection[i]) {

                selection.add(i);

            }

        }

        return selection;

    }

    // un selezionatore di riga
    @Override
    public void setSelection(int index) {

        // Clearing runs before the range check, so a bad index throws with both arrays all false
        // and the text not refreshed.
        for (int i = 0; i < mSelection.length; i++) {

            mSelection[i] = false;
            mSelectionAtStart[i] = false;

        }

        if (index >= 0 && index < mSelection.length) {

            mSelection[index] = true;
            mSelectionAtStart[index] = true;

        } else {

            throw new IllegalArgumentException("Index " + index
                    + " is out of bounds.");
        }

        simple_adapter.clear();
        simple_adapter.add( buildSelectedItemString());

    }

    // set selezione custom
    public void setSelection(int[] selectedIndicies) {

        for (int i = 0; i < mSelection.length; i++) {

            mSelection[i] = false;
            mSelectionAtStart[i] = false;

        }

        // A bad index throws after the earlier valid indices are already set, and the text is not
        // refreshed.
        for (int index : selectedIndicies) {

            if (index >= 0 && index < mSelection.length) {

                mSelection[index] = true;
                mSelectionAtStart[index] = true;

            } else {

                throw new IllegalArgumentException("Index " + index
                        + " is out of bounds.");
            }

        }

        simple_adapter.clear();
        simple_adapter.add( buildSelectedItemString());
    }

    // l'adattatore e' gestito internamente: non supportato
    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        // Blocks replacing the internal one-string adapter.
        throw new RuntimeException(
                "setAdapter is not supported by MultiSelectSpinner.");
    }

    // esegue le operazioni positive
    void positiveAction(DialogInterface do_, int w) {

        // Makes the dialog's ticks the new baseline for a later Annulla.
        System.arraycopy(mSelection, 0, mSelectionAtStart, 0, mSelection.length);

        this.listener.selectedIndices(getSelectedIndices());
        this.listener.selectedStrings(getSelectedStrings());

    }

    // esegue le operazioni negative
    void negativeAction(DialogInterface do_, int w) {

        simple_adapter.clear();
        simple_adapter.add(_itemsAtStart);

        // Rolls the ticks back, so reopening the dialog shows the pre-dialog selection.
        System.arraycopy(mSelectionAtStart, 0, mSelection, 0, mSelectionAtStart.length);

    }

    public void setListener( OnMultipleItemsSelectedListener listener ) {
        this.listener = listener;
    }

    public interface OnMultipleItemsSelectedListener {

        public void selectedIndices(List<Integer> indices);
        public void selectedStrings(List<String> strings);

    }

}
