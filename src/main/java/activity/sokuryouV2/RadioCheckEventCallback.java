/*
 * Declares a package-private callback interface with three text-change hooks, each also receiving
 * the id of the view that changed.
 */
package activity.sokuryouV2;

import android.text.Editable;

interface RadioCheckEventCallback {
    void afterTextChanged(int viewId, Editable s);

    void beforeTextChanged(int viewId, CharSequence s,
                           int start, int count, int after);

    abstract void onTextChanged(int viewId, CharSequence s,
                                int start, int before, int count);
}
