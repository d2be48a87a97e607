/*
 * Callback interface that passes a text watcher's three events on, each together with an int id,
 * with one extra int in two of the calls.
 */
package activity.sokuryouV2;

import android.text.Editable;

//自作のTextWatcherのコールバック型をインターフェイスに定義してメイン側などに返すイメージ
interface ITextWatcherCallback {
	public void beforeTextChanged(int id, CharSequence s, int start, int count, int after);

	public void onTextChanged(int id, CharSequence s, int start, int before, int count, int start2);

	public void afterTextChanged(int id, Editable s, int add);
}
